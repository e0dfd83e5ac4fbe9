// Stand-in for the Bukkit server API: runs each task once its delay in ticks has passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private long tick;
	private int lastId;
	private final Map<Runnable, Long> due = new LinkedHashMap<Runnable, Long>();

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		due.put(task, tick + delay);
		return ++lastId;
	}

	public void advance(long ticks) {
		for (long end = tick + ticks; tick < end;) {
			tick++;
			for (Runnable task : new ArrayList<Runnable>(due.keySet())) {
				if (due.get(task) <= tick) {
					due.remove(task);
					task.run();
				}
			}
		}
	}
}
