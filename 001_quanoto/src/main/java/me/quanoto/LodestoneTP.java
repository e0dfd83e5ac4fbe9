/*
 * Runs the plugin's start-up and shutdown and holds the state shared by the other classes. On
 * enable it copies the bundled config.yml and locations.yml into plugins/LodestoneTP when they are
 * missing, then loads both files. It registers the TeleportEvents listener, the lodestone command
 * executor and the two permissions, then rebuilds the static location tables from locations.yml.
 * The static lodestoneLocs map and lodestoneLocations list are read and updated by TeleportEvents
 * and setupExecutor. ActivationBlockID is read only after loadLocations, so getActivationBlockID
 * reports 0 until onEnable reaches that step. On disable the permissions are removed, and both
 * files are reloaded from disk and written back.
 */
package me.quanoto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class LodestoneTP extends JavaPlugin {
	/**
	 * Reassigned in onEnable, onDisable and loadLocations, always to the same fixed path under
	 * plugins/LodestoneTP.
	 */
	File ConfigFile;
	FileConfiguration Config;
	File LocationsFile;
	FileConfiguration LocationsConfig;
	PluginDescriptionFile pdfFile = this.getDescription();
	public static final Logger log = Logger.getLogger("Minecraft");
	/**
	 * Keyed by location name; adding an existing name replaces its Location.
	 */
	public static HashMap<String, Location> lodestoneLocs = new HashMap<String, Location>();
	/**
	 * Holds the raw coordinate strings from locations.yml, such as "10,64,-3,world"; add does not
	 * check for duplicates, and TeleportEvents.locationContains scans it case-insensitively.
	 */
	public static ArrayList<String> lodestoneLocations = new ArrayList<String>(); // For
																					// checking
																					// purposes.
	private static int ActivationBlockID;
	/**
	 * Shared statically so the listener and executor test the same nodes that onEnable registers
	 * and onDisable removes.
	 */
	static Permission setup = new Permission("lodestonetp.setup");
	static Permission canUseLodestone = new Permission("lodestonetp.teleport");

	public void onDisable() {
		PluginManager manager = this.getServer().getPluginManager();
		manager.removePermission(setup);
		manager.removePermission(canUseLodestone);
		// Reloading from disk before saving writes back what the files already hold, so changes
		// the executor saved through its own config objects are kept.
		ConfigFile = new File("plugins/LodestoneTP", "config.yml");
		LocationsFile = new File("plugins/LodestoneTP", "locations.yml");
		Config = YamlConfiguration.loadConfiguration(ConfigFile);
		LocationsConfig = YamlConfiguration.loadConfiguration(LocationsFile);
		this.saveYamls();
		log.info("[LodestoneTP] LodestoneTP Version 1.0 Has Been Disabled.");
	}

	public void onEnable() {
		if (!getDataFolder().exists()) {
			getDataFolder().mkdir();
		}
		ConfigFile = new File("plugins/LodestoneTP", "config.yml");
		LocationsFile = new File("plugins/LodestoneTP", "locations.yml");
		// Must run before the loads below so that they find real files; a failure is only printed
		// and enabling goes on.
		try {
			firstRun();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Config = YamlConfiguration.loadConfiguration(ConfigFile);
		LocationsConfig = YamlConfiguration.loadConfiguration(LocationsFile);
		// loadYamls reads both files a second time into the objects that loadConfiguration just
		// returned.
		loadYamls();
		/** Plugin Manager */
		PluginManager manager = this.getServer().getPluginManager();
		manager.registerEvents(new TeleportEvents(this), this);
		// The command is looked up by the name "lodestone" in the plugin description.
		this.getCommand("lodestone").setExecutor(new setupExecutor());
		manager.addPermission(setup);
		manager.addPermission(canUseLodestone);
		loadLocations();
		// A missing ActivationBlockID key reads as 0 through getInt.
		ActivationBlockID = Config.getInt("ActivationBlockID");
		log.info("[LodestoneTP] LodestoneTP Version 1.0 Has Been Enabled.");
	}

	public static int getActivationBlockID() {
		return ActivationBlockID;
	}

	public static Permission getSetUpPerms() {
		return setup;
	}

	public static Permission getCanUseLodestone() {
		return canUseLodestone;
	}

	/**
	 * Rebuilds the static tables from the LocationNames list, passing the string stored under
	 * "Locations.<name>" for each name. One "default" entry is removed first, so the placeholder
	 * never becomes a location.
	 */
	private void loadLocations() {
		LocationsFile = new File("plugins/LodestoneTP", "locations.yml");
		LocationsConfig = YamlConfiguration.loadConfiguration(LocationsFile);
		ArrayList<String> Locations = (ArrayList<String>) LocationsConfig.getList("LocationNames");
		if (Locations.size() > 0) {
			if (Locations.contains("default")) {
				Locations.remove("default");
			}
		}
		for (int x = 0; x < Locations.size(); x++) {
			String LocName = Locations.get(x);
			String Coords = LocationsConfig.getString("Locations." + LocName);
			addLodestoneLocs(LocName, Coords);
		}
	}

	/**
	 * Parses "x,y,z,world": for example "10,64,-3,world" becomes Location(world, 10, 64, -3). A
	 * non-numeric part throws NumberFormatException and fewer than four parts throws
	 * ArrayIndexOutOfBoundsException. The raw string, not the Location, goes into the checking
	 * list.
	 */
	public static void addLodestoneLocs(String LocName, String Coords) {
		String[] splitArgs = Coords.split(",");
		int X = Integer.parseInt(splitArgs[0]);
		int Y = Integer.parseInt(splitArgs[1]);
		int Z = Integer.parseInt(splitArgs[2]);
		World world = Bukkit.getWorld(splitArgs[3]);
		Location loc = new Location(world, X, Y, Z);
		lodestoneLocs.put(LocName, loc);
		lodestoneLocations.add(Coords);
	}

	/**
	 * Each file is copied from the jar resource of the same name only when it is absent, so edited
	 * files are never overwritten.
	 */
	private void firstRun() throws Exception { // Creates the default files when they are missing.
		if (!ConfigFile.exists()) {
			ConfigFile.getParentFile().mkdirs();
			copy(getResource("config.yml"), ConfigFile);
			log.info(this.getDescription().getName() + " Creating Config File.");
		}
		if (!LocationsFile.exists()) {
			LocationsFile.getParentFile().mkdirs();
			copy(getResource("locations.yml"), LocationsFile);
			log.info(this.getDescription().getName() + " Creating Locations File.");
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns no more bytes; any exception is printed and
	 * the method returns normally.
	 */
	private void copy(InputStream in, File file) {
		try {
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Separate try blocks so that a failure to save one file still lets the other be saved.
	 */
	public void saveYamls() {
		try {
			Config.save(ConfigFile);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			LocationsConfig.save(LocationsFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each file is loaded in its own try, so a missing or malformed config.yml still lets
	 * locations.yml load.
	 */
	public void loadYamls() {
		try {
			Config.load(ConfigFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InvalidConfigurationException e1) {
			e1.printStackTrace();
		}

		try {
			LocationsConfig.load(LocationsFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InvalidConfigurationException e1) {
			e1.printStackTrace();
		}
	}
}
