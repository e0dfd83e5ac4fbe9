/*
 * Plugin entry point that prepares config.yml in the plugin's data folder, loads it, and copies
 * its values into static fields that RollExecutor reads through the static getters. On enable, the
 * bundled config.yml is copied out only when no file exists yet, the file is loaded, the roll
 * permission is registered and the executor attached. On disable, the configuration is written
 * back and the permission removed.
 */
package me.quanoto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleRoll extends JavaPlugin {

	PluginDescriptionFile pdfFile = this.getDescription();
	File ConfigFile;
	FileConfiguration Config;
	/**
	 * These statics hold 0 and false until loadConfig runs during onEnable, and every command
	 * invocation shares them.
	 */
	private static int DefaultRollNumber;
	private static int ChatDistance;
	private static boolean NickNames;
	private static boolean BoldMessage;
	/**
	 * Same node string that RollExecutor checks with its own Permission object.
	 */
	public Permission canUseCmd = new Permission("Simpleroll.roll");

	public void onDisable() {		
		this.getLogger().info(getDescription().getName() + " " + getDescription().getVersion() + " Has Been Disabled.");
		this.saveYamls();	
		PluginManager manager = this.getServer().getPluginManager();
		manager.removePermission(canUseCmd);
	}

	
	public void onEnable() {
		//startup logger.
		this.getLogger().info(getDescription().getName() + " " + getDescription().getVersion() + " Has Been Enabled.");
		
		//initializes the config file.
		if (!getDataFolder().exists()) {
			getDataFolder().mkdir();
		}
		this.ConfigFile = new File(getDataFolder(), "config.yml");	
		//checks if this is the plugin first run
		try {
			// Must run before the file is loaded below, so a missing config.yml is replaced by the
			// bundled defaults rather than loading as empty.
			firstRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.Config = YamlConfiguration.loadConfiguration(ConfigFile);
		this.loadYamls();
		PluginManager manager = this.getServer().getPluginManager();
		manager.addPermission(this.canUseCmd);
		this.getCommand("roll").setExecutor(new RollExecutor());
		// Runs last, after Config has been loaded from disk, so the static settings take the
		// file's values.
		loadConfig();
	}
	
	private void loadConfig() {
		// Missing keys read as 0 or false, the library defaults for getInt and getBoolean.
		SimpleRoll.DefaultRollNumber = Config.getInt("DefaultRoll");
		SimpleRoll.ChatDistance = Config.getInt("ChatDistance");
		SimpleRoll.NickNames = Config.getBoolean("UseNickNames");
		SimpleRoll.BoldMessage = Config.getBoolean("BoldMessage");
	}

	public static int getDefaultRollNumber() {
		return DefaultRollNumber;
	}
	
	public static int getChatDistance() {
		return ChatDistance;
	}
	
	public static boolean getNickNames() {
		return NickNames;
	}
	
	public static boolean getBoldMessage() {
		return BoldMessage;
	}
	
	//If this is the plugins first run, creates the config file and copies over the contents of the packages config.yml
	private void firstRun() throws Exception {
		if(!ConfigFile.exists()) {
			ConfigFile.getParentFile().mkdirs();
			copy(getResource("config.yml"), ConfigFile);
			this.getLogger().info(getDescription().getName() + " Creating Config File.");
		}
	}
	
	//Copies the bundled config.yml's contents through a buffer to the file in the data folder.
	private void copy(InputStream in, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the len
			// bytes actually filled.
			while((len=in.read(buf))>0){
				out.write(buf,0,len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//saves the config as defined by Configs values.
	public void saveYamls() {		
		try {
			this.Config.save(ConfigFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}		
	}

	//loads yaml from the data folder.
	public void loadYamls() {
		try {
		    this.Config.load(ConfigFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InvalidConfigurationException e1) {
			e1.printStackTrace();
		}
	}
}
