/*
 * Extends the Swing HTML kit so that each opening APPLET tag is drawn by an AppletEnviroment,
 * built from the tag's code, codebase and archive attributes against the document base. Every
 * environment created is kept in applets so the owning tab can stop and destroy them.
 */
package lanteFen;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.text.AttributeSet;
import javax.swing.text.ComponentView;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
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
		// With auto submission off, form submits are reported to hyperlink listeners instead of
		// being loaded by the kit.
		setAutoFormSubmission(false);
	}
	
	void setDefaultVals(){
		styles.addStyleSheet(defaults);
	}
	
	@Override
	public ViewFactory getViewFactory(){
		return new HTMLFactory(){
			@Override
			public View create(Element elem){
				final AttributeSet attrs = elem.getAttributes();
				// Closing APPLET tags carry ENDTAG and fall through, so only one component is made
				// per applet.
				if(attrs.getAttribute(StyleConstants.NameAttribute) != HTML.Tag.APPLET || attrs.isDefined(HTML.Attribute.ENDTAG)){
					return super.create(elem);
				}
				return new ComponentView(elem){
					@Override
					protected Component createComponent(){
						AppletEnviroment applet = new AppletEnviroment(((HTMLDocument)elem.getDocument()).getBase(),
								(String)attrs.getAttribute(HTML.Attribute.CODE), (String)attrs.getAttribute(HTML.Attribute.CODEBASE),
								(String)attrs.getAttribute(HTML.Attribute.ARCHIVE));
						applets.add(applet);
						return applet;
					}
				};
			}
		};
	}
}
