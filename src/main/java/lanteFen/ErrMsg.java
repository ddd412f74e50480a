/*
 * Opens a small non-modal error dialog as soon as it is constructed, centred on screen, showing a
 * warning icon and the given message as HTML; its ok button disposes it.
 */
package lanteFen;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;

public class ErrMsg extends JDialog {
	private static final long serialVersionUID = 1L;

	public ErrMsg(String msg){
		
		final JEditorPane text = new JEditorPane();
		final JButton button = new JButton("ok");
		
		this.setSize(300, 200);
		// With a null layout every child needs the explicit bounds set below.
		this.setLayout(null);
		this.setTitle("Error!");
		
		this.getContentPane().add(text);
		this.getContentPane().add(button);
		
		text.setEditable(false);
		text.setContentType("text/html");
		text.setBounds(5,5, 280, 100);
		
		URL sourceURL = this.getClass().getResource("/img/warn.gif");
		
		// msg is inserted without escaping, so callers may pass markup such as <br />.
		text.setText("<table><tr><td><img src='"+sourceURL.toString()+"'></td><td><font color='red'>Error!</font> <br>"+msg+"</td></tr></table>");
		
		button.setBounds(98,130, 104, 25);
		button.setVisible(true);
		button.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}});
		
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}
}
