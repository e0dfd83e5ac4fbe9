// Stand-in for the Bukkit server API: potion effect types.
package org.bukkit.potion;

public enum PotionEffectType {
	CONFUSION, BLINDNESS
}
