// Stand-in for the Bukkit server API: a world is a name and the type ids of its blocks (0 until set).
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final String name;
	private final Map<String, Integer> typeIds = new HashMap<String, Integer>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(typeIds, x + "," + y + "," + z);
	}
}
