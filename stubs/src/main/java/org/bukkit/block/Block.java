// Stand-in for the Bukkit server API: one block position of a world.
package org.bukkit.block;

import java.util.Map;

public class Block {
	private final Map<String, Integer> typeIds;
	private final String position;

	public Block(Map<String, Integer> typeIds, String position) {
		this.typeIds = typeIds;
		this.position = position;
	}

	public int getTypeId() {
		return typeIds.getOrDefault(position, 0);
	}

	public void setTypeId(int typeId) {
		typeIds.put(position, typeId);
	}
}
