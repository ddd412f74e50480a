package lanteFen;

import java.util.ArrayList;

import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

public class HtmlRenderer extends HTMLEditorKit {
	private static final long serialVersionUID = 1L;
	ArrayList<AppletEnviroment> applets = new ArrayList<AppletEnviroment>();
	StyleSheet styles = this.getStyleSheet();
	StyleSheet defaults = new StyleSheet();
	
	public HtmlRenderer(){
		styles.addRule("div {display: block; background-color: none;}");
		setDefaultVals();
		setAutoFormSubmission(false);
	}
	
	void setDefaultVals(){
		styles.addStyleSheet(defaults);
	}
}
