package com.pelvania.citywatch.panels;

import com.pelvania.citywatch.CheckBoxListener;
import com.pelvania.citywatch.CityWatch;
import com.pelvania.citywatch.MainWindow;
import com.pelvania.citywatch.widgets.CheckBox;
import com.pelvania.citywatch.widgets.IconButton;
import com.pelvania.citywatch.widgets.ImagePanel;
import com.pelvania.citywatch.widgets.Label;
import com.pelvania.citywatch.widgets.TextField;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Login screen with credentials, the Remember Me and Run at Startup boxes, and the login, settings
 * and exit buttons.
 */
public class LoginPanel extends ImagePanel {
	private CityWatch cw;
	
	public TextField usernameBox;
	private TextField passwordBox;
	private CheckBox rememberMe;
	private CheckBox runAtStartup;
	private JComboBox stBox;
	
	private JPanel controlPanel;
	private JPanel loginPanel;
	
	
	public LoginPanel(CityWatch cw) {
		super ("backgrounds/bg_login.png");
		
		this.cw = cw;
		
		// Initialise all buttons and fields
		IconButton loginButton =  new IconButton("loginout","Login",164,43 ) { public void clicked() { loginPressed(); } };
		IconButton settingsButton =  new IconButton("settings","Settings",163,43 ) { public void clicked() { settingsPressed(); } };
		IconButton exitButton =  new IconButton("exit","Exit",163,43 ) { public void clicked() { quitApplication(); } };
		usernameBox = new TextField(232);
		// Pressing Enter in either field logs in, just like the login button.
		usernameBox.field.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent evt) { loginPressed(); }} );
		passwordBox = new TextField(232, true);
		passwordBox.field.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent evt) { loginPressed(); }} );
		
		rememberMe = new CheckBox("Remember Me");
		// Ticking and unticking both save prefs straight away, so either state is stored without
		// pressing Save.
		rememberMe.addItemListener(new CheckBoxListener(rememberMe) {
			public void itemStateChanged(ItemEvent e) {
		    	if(e.getStateChange() == ItemEvent.SELECTED) 
		    		rememberMeChecked();
		    	else if(e.getStateChange() == ItemEvent.DESELECTED) 
		   			rememberMeUnchecked();
		   	}
		});
		
		
		// The ST box is only shown when DEBUG_ST is set
		stBox = new JComboBox(CityWatch.ST_ARRAY);
		// Starts on index DEFAULT_ST of ST_ARRAY.
		stBox.setSelectedItem(stBox.getItemAt(CityWatch.DEFAULT_ST));
		
		runAtStartup = new CheckBox("Run at Startup");
		runAtStartup.addItemListener(new CheckBoxListener(runAtStartup) {
			public void itemStateChanged(ItemEvent e) {
		    	if(e.getStateChange() == ItemEvent.SELECTED) 
		    		runAtStartupChecked();
		    	else if(e.getStateChange() == ItemEvent.DESELECTED) 
		   			runAtStartupUnchecked();
		   	}
		});
		
		// Position all the elements on the main panel

		
		setLayout(null);
		setSize(new Dimension(MainWindow.MAIN_WIDTH, MainWindow.MAIN_HEIGHT));
		MainWindow.add(this, new Label("Username:"), 12, 154);
		MainWindow.add(this, usernameBox, 88, 151);
		MainWindow.add(this, rememberMe, 344, 151);
		
		MainWindow.add(this, new Label("Password:"), 12, 198);
		MainWindow.add(this, passwordBox, 88, 195);
		MainWindow.add(this, runAtStartup, 344, 195);
		
		MainWindow.add(this, loginButton,1,-1);
		MainWindow.add(this, settingsButton,167,-1);
		MainWindow.add(this, exitButton,-1,-1);
		
		// The ST box is always created but only placed here when DEBUG_ST is set. Otherwise getSt
		// still returns its default index.
		if (CityWatch.DEBUG_ST) { MainWindow.add(this, stBox, 135, 110); }
		
		// Keeps keyboard focus off the check boxes.
		rememberMe.setFocusable(false);
		runAtStartup.setFocusable(false);
	}
	
	
	
	/**
	 * Callback invoked when the login or logout button is pressed
	 */
	public void loginPressed() {
		// The login button, Enter in either field and logout all end up here.
		cw.doRefresh(true);
	}

	/**
	 * Callback invoked when the settings button is pressed
	 */
	public void settingsPressed() {
		
		cw.settings();
		
	}
	
	/**
	 * Get the Username in the Username box
	 */
	public String getUsername() {
		return usernameBox.field.getText();
	}
	
	/**
	 * Set the Username in the Username box
	 */
	public void setUsername(String txt) {
		usernameBox.field.setText(txt);
	}
	
	/**
	 * Get the Password in the Password box
	 */
	public String getPassword() {
		// The cast holds because passwordBox was built with the password flag. The char array is
		// copied into a String.
		return new String(((JPasswordField)(passwordBox.field)).getPassword());
	}
	
	/**
	 * Set the Password in the Password box
	 */
	public void setPassword(String txt) {
		passwordBox.field.setText(txt);
	}
	
	/**
	 * Return true if the Remember Me box is ticked
	 */
	public boolean getRememberMe() {
		return rememberMe.isSelected();
	}
	
	/**
	 * Sets the Remember Me check box
	 */
	public void setRememberMe( boolean check ) {
		rememberMe.setSelected(check);
	}
	
	
	/**
	 * Callback invoked when the remember me button is checked
	 */	
	private void rememberMeChecked() {
		cw.savePrefs();
	}
	
	/**
	 * Callback invoked when the remember me button is unchecked
	 */	
	private void rememberMeUnchecked() {
		cw.savePrefs();
	}
	
	/**
	 * Return true if the run at startup box is ticked
	 */
	public boolean getRunAtStartup() {
		return runAtStartup.isSelected();
	}
	
	/**
	 * Sets the Run at Startup check box
	 */
	public void setRunAtStartup( boolean check ) {
		runAtStartup.setSelected(check);
	}
	
	private void runAtStartupChecked() {
		cw.savePrefs();
	}
	
	private void runAtStartupUnchecked() {
		cw.savePrefs();
	}

	/**
	 * Get the currently selected ST from the dropdown box
	 */
	public int getSt() {
		// Returns the position in ST_ARRAY, not the item itself.
		return stBox.getSelectedIndex();
	}
	
	/**
	 * Quit the Application
	 * 
	 */
	private void quitApplication() {
		cw.quitApplication();
	}


}
