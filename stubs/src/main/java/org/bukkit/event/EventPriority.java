// Stand-in for the Bukkit server API: event handler priorities.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGH
}
