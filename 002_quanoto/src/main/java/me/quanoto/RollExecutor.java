/*
 * Handles the roll command: a permitted player rolls from 1 up to either the configured default or
 * the number they typed, and the result goes to nearby players and to the roller. Settings are
 * read from SimpleRoll's static getters on every call, so they reflect the configuration loaded at
 * enable.
 */
package me.quanoto;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;

public class RollExecutor implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Rolls are announced from a position in the world, so console and other non-player
		// senders are refused before the cast below.
		if (!(sender instanceof Player)) {
			String msg = ChatColor.BOLD + "Only Players Can Use This Command.";
			sender.sendMessage(ChatColor.DARK_RED + msg);
			return true;
		}
		Player player = (Player) sender;
		boolean nicknames = SimpleRoll.getNickNames();
		boolean BoldMessage = SimpleRoll.getBoldMessage();
		double chatdistance = SimpleRoll.getChatDistance();
		if (sender.hasPermission(new Permission("Simpleroll.roll"))) {
			if (args.length == 0) {
				// Math.abs turns a negative configured default into a positive range; a default of
				// 0 still rolls, since roll(0) returns 1.
				int outOf = Math.abs(SimpleRoll.getDefaultRollNumber());
				int outcome = roll(outOf);
				sendMessages(player, outcome, nicknames, chatdistance, BoldMessage, outOf);
			} 
			// With two or more arguments neither branch runs, so the command sends nothing and
			// still returns true.
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("help")) {
					String msg = ChatColor.BOLD + "Correct Arguments : /roll <integer>";
					player.sendMessage(ChatColor.DARK_AQUA + msg);
				} else if (isInteger(args[0])) {
					int outOf = Integer.parseInt(args[0]);
					if (outOf > 0) {
						int outcome = roll(outOf);
						sendMessages(player, outcome, nicknames, chatdistance, BoldMessage, outOf);
					} else {
						String msg = ChatColor.BOLD + "Must Be A Non Negative Integer.";
						player.sendMessage(ChatColor.DARK_AQUA + msg);
					}
				} else {
					String msg = ChatColor.BOLD + "Correct Arguments : /roll <integer>";
					player.sendMessage(ChatColor.DARK_AQUA + msg);
				}
			}
		} else {
			String msg = ChatColor.BOLD + "You Don't Have Permission To Use This Command.";
			sender.sendMessage(ChatColor.DARK_RED + msg);
		}
		return true;
	}

	public boolean isInteger(String string) {
		try {
			Integer.parseInt(string);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public int roll(int outOfNumber) {
		// Scales a value in [0, 1) and truncates it, giving 1 to outOfNumber inclusive; for 6, a
		// draw of 0.9 gives 5.4, truncated to 5, plus 1 is 6.
		int randomroll = (int) (Math.random() * outOfNumber) + 1;
		return randomroll;
	}

	public void sendMessages(Player player, int outcome, boolean nicknames, double chatdistance, boolean BoldMessage,
			int outOf) {
		String msg;
		if (nicknames) {
			String content = player.getDisplayName() + " Has Rolled " + outcome + " Out Of " + outOf + ".";
			if (BoldMessage) {
				msg = ChatColor.BOLD + content;
			} else {
				msg = content;
			}
		} else {
			String content = player.getName() + " Has Rolled " + outcome + " Out Of " + outOf + ".";
			if (BoldMessage) {
				msg = ChatColor.BOLD + content;
			} else {
				msg = content;
			}
		}
		// The same distance is used on all three axes, so the audience is a box around the roller
		// rather than a sphere.
		List<Entity> nearByEntities = player.getNearbyEntities(chatdistance, chatdistance, chatdistance);
		for (int x = 0; x < nearByEntities.size(); x++) {
			if (nearByEntities.get(x) instanceof Player) {
				Player otherplayer = (Player) nearByEntities.get(x);
				otherplayer.sendMessage(msg);
			}
		}
		player.sendMessage(msg);
	}
}
