/*
 * Drives the browser's Swing window end to end through its buttons and menu items, against a local
 * HTTP server that the JVM's http connections use as their proxy. The server logs each request URI
 * and builds every page from bodies, titled with its path, so a test knows a load finished by
 * waiting on a tab's title. Swing work runs on the event thread through edt, and waitFor polls
 * conditions there.
 */
package lanteFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class BrowserTest {
	static final List<String> requests = new CopyOnWriteArrayList<String>();
	static final Map<String, String> bodies = new ConcurrentHashMap<String, String>();
	Main main;

	interface Step {
		void run() throws Exception;
	}

	/** The site: every page is titled with its path and has the body set for that path; it has no classes. */
	@BeforeClass
	public static void startSite() throws Exception {
		// Port 0 picks a free port, which is read back below for the proxy setting.
		HttpServer site = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		site.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			String path = exchange.getRequestURI().getPath();
			byte[] page = ("<html><head><title>" + path + "</title></head><body>" + bodies.getOrDefault(path, "") + "</body></html>").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			// A 404 for .class paths makes a class fetched from the site fail instead of receiving
			// HTML.
			exchange.sendResponseHeaders(path.endsWith(".class") ? 404 : 200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		site.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + site.getAddress().getPort());
	}

	@After
	public void closeWindows() throws Exception {
		// Disposes dialogs too, so showing checks in the next test start from none.
		edt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
	}

	static void edt(Step step) throws Exception {
		// Blocks until the step has run; a checked exception is wrapped here and reaches the
		// caller as an InvocationTargetException.
		EventQueue.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// An array because the lambda cannot assign a local; 100 polls 100 ms apart allow about
		// ten seconds before the assertion fails.
		boolean[] met = new boolean[1];
		for (int i = 0; i < 100 && !met[0]; i++) {
			Thread.sleep(100);
			edt(() -> met[0] = condition.getAsBoolean());
		}
		assertTrue(met[0]);
	}

	static <T extends Component> T find(Container container, Class<T> type, String text) {
		// A JMenu keeps its items in a popup, not as children, so getMenuComponents is searched
		// instead.
		for (Component c : container instanceof JMenu ? ((JMenu) container).getMenuComponents() : container.getComponents()) {
			String shown = c instanceof AbstractButton ? ((AbstractButton) c).getText() : c instanceof JLabel ? ((JLabel) c).getText() : null;
			// Depth-first, parent before children; a null text matches any component of the type,
			// and only buttons and labels have text to match.
			if (type.isInstance(c) && (text == null || text.equals(shown))) {
				return type.cast(c);
			}
			T found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static boolean showing(Class<? extends Window> type) {
		for (Window window : Window.getWindows()) {
			// Only windows on screen count, so disposed ones give false.
			if (type.isInstance(window) && window.isShowing()) {
				return true;
			}
		}
		return false;
	}

	static void forgetSettings() {
		Settings settings = new Settings();
		// Writes to the real settings file under user.home.
		settings.firstrun = true;
		settings.save();
	}

	void start() throws Exception {
		edt(() -> {
			main = new Main();
			main.setVisible(true);
		});
	}

	JTabbedPane tabs() {
		return find(main, JTabbedPane.class, null);
	}

	Tab tab(int index) {
		return (Tab) tabs().getComponentAt(index);
	}

	void click(Container container, String text) throws Exception {
		edt(() -> find(container, AbstractButton.class, text).doClick());
	}

	void enter(Tab tab, String text, String button) throws Exception {
		edt(() -> find(tab, JTextField.class, null).setText(text));
		click(tab, button);
	}

	void waitTitle(Tab tab, String title) throws Exception {
		waitFor(() -> title.equals(tab.title));
	}

	@Test
	public void firstStartLoadsTheFirstRunPage() throws Exception {
		forgetSettings();
		start();
		assertEquals("lanteFen", main.getTitle());
		assertNotNull(main.getIconImage());
		assertEquals(1, tabs().getTabCount());
		// firstrun is true, so the one tab opens /browser/firstrun.html.
		waitTitle(tab(0), "/browser/firstrun.html");
	}

	@Test
	public void loadPageRendersPagesAndRefusesWhatIsNotAnAddress() throws Exception {
		start();
		Tab tab = tab(0);
		enter(tab, "http://www.lantefen.example/one.html", "LoadPage");
		waitTitle(tab, "/one.html");
		enter(tab, "www.example.org/x.html", "LoadPage");
		waitTitle(tab, "/x.html");
		assertEquals("http://www.example.org/x.html", find(tab, JTextField.class, null).getText());
		assertTrue(requests.contains("http://www.example.org/x.html"));
		int asked = requests.size();
		enter(tab, "", "LoadPage");
		assertTrue(showing(ErrMsg.class));
		// The pause gives any request time to arrive before the count and title are checked
		// unchanged.
		Thread.sleep(300);
		assertEquals(asked, requests.size());
		assertEquals("/x.html", tab.title);
	}

	@Test
	public void searchSendsTheEncodedQuery() throws Exception {
		start();
		enter(tab(0), "lantern & fen", "Search");
		waitTitle(tab(0), "/search/search.php");
		// Spaces become + and & becomes %26.
		assertTrue(requests.contains("http://www.lantefen.example/search/search.php?q=lantern+%26+fen"));
	}

	@Test
	public void clickingALinkLoadsItsTarget() throws Exception {
		bodies.put("/links.html", "<p><a href='http://www.lantefen.example/two.html'>two</a></p>");
		start();
		Tab tab = tab(0);
		enter(tab, "http://www.lantefen.example/links.html", "LoadPage");
		waitTitle(tab, "/links.html");
		edt(() -> {
			// The character after the first anchor's start lies inside the link text; the click
			// goes two pixels below its top.
			int offset = ((HTMLDocument) tab.editorPane.getDocument()).getIterator(HTML.Tag.A).getStartOffset();
			Rectangle link = tab.editorPane.modelToView2D(offset + 1).getBounds();
			tab.editorPane.dispatchEvent(new MouseEvent(tab.editorPane, MouseEvent.MOUSE_CLICKED, 0, 0, link.x, link.y + 2, 1, false, MouseEvent.BUTTON1));
		});
		waitTitle(tab, "/two.html");
	}

	@Test
	public void newTabLoadsTheIndexAndCloseNeverClosesTheLast() throws Exception {
		start();
		click(main, "New Tab");
		assertEquals(2, tabs().getTabCount());
		Tab added = tab(1);
		waitTitle(added, "/browser/index.html");
		// Closes the new tab, so the first one remains.
		edt(() -> tabs().setSelectedIndex(1));
		click(main, "Close Current Tab");
		assertEquals(1, tabs().getTabCount());
		assertFalse(tab(0) == added);
		click(main, "Close Current Tab");
		assertEquals(1, tabs().getTabCount());
	}

	@Test
	public void aboutShowsTheInfoDialog() throws Exception {
		start();
		assertFalse(showing(Info.class));
		click(main, "About");
		assertTrue(showing(Info.class));
	}

	/** Needs the printer stand-in, stubs/printer.sh: cups-pdf writes what is printed to ~/PDF. */
	@Test
	public void printPrintsThePageThroughThePrintDialog() throws Exception {
		// Counts existing files so only a new one passes.
		File pdfs = new File(System.getenv("HOME"), "PDF");
		int printed = pdfs.exists() ? pdfs.list().length : 0;
		start();
		enter(tab(0), "http://www.lantefen.example/print.html", "LoadPage");
		waitTitle(tab(0), "/print.html");
		// invokeLater because doClick returns only when the print dialog closes, which would block
		// edt.
		EventQueue.invokeLater(() -> find(main, AbstractButton.class, "Print").doClick());
		JButton[] print = new JButton[1];
		// Keeps the last showing JButton labelled Print, taken as the dialog's.
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				JButton button = window.isShowing() ? find(window, JButton.class, "Print") : null;
				if (button != null) {
					print[0] = button;
				}
			}
			return print[0] != null;
		});
		edt(() -> print[0].doClick());
		waitFor(() -> pdfs.exists() && pdfs.list().length > printed);
		assertFalse(showing(ErrMsg.class));
	}

	public static class Probe extends JApplet {
		private static final long serialVersionUID = 1L;
		/**
		 * Static so the test sees the calls on the instance the browser makes, in order.
		 */
		static final List<String> calls = new CopyOnWriteArrayList<String>();

		public void init() { calls.add("init"); }
		public void start() { calls.add("start"); }
		public void stop() { calls.add("stop"); }
		public void destroy() { calls.add("destroy"); }
	}

	Tab loadApplet(String applets) throws Exception {
		bodies.put("/applets.html", "<p>before</p>" + applets + "<p>after</p>");
		start();
		enter(tab(0), "http://www.lantefen.example/applets.html", "LoadPage");
		waitTitle(tab(0), "/applets.html");
		// The second tab keeps the applet's tab from being refused as the last when it is closed.
		click(main, "New Tab");
		return tab(0);
	}

	@Test
	public void anAppletRunsInThePageUntilItsTabIsClosed() throws Exception {
		// codebase resolves against the page address and the archive against that:
		// .../applets/probe.jar.
		Tab tab = loadApplet("<applet code='" + Probe.class.getName() + "' codebase='applets' archive='probe.jar'></applet>");
		waitFor(() -> find(tab.editorPane, Probe.class, null) != null);
		assertEquals("http://www.lantefen.example/applets/probe.jar", tab.htmlRenderer.applets.get(0).classLoader.getURLs()[0].toString());
		// init and start run while shown; closing the tab adds stop then destroy.
		assertEquals(List.of("init", "start"), Probe.calls);
		click(main, "Close Current Tab");
		assertEquals(List.of("init", "start", "stop", "destroy"), Probe.calls);
	}

	@Test
	public void anAppletThatCannotLoadShowsTheErrorAndItsTabCloses() throws Exception {
		// A class that does not exist and one that is no applet; both must end Errored.
		Tab tab = loadApplet("<applet code='lanteFen.Missing'></applet><applet code='java.lang.Object' codebase='http://www.lantefen.example/'></applet>");
		List<AppletEnviroment> applets = tab.htmlRenderer.applets;
		waitFor(() -> applets.size() == 2 && applets.get(0).Errored && applets.get(1).Errored);
		// The failure shows as a label in the page.
		assertNotNull(find(tab.editorPane, JLabel.class, "Error in the runtime"));
		click(main, "Close Current Tab");
		assertEquals(1, tabs().getTabCount());
	}

	/** Run by closeSavesTheSettingsAndExits in a JVM of its own: starts the browser and chooses Close. */
	public static void main(String[] args) throws Exception {
		// Main is created but never made visible; only its Close item is clicked.
		edt(() -> find(new Main(), JMenuItem.class, "Close").doClick());
	}

	@Test
	public void closeSavesTheSettingsAndExits() throws Exception {
		forgetSettings();
		// Same java binary and class path, with user.home passed on so the child uses the same
		// settings file.
		Process child = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-cp", System.getProperty("java.class.path"),
				"-Duser.home=" + System.getProperty("user.home"),
				BrowserTest.class.getName()).inheritIO().start();
		assertEquals(0, child.waitFor());
		start();
		// index.html rather than firstrun.html shows the child saved firstrun as false.
		waitTitle(tab(0), "/browser/index.html");
	}
}
