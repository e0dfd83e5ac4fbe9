// Stand-in for the Bukkit server API: something in a world.
package org.bukkit.entity;

public interface Entity {
}
