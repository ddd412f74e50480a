/*
 * Builds the About dialog hidden, with an icon and text in an HTML pane; Main creates one instance
 * and shows it on demand.
 */
package lanteFen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;

public class Info extends JDialog {
	private static final long serialVersionUID = 1L;

	public Info(){
		
		final JEditorPane text = new JEditorPane();
		final JButton button = new JButton("Close");
		
		this.setSize(400, 300);
		this.setLayout(null);
		
		this.getContentPane().add(text);
		this.getContentPane().add(button);
		
		text.setEditable(false);
		text.setContentType("text/html");
		// x 40 with width 320 centres the pane in the 400-wide dialog.
		text.setBounds(40,5, 320, 200);
		
		URL sourceURL = this.getClass().getResource("/img/world.gif");
		
		text.setText("<br><center><img src='"+sourceURL.toString()+"'><h2>microBrowser</h2><br>"+
		"<font color='gray'> v0.1<br>made by Sam Keller</font></center>");
		button.setBounds(148,230, 104, 25);
		button.setVisible(true);
		button.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hiding rather than disposing keeps the dialog ready for the next About click.
				setVisible(false);
			}});
	}
}
