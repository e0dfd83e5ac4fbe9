// Stand-in for the Bukkit server API: the server's permissions and event handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<String, Permission> permissions = new HashMap<String, Permission>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	public void addPermission(Permission permission) {
		// Replaces a permission of the same name, where Bukkit throws.
		permissions.put(permission.getName().toLowerCase(), permission);
	}

	public void removePermission(Permission permission) {
		permissions.remove(permission.getName().toLowerCase());
	}

	public Permission getPermission(String name) {
		return permissions.get(name.toLowerCase());
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Object[] { listener, method });
			}
		}
	}

	/**
	 * Runs handlers in registration order and lets their exceptions propagate; Bukkit sorts
	 * handlers by priority and logs their failures.
	 */
	public void callEvent(Object event) throws Exception {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) {
				method.invoke(handler[0], event);
			}
		}
	}
}
