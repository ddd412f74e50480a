/*
 * Shows one applet inside a Swing panel: the constructor builds a class path URL, loads the named
 * class through its own class loader, adds the instance and runs init then start. On any load
 * failure it shows a label and sets Errored instead; stop and destroy are meant only for applets
 * that loaded, and must be called in that order.
 */
package lanteFen;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JApplet;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AppletEnviroment extends JPanel {
	private static final long serialVersionUID = 1L;
	
	boolean isArchive= false;
	boolean Errored = false;
	URLClassLoader classLoader;
	JApplet applet;
	URL fileUrl;
	
	public AppletEnviroment(URL base,String code,String codebase,String archive){
		
		if(archive != null) isArchive = true;
		if(code == null) ErrMsg();
		if(codebase == null) codebase = ".";
		if(!codebase.endsWith("/")) codebase += "/";
		
		if(!Errored){
			try{
				URL url;
				if(isArchive == false) url = new URL(base, codebase);
				else url = new URL(new URL(base, codebase), archive);
				classLoader = new URLClassLoader(new URL[]{url}); 
				applet = (JApplet)classLoader.loadClass(code).newInstance();
				
				add(applet);
				applet.init();
				applet.start();
			}catch(MalformedURLException e){
				ErrMsg();
			}catch(InstantiationException e){
				ErrMsg();
			}catch(IllegalAccessException e){
				ErrMsg();
			}catch(ClassNotFoundException e){
				ErrMsg();
			}catch(RuntimeException e){
				ErrMsg();
			}catch(LinkageError e){
				ErrMsg();
			}
		}
		
	}
	
	public void stop(){
		applet.stop();
	}

	public void destroy(){
		applet.destroy();
		applet = null;
		try {
			classLoader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void ErrMsg(){
		Errored = true;
		add(new JLabel("Error in the runtime"));
	}
}
