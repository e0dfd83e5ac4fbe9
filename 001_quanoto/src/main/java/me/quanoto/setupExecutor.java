/*
 * Handles the lodestone command for setting up locations. Non-players are refused and players need
 * the setup permission. No arguments prints usage; one argument prints usage for create or delete,
 * or lists the names; two arguments create or delete a named location. Create and delete reread
 * locations.yml, change it, save it and update the static tables in LodestoneTP, so the teleport
 * listener sees the change at once.
 */
package me.quanoto;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class setupExecutor implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (!(sender instanceof Player)) {
			String msg = ChatColor.BOLD + "Only Players Can Use This Command!";
			sender.sendMessage(ChatColor.DARK_RED + msg);
			// Returning true stops Bukkit from also printing the command usage.
			return true;
		}
		Player player = (Player) sender;
		if (!player.hasPermission(LodestoneTP.getSetUpPerms())) {
			String msg = ChatColor.BOLD + "You Do Not Have Permission To Use This Command!";
			player.sendMessage(ChatColor.DARK_RED + msg);
			// Returning false makes Bukkit also show the command's usage text after the denial
			// message.
			return false;
		} else {
			if (args.length == 0) {
				String starting = ChatColor.BOLD + "         ** LodestoneTP **";
				String command1 = ChatColor.BOLD + ">> /Lodestone create <LocationName>";
				String command2 = ChatColor.BOLD + ">> /Lodestone delete <LocationName>";
				String command3 = ChatColor.BOLD + ">> /Lodestone list";
				player.sendMessage(ChatColor.DARK_AQUA + starting);
				player.sendMessage(ChatColor.DARK_AQUA + command1);
				player.sendMessage(ChatColor.DARK_AQUA + command2);
				player.sendMessage(ChatColor.DARK_AQUA + command3);
			} else if (args.length == 1) {
				if (args[0].equalsIgnoreCase("create")) {
					String command1 = ChatColor.BOLD + ">> Correct Arguments : /Lodestone create <LocationName>";
					player.sendMessage(ChatColor.DARK_AQUA + command1);
				}
				if (args[0].equalsIgnoreCase("delete")) {
					String command1 = ChatColor.BOLD + ">> Correct Arguments : /Lodestone delete <LocationName>";
					player.sendMessage(ChatColor.DARK_AQUA + command1);
				}
				if (args[0].equalsIgnoreCase("list")) {
					File LocationsFile = new File("plugins/LodestoneTP", "locations.yml");
					FileConfiguration LocationsConfig = YamlConfiguration.loadConfiguration(LocationsFile);
					ArrayList<String> locNames = (ArrayList<String>) LocationsConfig.getList("LocationNames");
					String starting = ChatColor.BOLD + "Lodestone Locations: ";
					String list = starting;
					if (locNames.size() > 0) {
						// Only index 0 is checked for the placeholder, unlike loadLocations, which
						// removes it wherever it sits.
						if (locNames.get(0).equalsIgnoreCase("default"))
							locNames.remove(0);

						for (int x = 0; x < locNames.size(); x++) {
							// Every name is prefixed with ", ", so names a and b print as
							// "Lodestone Locations: , a, b".
							list = list + ", " + locNames.get(x);
						}
					}
					player.sendMessage(list);
				}
			} else if (args.length == 2) {
				if (args[0].equalsIgnoreCase("create")) {
					Location location = player.getLocation();
					int x = location.getBlockX();
					// Checks the block below the feet, so a player at y 65 needs the activation
					// block at y 64.
					int y = location.getBlockY() - 1;
					int z = location.getBlockZ();
					World world1 = location.getWorld();
					Location BlockLoc = new Location(world1, x, y, z);
					int blockID = BlockLoc.getBlock().getTypeId();
					int listedConfig = LodestoneTP.getActivationBlockID();
					if (blockID == listedConfig) {
						String LocName = args[1];
						Location loc = player.getLocation();
						String X = loc.getBlockX() + "";
						String Y = loc.getBlockY() + "";
						String Z = loc.getBlockZ() + "";
						String world = loc.getWorld().getName();
						// The stored coordinates are the feet position, one block above the
						// activator, which is what start_tp later compares against the player's
						// own position.
						String finalLoc = X + "," + Y + "," + Z + "," + world;
						File LocationsFile = new File("plugins/LodestoneTP", "locations.yml");
						FileConfiguration LocationsConfig = YamlConfiguration.loadConfiguration(LocationsFile);
						// A name that already exists as a key is refused rather than overwritten.
						boolean check = LocationsConfig.contains("Locations." + LocName);
						if (!check) {
							ArrayList<String> locNames = (ArrayList<String>) LocationsConfig.getList("LocationNames");
							// The contains guard keeps the name list free of duplicates even when
							// a name is listed without a matching key.
							if (!locNames.contains(LocName))
								locNames.add(LocName);
							LocationsConfig.set("LocationNames", locNames);
							LocationsConfig.set("Locations." + LocName, finalLoc);
							// The static tables are updated together with the file, so the new
							// lodestone works without a restart.
							LodestoneTP.addLodestoneLocs(LocName, finalLoc);
							try {
								LocationsConfig.save(LocationsFile);
							} catch (IOException e) {
								e.printStackTrace();
							}
							String msg = ChatColor.BOLD + ">> Lodestone Location " + LocName + " Created.";
							player.sendMessage(ChatColor.DARK_AQUA + msg);
						} else {
							String msg = ChatColor.BOLD + ">> Lodestone With This Name Is Already Made!";
							player.sendMessage(ChatColor.DARK_AQUA + msg);
						}
					} else {
						String msg = ChatColor.BOLD + ">> You Must Be Standing Ontop Of BlockID(" + listedConfig + ") To Create Lodestone Location!";
						player.sendMessage(ChatColor.DARK_AQUA + msg);
					}
				}
				if (args[0].equalsIgnoreCase("delete")) {
					String LocName = args[1];
					File LocationsFile = new File("plugins/LodestoneTP", "locations.yml");
					FileConfiguration LocationsConfig = YamlConfiguration.loadConfiguration(LocationsFile);
					boolean check = LocationsConfig.contains("Locations." + LocName);
					if (check) {
						ArrayList<String> locNames = (ArrayList<String>) LocationsConfig.getList("LocationNames");
						// The checking list holds coordinates, not names.
						String coords = LocationsConfig.getString("Locations." + LocName);
						// Removes entries that match the name ignoring case.
						for (int x = 0; x < locNames.size(); x++) {
							if (locNames.get(x).equalsIgnoreCase(LocName)) {
								locNames.remove(x);
							}
						}
						// Removes the first coordinate string equal to the stored one.
						LodestoneTP.lodestoneLocations.remove(coords);
						LocationsConfig.set("LocationNames", locNames);
						// Setting the path to null deletes the key, so the name can be created
						// again.
						LocationsConfig.set("Locations." + LocName, null);
						LodestoneTP.lodestoneLocs.remove(LocName);
						try {
							LocationsConfig.save(LocationsFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
						String msg = ChatColor.BOLD + ">> Lodestone Location " + LocName + " Deleted.";
						player.sendMessage(ChatColor.DARK_AQUA + msg);
					} else {
						String msg = ChatColor.BOLD + ">> Lodestone Location Does Not Exist";
						player.sendMessage(ChatColor.DARK_AQUA + msg);
					}
				}
			}
			// Every permitted player path returns true, including unknown subcommands and three or
			// more arguments, which print nothing.
			return true;
		}
	}
}
