/*
 * Keeps the firstrun flag in .lanteFen.properties under the user's home: the constructor loads the
 * file if it exists, and save writes it back.
 */
package lanteFen;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class Settings {
	File file = new File(System.getProperty("user.home"), ".lanteFen.properties");
	Properties properties = new Properties();
	boolean firstrun;
	
	public Settings(){
		if(file.exists()){
			try(FileReader reader = new FileReader(file)){
				properties.load(reader);
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		// A missing file or key, or a failed read, gives true.
		firstrun = Boolean.parseBoolean(properties.getProperty("firstrun", "true"));
	}
	
	void save(){
		properties.setProperty("firstrun", String.valueOf(firstrun));
		try(FileWriter writer = new FileWriter(file)){
			properties.store(writer, "lanteFen settings");
		}catch(IOException e){
			e.printStackTrace();
		}
	}
}
