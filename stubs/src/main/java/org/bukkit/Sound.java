// Stand-in for the Bukkit server API: sounds.
package org.bukkit;

public enum Sound {
	PORTAL, PORTAL_TRAVEL, PORTAL_TRIGGER
}
