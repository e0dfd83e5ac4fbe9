/*
 * Runs the two-step lodestone teleport. A permitted player clicks a block whose type ID equals the
 * activation ID while standing on a registered coordinate, which puts their name in teleportPlayer
 * and lists the location names. Their next chat message is taken by select_location: "cancel" ends
 * the wait, a matching name schedules teleport_player on the main thread, and anything else prints
 * help and keeps them waiting. teleport_player reads the coordinates from locations.yml and moves
 * the player after a 100-tick delay. Location data is reread from disk on each use instead of from
 * the plugin's fields.
 */
package me.quanoto;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TeleportEvents implements Listener {
	/** Static(s) */
	public static List<String> teleportPlayer = Collections.synchronizedList(new ArrayList<String>());
	public LodestoneTP plugin;

	public TeleportEvents(LodestoneTP instance) {
		plugin = instance;
	}

	/**
	 * The permission check wraps everything, so a player without it gets the denial message on
	 * every interaction, even clicks in the air.
	 */
	@EventHandler(priority = EventPriority.HIGH)
	public void start_tp(PlayerInteractEvent event) {
		Player player = event.getPlayer();
		int BlockNeededID = LodestoneTP.getActivationBlockID();
		if (player.hasPermission(LodestoneTP.getCanUseLodestone())) {
			// Only block clicks go on, which also keeps getClickedBlock from being used for air
			// clicks.
			if (!event.getAction().equals(Action.RIGHT_CLICK_BLOCK) && !event.getAction().equals(Action.LEFT_CLICK_BLOCK)) {
				return;
			}
			int eventBlockID = event.getClickedBlock().getTypeId();
			if (eventBlockID != BlockNeededID) {
				return;
			}
			// Uses the player's own block position, not the clicked block's. A player standing at
			// block 10,64,-3 in "world" yields "10,64,-3,world", which must match a string
			// recorded by the create command.
			Location loc = player.getLocation();
			String X = loc.getBlockX() + "";
			String Y = loc.getBlockY() + "";
			String Z = loc.getBlockZ() + "";
			String world = loc.getWorld().getName();
			String finalLoc = X + "," + Y + "," + Z + "," + world;
			boolean check = locationContains(finalLoc);
			if (check) {
				String name = player.getName();
				// The guard keeps repeated clicks from adding the same name twice.
				if (!teleportPlayer.contains(name))
					teleportPlayer.add(name);
				File LocationsFile = new File("plugins/LodestoneTP", "locations.yml");
				FileConfiguration LocationsConfig = YamlConfiguration.loadConfiguration(LocationsFile);
				// The names come straight from the file, so a "default" entry is shown here
				// because nothing filters it.
				List<String> listOfLocs = LocationsConfig.getStringList("LocationNames");
				String locsList = ChatColor.BOLD + ">> Lodestone Teleportation Locations:";
				for (int x = 0; x < listOfLocs.size(); x++) {
					locsList = locsList + "  " + listOfLocs.get(x);
				}
				String helpmsg = ChatColor.BOLD + ">> Select One Location To Travel.";
				player.sendMessage(ChatColor.DARK_AQUA + helpmsg);
				player.sendMessage(locsList);
			} else {
				String noCheck1 = ChatColor.GRAY + ">> Stand On Top Of Activator BlockID (" + BlockNeededID + ")";
				String noCheck2 = ChatColor.GRAY + ">> Then Hit The Activator Block To Activate Teleportation.";
				player.sendMessage(noCheck1);
				player.sendMessage(noCheck2);
			}
		} else {
			String msg = ChatColor.BOLD + "You Don't Have Permission To Use This Lodestone Teleportion.";
			player.sendMessage(ChatColor.DARK_RED + msg);
		}
	}

	/**
	 * Linear scan with equalsIgnoreCase, so a world name that differs only in case still matches.
	 */
	private boolean locationContains(String newLoc) {
		int size = LodestoneTP.lodestoneLocations.size();
		for (int x = 0; x < size; x++) {
			if (LodestoneTP.lodestoneLocations.get(x).equalsIgnoreCase(newLoc))
				return true;
		}
		return false;
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void select_location(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		String name = player.getName();
		if (teleportPlayer.contains(name)) {
			// Cancelling keeps the selection text out of public chat.
			event.setCancelled(true);
			File LocationsFile = new File("plugins/LodestoneTP", "locations.yml");
			FileConfiguration LocationsConfig = YamlConfiguration.loadConfiguration(LocationsFile);
			ArrayList<String> listOfLocs = (ArrayList<String>) LocationsConfig.getList("LocationNames");
			// Lowercased here, but the equalsIgnoreCase match below means stored names with
			// capitals are still found.
			String msg = event.getMessage().toLowerCase();
			boolean choosen = false;
			if (msg.equalsIgnoreCase("cancel")) {
				String leftMsg = ChatColor.BOLD + ">> Lodestone Teleportation Cancelled!";
				player.sendMessage(ChatColor.DARK_AQUA + leftMsg);
				teleportPlayer.remove(name);
			} else {
				for (int x = 0; x < listOfLocs.size(); x++) {
					/**
					 * Do Not Use Equals Or Contains, It Won't Work
					 */
					if (listOfLocs.get(x).equalsIgnoreCase(msg)) {
						// Keeps the stored spelling of the name, because the "Locations.<name>"
						// path lookup in teleport_player needs the key as written.
						String finalLoc = listOfLocs.get(x);
						// Chat runs off the main thread; the teleport's effects and player lookup run on it.
						Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
							@Override
							public void run() {
								teleport_player(name, finalLoc, finalLoc);
							}
						}, 0);
						// Removed as soon as the task is scheduled, so the player's later messages
						// reach chat normally.
						teleportPlayer.remove(name);
						choosen = true;
					}
				}
			}
			// The player stays in teleportPlayer here, so their next message is tested again.
			if (choosen == false && msg.equalsIgnoreCase("cancel") == false) {
				String wordError = ChatColor.RED + "'cancel'";
				String errorMsg = ChatColor.GRAY + ">> Error: Type One Of The Locations To Activate Lodestone!";
				String cancelMsg = ChatColor.GRAY + ">> Type " + wordError + ChatColor.GRAY + " To Cancel Lodestone Teleportation.";
				player.sendMessage(errorMsg);
				player.sendMessage(cancelMsg);
			}
		}
	}

	/**
	 * Runs on the main thread. The caller passes the same name twice: locName keys the coordinate
	 * lookup and FinalLocName appears in the arrival message.
	 */
	private void teleport_player(String name, String locName, final String FinalLocName) {
		Player player = Bukkit.getPlayer(name);
		File LocationsFile = new File("plugins/LodestoneTP", "locations.yml");
		FileConfiguration LocationsConfig = YamlConfiguration.loadConfiguration(LocationsFile);
		String preLoc = LocationsConfig.getString("Locations." + locName);
		String[] splitargs = preLoc.split(",");

		int X = Integer.parseInt(splitargs[0]);
		int Y = Integer.parseInt(splitargs[1]);
		int Z = Integer.parseInt(splitargs[2]);
		World world = Bukkit.getWorld(splitargs[3]);
		final Location finalLoc = new Location(world, X, Y, Z);
		String msg = ChatColor.BOLD + "Teleporting In 5 Second(s)...";

		player.sendMessage(ChatColor.WHITE + msg);
		// 140 ticks is 7 seconds at 20 ticks per second, which outlasts the 5-second delay by 2
		// seconds.
		player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 140, 3));
		player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 140, 3));
		player.playSound(player.getLocation(), Sound.PORTAL, 10F, 5F);
		// The delay is 5 * 20 = 100 ticks, matching the 5 seconds in the message.
		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
			@Override
			public void run() {
				// getLocation is read again on each call, so the first sound and smoke play at the
				// origin and the later ones at the destination.
				player.playSound(player.getLocation(), Sound.PORTAL_TRAVEL, 10F, 3F);
				player.playEffect(player.getLocation(), Effect.SMOKE, 150);
				player.teleport(finalLoc);
				player.playEffect(player.getLocation(), Effect.SMOKE, 150);
				player.playSound(player.getLocation(), Sound.PORTAL_TRIGGER, 10F, 3F);
				// Another 60 ticks, 3 seconds, of blindness after arrival.
				player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 3));

				String finalWarpLoc = ChatColor.BOLD + ">> You Are Now In " + FinalLocName + ".";
				player.sendMessage(ChatColor.DARK_AQUA + finalWarpLoc);
			}
		}, 5 * 20);
	}
}
