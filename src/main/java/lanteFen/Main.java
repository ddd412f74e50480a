/*
 * Builds the browser window: a menu bar and a tabbed pane of Tab pages placed by hand under a null
 * layout and re-placed on every resize. The menus show the About dialog, print the selected tab,
 * save settings and exit, and open or close tabs; closing a tab first destroys its applets.
 * Settings is read once, and its firstrun flag is cleared after the first tab is built.
 */
package lanteFen;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.PrinterException;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Main extends JFrame {
	private static final long serialVersionUID = 1L;
	private JPanel contentPane;
	
	public static void main(String[] args) {
		// The window is built on the event dispatch thread, as Swing requires; a failure is only
		// printed.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Main frame = new Main();
					frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public Main() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setBounds(100, 100, 395, 356);
		contentPane = new JPanel();
		setContentPane(contentPane);
		contentPane.setLayout(null);
		try {
			setIconImage(ImageIO.read(getClass().getResourceAsStream("/img/world.gif")));
		} catch (IOException e) {
			e.printStackTrace();
		}
		setTitle("lanteFen");
		try {
			// On failure only a note is printed and the default look and feel stays.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException e) {
			System.err.println("Look and feel (Metal) could not be set");
		}
		
		final Settings settings = new Settings();
		
		final JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBounds(5, 162, 379, 157);
		contentPane.add(tabbedPane);

		final Tab tab = new Tab(settings.firstrun);
			tabbedPane.addTab("New tab", null, tab, null);
		// Cleared after the first tab so tabs opened later from the menu get the regular start
		// page.
		settings.firstrun = false;
		
		JMenuBar menuBar = new JMenuBar();
		menuBar.setBounds(0, 0, 206, 21);
		contentPane.add(menuBar);
		
		JMenu optionsMenu = new JMenu("lanteFen");
		menuBar.add(optionsMenu);
		
		final Info infoWindow = new Info();
		
		JMenuItem mntmAbout = new JMenuItem("About");
		mntmAbout.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				 infoWindow.setVisible(true);	
			}
		});
		optionsMenu.add(mntmAbout);
		
		JMenuItem mntmClose = new JMenuItem("Close");
		mntmClose.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				settings.save();
				System.exit(0);
			}
		});
		
		JMenuItem mntmPrint = new JMenuItem("Print");
		mntmPrint.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// getSelectedComponent is null when no tab is open, which leads to the second
				// error dialog.
				Tab currTab = (Tab)tabbedPane.getSelectedComponent();
				if(currTab != null){
					try {
						currTab.editorPane.print();
					} catch (PrinterException e) {
						new ErrMsg("Error Printing!<br />ERROR CODE: PrinterExeption");						
					}
				}
				else{
					new ErrMsg("Error Printing!<br />ERROR CODE: No Open Tab");					
				}
			}
		});
		
		optionsMenu.add(mntmPrint);
		optionsMenu.add(mntmClose);
		
		JMenu mnTabs = new JMenu("Tabs");
			menuBar.add(mnTabs);
		
		JMenuItem mntmNewTab = new JMenuItem("New Tab");
			mnTabs.add(mntmNewTab);
		
		JMenuItem mntmCloseCurrentTab = new JMenuItem("Close Current Tab");
			mnTabs.add(mntmCloseCurrentTab);
			mntmCloseCurrentTab.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// At least one tab always stays open; the tab's applets are stopped and
					// destroyed before it leaves the pane.
					if(tabbedPane.getTabCount() > 1){
						final int currTab = tabbedPane.getSelectedIndex();
						((Tab)tabbedPane.getComponentAt(currTab)).destroy();
						tabbedPane.remove(currTab);
					}
				}});
		
		mntmNewTab.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Each new tab has its own renderer and applet list.
				tabbedPane.addTab("New tab", null, new Tab(settings.firstrun),null);
			}
		});
		
		addComponentListener(new ComponentAdapter(){
			@Override
			public void componentResized(ComponentEvent event){
				menuBar.setBounds(0, 0, getWidth(), menuBar.getHeight());
				// getWidth and getHeight measure the whole frame including its decorations, so the
				// pane is inset by 7 in width and by the menu height plus 60 in height, starting
				// 10 pixels below the menu bar.
				tabbedPane.setBounds(0, menuBar.getHeight()+10, getWidth()-7, getHeight()-(menuBar.getHeight()+60));
			}
		});
		
		final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Divides before multiplying, so a 1920 by 1080 screen gives 19*90 = 1710 by 10*90 = 900,
		// about 90 percent rounded down to a whole hundredth.
		setBounds(0, 0, (int) screenSize.getWidth() / 100 * 90, (int) screenSize.getHeight() / 100 * 90);
		setLocationRelativeTo(null);
		setMinimumSize(new Dimension(400,300));
	}
}
