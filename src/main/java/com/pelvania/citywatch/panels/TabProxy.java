/*
 * Builds the tab for entering an HTTPS proxy host and port as two text fields. The fields are
 * public so other code can read or fill them, and no code here reads their text.
 */
package com.pelvania.citywatch.panels;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;
import com.pelvania.citywatch.widgets.Label;
import com.pelvania.citywatch.widgets.Tab;
import com.pelvania.citywatch.widgets.TabbedPane;
import com.pelvania.citywatch.widgets.TextField;

import javax.swing.JPanel;

public class TabProxy extends Tab {
	
	private CityWatch cw;
	public String name = "Proxy";
	public JPanel panel;

	public TextField proxyHost, proxyPort;

	public TabProxy(CityWatch cw) {
		this.panel = new JPanel();
		this.setBg("proxy_browser");
		this.cw = cw;
		this.setLayout(null);
		this.setPreferredSize(TabbedPane.TAB_PANE_SIZE);
		this.setBackground(null);
		this.setOpaque(false);
		
		// The port is a plain text field, so nothing here limits it to digits or to a valid port
		// range.
		proxyHost = new TextField(300);
		proxyPort = new TextField(100);

		MainWindow.add(this, new Label("HTTPS Proxy Host:"), -345, 12);
		MainWindow.add(this, proxyHost, 165, 9);

		MainWindow.add(this, new Label("Port:"), -345, 56);
		MainWindow.add(this, proxyPort, 165, 52);
	}
	
	public String getName() {
		return name;
	}
}
