package com.pelvania.citywatch;

import com.pelvania.citywatch.panels.AboutPanel;
import com.pelvania.citywatch.panels.LoginPanel;
import com.pelvania.citywatch.panels.SettingsPanel;
import com.pelvania.citywatch.panels.UserStatusPanel;
import com.pelvania.citywatch.widgets.Label;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * The main window, showing one of the login, user status, about and settings panels, and the
 * tray icon that the application lives in.
 */
public class MainWindow extends JFrame {
	public static final int MAIN_WIDTH = 496;
	public static final int MAIN_HEIGHT = 280;

	public static Color COLOR_BG = new Color(32, 32, 32);
	public static Color COLOR_TEXT = new Color(204, 204, 204);
	public static Color COLOR_TEXT_LIGHT = new Color(255, 255, 255);
	public static FontMetrics fm;

	public static final int TRAY_NORMAL = 0;
	public static final int TRAY_ORANGE = 1;
	public static final int TRAY_RED = 2;
	/** Indexed by the TRAY_ constants */
	private static String[] TRAY_IMAGES = new String[] { "normal", "orange", "red" };

	private static String TITLE = "CityWatch";

	public LoginPanel loginPanel;
	public UserStatusPanel userStatusPanel;
	public SettingsPanel settingsPanel;
	private AboutPanel aboutPanel;
	/** Indexed by the CityWatch.PANEL_ constants */
	private JComponent[] panels;
	private int panel;

	private CityWatch cw;
	TrayIcon trayIcon;

	public MainWindow(final CityWatch cw) {
		super(TITLE);
		this.cw = cw;
		fm = getFontMetrics(CityWatch.LABEL_FONT);

		loginPanel = new LoginPanel(cw);
		userStatusPanel = new UserStatusPanel(cw);
		aboutPanel = new AboutPanel(cw);
		settingsPanel = new SettingsPanel(cw);
		panels = new JComponent[] { loginPanel, userStatusPanel, aboutPanel, settingsPanel };

		getContentPane().setLayout(null);
		getContentPane().setBackground(COLOR_BG);
		getContentPane().setPreferredSize(new Dimension(MAIN_WIDTH, MAIN_HEIGHT));
		setResizable(false);
		// The application lives in the tray, so closing the window only hides it
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		showPanel(CityWatch.PANEL_LOGIN);
		pack();
		setLocationRelativeTo(null);

		// Tray icon with its menu
		ActionListener open = new ActionListener() {
			public void actionPerformed(ActionEvent e) { open(); }
		};
		PopupMenu menu = new PopupMenu();
		MenuItem openItem = new MenuItem("Open");
		openItem.addActionListener(open);
		MenuItem aboutItem = new MenuItem("About");
		aboutItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { cw.about(); open(); }
		});
		MenuItem exitItem = new MenuItem("Exit");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { cw.quitApplication(); }
		});
		menu.add(openItem);
		menu.add(aboutItem);
		menu.add(exitItem);

		trayIcon = new TrayIcon(trayImage(TRAY_RED), TITLE, menu);
		trayIcon.setImageAutoSize(true);
		trayIcon.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) open();
			}
		});
		try {
			SystemTray.getSystemTray().add(trayIcon);
		}
		catch (AWTException e) {
			System.out.println("Could not add the tray icon");
			e.printStackTrace();
		}
	}

	/**
	 * Show and raise the window
	 */
	private void open() {
		setVisible(true);
		unminimize();
		toFront();
	}

	/**
	 * Show one of the CityWatch.PANEL_ panels
	 */
	public void showPanel(int p) {
		panel = p;
		Container content = getContentPane();
		content.removeAll();
		panels[p].setBounds(0, 0, MAIN_WIDTH, MAIN_HEIGHT);
		content.add(panels[p]);
		content.revalidate();
		content.repaint();
	}

	public int getPanel() {
		return panel;
	}

	/**
	 * The panel to go back to from About and Settings
	 */
	public int getDefaultPanel() {
		return cw.isLoggedIn() ? CityWatch.PANEL_USER_STATUS : CityWatch.PANEL_LOGIN;
	}

	/**
	 * Place c at its preferred size; a negative x or y measures from the parent's right or bottom
	 * edge to c's right or bottom edge.
	 */
	public static void add(Container parent, Component c, int x, int y) {
		Dimension size = c.getPreferredSize();
		Dimension parentSize = parent.getSize();
		if (parentSize.width == 0 || parentSize.height == 0) {
			parentSize = parent.getPreferredSize();
		}
		if (x < 0) x = parentSize.width + x - size.width;
		if (y < 0) y = parentSize.height + y - size.height;
		c.setBounds(x, y, size.width, size.height);
		parent.add(c);
	}

	/**
	 * Paint a label that sits in no container at (x, y), at its preferred size
	 */
	public static void drawLabel(Graphics g, Label label, int x, int y) {
		Dimension size = label.getPreferredSize();
		label.setSize(size);
		Graphics labelGraphics = g.create(x, y, size.width, size.height);
		label.paint(labelGraphics);
		labelGraphics.dispose();
	}

	public void updateTrayIcon(int state, String message) {
		trayIcon.setImage(trayImage(state));
		if (message != null) {
			trayIcon.setToolTip(message);
		}
		else if (cw.lastUserStatus != null) {
			trayIcon.setToolTip(cw.lastUserStatus.getToolTip());
		}
		else {
			trayIcon.setToolTip(TITLE);
		}
	}

	private static Image trayImage(int state) {
		return new ImageIcon(CityWatch.class.getResource("tray/" + TRAY_IMAGES[state] + ".png")).getImage();
	}

	public void removeTrayIcon() {
		SystemTray.getSystemTray().remove(trayIcon);
	}

	/**
	 * Bring the window out of the minimised state
	 */
	public void unminimize() {
		if ((getExtendedState() & JFrame.ICONIFIED) != 0) {
			setExtendedState(getExtendedState() & ~JFrame.ICONIFIED);
		}
	}
}
