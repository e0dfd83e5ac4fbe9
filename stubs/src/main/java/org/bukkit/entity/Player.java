// Stand-in for the Bukkit server API: a player, who holds only the permissions granted to them and prints all that happens to them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.Permission;
import org.bukkit.potion.PotionEffect;

public class Player implements CommandSender, Entity {
	private final String name;
	private String displayName;
	private Location location;
	private final Set<String> permissions = new HashSet<String>();

	public Player(String name, Location location) {
		this.name = name;
		this.displayName = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void grant(String permission) {
		permissions.add(permission.toLowerCase());
	}

	@Override
	public boolean hasPermission(Permission permission) {
		return permissions.contains(permission.getName().toLowerCase());
	}

	@Override
	public void sendMessage(String message) {
		Bukkit.getServer().out.accept("[" + name + "] " + message);
	}

	public void addPotionEffect(PotionEffect effect) {
		sendMessage("* potion " + effect);
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		sendMessage("* sound " + sound + " " + volume + " " + pitch);
	}

	public void playEffect(Location location, Effect effect, int data) {
		sendMessage("* effect " + effect + " " + data);
	}

	/**
	 * Returns nothing and cannot fail, where Bukkit's teleport returns whether it succeeded.
	 */
	public void teleport(Location location) {
		this.location = location;
		sendMessage("* teleport " + location);
	}

	/**
	 * Only other online players count, compared centre to centre on each axis; Bukkit returns
	 * entities of every kind.
	 */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		ArrayList<Entity> nearby = new ArrayList<Entity>();
		for (Player other : Bukkit.getServer().getOnlinePlayers()) {
			Location at = other.location;
			if (other != this && at.getWorld() == location.getWorld() && Math.abs(at.getX() - location.getX()) <= x
					&& Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
				nearby.add(other);
			}
		}
		return nearby;
	}
}
