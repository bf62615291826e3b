/*
 * Settings page for picking which browser program to launch, with the current choice shown in a
 * label whose text SettingsPanel saves. The browse button opens a file chooser set up per
 * platform. An approved pick reaches the label only if it passes a platform check. The default
 * button puts back the BROWSER_DEFAULT text. On a platform that is neither Windows nor Mac, the
 * chooser keeps its stock setup and no pick ever reaches the label.
 */
package com.pelvania.citywatch.panels;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;
import com.pelvania.citywatch.widgets.ImageButton;
import com.pelvania.citywatch.widgets.Label;
import com.pelvania.citywatch.widgets.Tab;
import com.pelvania.citywatch.widgets.TabbedPane;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

public class TabBrowser extends Tab {
	private CityWatch cw;
	
	public String name = "Browser";
	public JPanel panel = new JPanel();
	
	/**
	 * Label text meaning no specific program is chosen; the label starts with the same literal.
	 */
	public static String BROWSER_DEFAULT = "Default";
	private ImageButton browserButton;
	private JFileChooser browserChooser;
	public Label browserCurrent;
	
	public TabBrowser(CityWatch cw) {
		super();
		setBg("proxy_browser");
		
		this.cw = cw;
		
			
		this.setLayout(null);
		this.setPreferredSize(TabbedPane.TAB_PANE_SIZE);
		this.setBackground(null);
		this.setOpaque(false);
				
		
		// Set up the file chooser for the browser button
		browserChooser = new JFileChooser();
		File defaultDirectory = null;
		
		if (CityWatch.isWindows) {
			browserChooser.setCurrentDirectory(new File("C:\\"));
			browserChooser.setFileFilter(new FileNameExtensionFilter("Programs (*.exe)", "exe"));
			browserChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		
		if (CityWatch.isMac) {
			// A Mac application is a directory ending in .app, so the filter accepts only such
			// directories and selection is limited to directories.
			browserChooser.setCurrentDirectory(new File("/Applications"));
			browserChooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					if (f.isDirectory()) {
						if (f.getName().endsWith(".app")) {
							return true;
						} else {
							return false;
						}
					} else {
						return false;
					}
				}
				
				public String getDescription() {
					return "Applications (*.app)";
				}
			});
			browserChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		}
		
		browserCurrent = new Label("Default", 340);
		
		browserButton = new ImageButton( "browser" ) {
			public void clicked() {
				
				int returnVal = browserChooser.showOpenDialog(browserButton);

				if(returnVal == JFileChooser.APPROVE_OPTION) {					
					File browser = browserChooser.getSelectedFile();
					
					if (CityWatch.isWindows) {
						// The chosen file is checked again even after the filter, because a name
						// can be typed into the dialog. A failing pick such as "notes.txt" leaves
						// the label unchanged with no message. The .exe test ignores case, while
						// the .app test below does not.
						if (browser.exists() && browser.isFile() && browser.getName().toLowerCase().endsWith(".exe")) {
							browserCurrent.setText(browser.getPath());
						}
					}
					if (CityWatch.isMac) {
						if (browser.exists() && browser.isDirectory() && browser.getName().endsWith(".app")) {
							browserCurrent.setText(browser.getPath());
						}
					}
				}
			}
		};

		ImageButton browserDefaultButton = new ImageButton( "default" ) {
			public void clicked() {	browserCurrent.setText(BROWSER_DEFAULT);}};
		
		
		MainWindow.add(this, new Label("Launch in browser:"), -360, 12);
		MainWindow.add(this, browserCurrent, 150, 12);
		MainWindow.add(this, browserButton, 149, 56);
		MainWindow.add(this, browserDefaultButton, 315, 56);
		
	}
	
	public String getName() {
		return name;
	}

}
