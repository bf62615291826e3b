package com.pelvania.citywatch.panels;

import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;
import com.pelvania.citywatch.widgets.IconButton;
import com.pelvania.citywatch.widgets.ImagePanel;
import com.pelvania.citywatch.widgets.Label;

import java.awt.Dimension;

public class AboutPanel extends ImagePanel {
	private CityWatch cw;
		
	public AboutPanel(CityWatch cw) {
		super ("backgrounds/bg_about.png");
		
		this.cw = cw;
		
		// Initialise all buttons and fields
		IconButton backButton =  new IconButton("back","Back",164,43 ) { public void clicked() { back(); } };
		
		// Position all buttons and fields
		setLayout(null);
		setSize(new Dimension(MainWindow.MAIN_WIDTH, MainWindow.MAIN_HEIGHT));
		MainWindow.add(this, backButton, 1,-1);
		
		// Display text labels
		MainWindow.add(this, new Label("Version:"), -320, 80);
		MainWindow.add(this, new Label(CityWatch.VERSION), 200, 80);
		
		MainWindow.add(this, new Label("Date:"), -320, 105);
		MainWindow.add(this, new Label(CityWatch.VERSION_DATE), 200, 105);
		
		MainWindow.add(this, new Label("Copyright:"), -320, 130);
		MainWindow.add(this, new Label(CityWatch.COPYRIGHT), 200, 130);
		
		MainWindow.add(this, new Label("Java Version:"), -320, 155);
		// Shows the runtime version and word size, e.g. "17.0.2 (64 bit)". The second property is
		// not set on every JVM, and string concatenation then prints "null bit".
		MainWindow.add(this, new Label(System.getProperty("java.version") + " (" + System.getProperty("sun.arch.data.model") + " bit)"), 200, 155);
		
		MainWindow.add(this, new Label("Developed by:"), -320, 180);
		MainWindow.add(this, new Label(CityWatch.AUTHOR), 200, 180);
		
	}

	private void back() {
		cw.mainWindow.showPanel(cw.mainWindow.getDefaultPanel());
	}
	
}
