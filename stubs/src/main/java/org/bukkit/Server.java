// Stand-in for the Minecraft server: loads plug-in jars, holds one world and its players, and lets a person act as players at its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	public Consumer<String> out = line -> System.out.println(line.replaceAll("\u00a7.", ""));
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			out.accept(message);
		}

		public boolean hasPermission(Permission permission) {
			return true;
		}
	};

	public Server() {
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		for (String jar : args) {
			server.load(new File(jar));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				server.run(line);
			} catch (Exception e) {
				System.out.println("Failed: " + line + ": " + (e.getCause() == null ? e : e.getCause()));
			}
		}
		server.stop();
	}

	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugins.add(plugin);
		// Bukkit calls onLoad before onEnable; here only onEnable is called.
		plugin.onEnable();
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	public void run(String line) throws Exception {
		String[] words = line.trim().split(" +");
		Player player = players.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "join":
			players.put(words[1], new Player(words[1], location(words, 2)));
			break;
		case "move":
			player.setLocation(location(words, 2));
			break;
		case "grant":
			player.grant(words[2]);
			break;
		case "block":
			world.getBlockAt(number(words[1]), number(words[2]), number(words[3])).setTypeId(number(words[4]));
			break;
		case "type":
			String text = line.trim().split(" +", 3)[2];
			if (text.startsWith("/")) {
				command(player, text.substring(1).split(" +"));
			} else {
				chat(player, text);
			}
			break;
		case "hit":
			Block block = words.length > 3 ? world.getBlockAt(number(words[3]), number(words[4]), number(words[5])) : null;
			pluginManager.callEvent(new PlayerInteractEvent(player, Action.valueOf(words[2]), block));
			break;
		case "wait":
			scheduler.advance(Long.parseLong(words[1]));
			break;
		default:
			if (line.trim().startsWith("/")) {
				command(console, line.trim().substring(1).split(" +"));
			} else {
				System.out.println("Actions: join, move, grant, block, type, hit, wait, /COMMAND, stop");
			}
		}
	}

	private Location location(String[] words, int from) {
		return new Location(world, Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
				Double.parseDouble(words[from + 2]));
	}

	private static int number(String word) {
		return Integer.parseInt(word);
	}

	private void command(CommandSender sender, String[] words) {
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null) {
				if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
					sender.sendMessage("Usage: /" + words[0]);
				}
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	private void chat(Player player, String text) throws Exception {
		// Handlers run on the calling thread, unlike Bukkit, which usually fires this event
		// asynchronously; the broadcast then uses the player's name, where Bukkit's default format
		// uses the display name.
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			for (Player other : players.values()) {
				other.sendMessage("<" + player.getName() + "> " + text);
			}
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Only the one world named world exists here, while Bukkit holds every loaded world.
	 */
	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}
}
