/*
 * One browser tab: a URL field with Search and LoadPage buttons, a scrolling HTML pane rendered by
 * its own HtmlRenderer, and a progress bar, all laid out by hand and re-laid out on resize. Every
 * navigation, from the buttons, links or the start page, goes through setPage, which shows the
 * bar; the pane's page property change hides it and records the document title in title. destroy
 * must be called before the tab is discarded so its applets stop.
 */
package lanteFen;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;

public class Tab extends JPanel {
	private static final long serialVersionUID = 1L;
	private JTextField urlField;
	JEditorPane editorPane;
	JProgressBar progressBar;
	JPanel progressBarPane;
	/**
	 * Per-tab renderer, so its applets list holds only the applets of this tab's pages.
	 */
	HtmlRenderer htmlRenderer = new HtmlRenderer();
	
	/**
	 * Holds "Loading" while a page is in flight, then the page title or "(no Title)".
	 */
	String title = "Loading";
	
	/**
	 * Create the panel.
	 */
	public Tab(boolean firstrun) {
		setBackground(Color.LIGHT_GRAY);
		this.setLayout(null);
		
		JPanel panel = new JPanel();
			panel.setBounds(0, 0, 450, 71);
			this.add(panel);
			panel.setLayout(null);
		
		urlField = new JTextField();
			urlField.setBounds(14, 8, 278, 19);
			panel.add(urlField);
			urlField.setColumns(20);
		
		JButton btnSearch = new JButton("Search");
		btnSearch.setBounds(12, 34, 83, 25);
		panel.add(btnSearch);
				
				btnSearch.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// The text is URL-encoded as UTF-8, so a query like a b becomes a+b.
							setPage("http://www.lantefen.example/search/search.php?q="+URLEncoder.encode(urlField.getText(), "UTF-8"));
						} catch (UnsupportedEncodingException ex) {
							ex.printStackTrace();
						}
					}});
				JButton btnLoadpage = new JButton("LoadPage");
				btnLoadpage.setBounds(107, 34, 105, 25);
				panel.add(btnLoadpage);
				
				btnLoadpage.addActionListener(new ActionListener(){
					@Override public void actionPerformed(ActionEvent e) {
						setPage(urlField.getText());
					}});
		
		JScrollPane scrollPane = new JScrollPane();
			scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			// Placeholder bounds; the resize listener gives the real size once the tab is laid
			// out.
			scrollPane.setBounds(0, 0, 3, 3);
			add(scrollPane);
		
		editorPane = new JEditorPane();
			editorPane.addPropertyChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(PropertyChangeEvent event) {
					// Only the page property matters, which JEditorPane fires when its page
					// changes.
					if (!event.getPropertyName().equals("page")) {
						return;
					} 
					else {
						progressBar.setVisible(false);
						String pageTitle = (String) editorPane.getDocument().getProperty(Document.TitleProperty); 
						if(pageTitle != null && !pageTitle.isEmpty()) //if title not null or empty
							title = pageTitle;
						else title = "(no Title)";
						
						System.out.print(title);
					}
				}
			});
			// Lets the pane use the component's font and foreground colour where the styled text
			// sets none.
			editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES,true);
			editorPane.addHyperlinkListener(new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(HyperlinkEvent e){
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						setPage(e.getURL().toString());
					}
				}
			});
			// Setting this kit first means the later setContentType for text/html keeps it rather
			// than loading the stock HTML kit.
			editorPane.setEditorKit(htmlRenderer);
			editorPane.setContentType("text/html");
			editorPane.setEditable(false);
			editorPane.setBounds(70, 88, 106, 21);
			scrollPane.setViewportView(editorPane);
			
		progressBarPane = new JPanel();
			progressBarPane.setBorder(null);
			progressBarPane.setBounds(0, 282, 450, 18);
			this.add(progressBarPane);
			progressBarPane.setLayout(null);
			
			progressBar = new JProgressBar();
				progressBar.setBounds(0, 0, 450, 18);
				// Indeterminate mode ignores the maximum, so the bar only shows activity.
				progressBar.setMaximum(10);
				progressBar.setIndeterminate(true);
				progressBarPane.add(progressBar);
		
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				panel.setBounds(0, 0, getWidth(), panel.getHeight());
				scrollPane.setBounds(0, panel.getHeight(), getWidth(), 
						getHeight()-panel.getHeight()-progressBarPane.getHeight());
				urlField.setSize(panel.getWidth()-20, urlField.getHeight());
				progressBarPane.setBounds(0, getHeight()-progressBarPane.getHeight(), getWidth(), progressBarPane.getHeight());
				progressBar.setBounds(0, 0, progressBarPane.getWidth(), progressBarPane.getHeight());
				
				// Grows the pane to at least the viewport's height and width; it is never shrunk
				// here.
				if(scrollPane.getViewport().getHeight() > editorPane.getHeight())
				editorPane.setBounds(0, 0, editorPane.getWidth(), scrollPane.getViewport().getHeight());
				if(scrollPane.getViewport().getWidth() > editorPane.getWidth())
					editorPane.setBounds(0, 0, scrollPane.getViewport().getWidth(), editorPane.getHeight());
			}
		});
		
		if(firstrun){
			setPage("http://www.lantefen.example/browser/firstrun.html");
		}
		else{
			setPage("http://www.lantefen.example/browser/index.html");
		}
	}

	private void setPage(String pageURL) {
		progressBarPane.setVisible(true);
		if(pageURL.startsWith("http://") || pageURL.startsWith("https://")){
			try {
				URL url = new URL(pageURL);
				urlField.setText(pageURL);
				editorPane.setPage(url);
	        	progressBar.setVisible(true);
	        	title = "Loading";
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else if(pageURL.startsWith("www")){
			setPage("http://"+pageURL);
		}else{
			new ErrMsg("The requested URL is not html!");
		}
    }

	public void destroy(){
		for(AppletEnviroment applet : htmlRenderer.applets){
			// Applets that failed to load are skipped, since they have no applet to stop or
			// destroy.
			if(!applet.Errored){
				applet.stop();
				applet.destroy();
			}
		}
	}
}
