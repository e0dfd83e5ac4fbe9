/*
 * Each test starts a fresh Server, loads the compiled SimpleRoll plug-in from target/classes,
 * places three players and checks what each one is sent. Output keeps its format codes here, so
 * expected strings embed ChatColor values. A roll is random, so rolled() builds a regex that
 * accepts any number but makes bob and alice see the same one. clear() deletes the config file, so
 * each enable starts from the shipped defaults unless a test writes its own file first.
 */
package me.quanoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

/** Drives SimpleRoll through the stand-in server, as a person at its console does. */
public class SimpleRollTest {
	private static final File CONFIG = new File("plugins/SimpleRoll/config.yml");
	private static final String SHIPPED = "DefaultRoll: 6\nChatDistance: 10\nUseNickNames: false\nBoldMessage: false\n";
	private final StringBuilder output = new StringBuilder();
	private Server server;

	@Before
	public void clear() {
		CONFIG.delete();
	}

	/** Enables the plug-in; alice may roll, bob stands 10 blocks away on two axes, carol 11 on one. */
	private void start() throws Exception {
		server = new Server();
		server.out = line -> output.append(line).append('\n');
		server.load(new File("target/classes"));
		// With ChatDistance 10, Player.getNearbyEntities compares each axis with <=, so bob, 10
		// away on x and z, counts as near, while carol, 11 away on x, does not.
		run("join alice 0 65 0", "join bob 10 65 -10", "join carol 11 65 0", "grant alice Simpleroll.roll");
	}

	private String run(String... lines) throws Exception {
		output.setLength(0);
		for (String line : lines) {
			server.run(line);
		}
		return output.toString();
	}

	/**
	 * The \1 repeats the first captured number, so bob's and alice's lines must report the same
	 * roll, and bob's line must come first.
	 */
	private static String rolled(String name, int outOf) {
		return "\\[bob\\] " + name + " Has Rolled ([0-9]+) Out Of " + outOf + "\\.\n\\[alice\\] " + name + " Has Rolled \\1 Out Of "
				+ outOf + "\\.\n";
	}

	@Test
	public void enableCreatesConfigAndRegisters() throws Exception {
		start();
		assertEquals(SHIPPED, new String(Files.readAllBytes(CONFIG.toPath())));
		assertNotNull(server.getPluginManager().getPermission("Simpleroll.roll"));
		assertEquals(6, SimpleRoll.getDefaultRollNumber());
		assertEquals(10, SimpleRoll.getChatDistance());
	}

	@Test
	public void disableSavesTheConfigLoadedAtEnable() throws Exception {
		start();
		Files.write(CONFIG.toPath(), "DefaultRoll: 99\n".getBytes());
		server.stop();
		// The edited file is overwritten on disable with what enable loaded, not with what the
		// disk holds now.
		assertEquals(SHIPPED, new String(Files.readAllBytes(CONFIG.toPath())));
		assertNull(server.getPluginManager().getPermission("Simpleroll.roll"));
	}

	@Test
	public void rollReachesOnlyPlayersWithinChatDistance() throws Exception {
		start();
		assertTrue(run("type alice /roll").matches(rolled("alice", 6)));
	}

	@Test
	public void rollUpToN() throws Exception {
		start();
		assertTrue(run("type alice /roll 20").matches(rolled("alice", 20)));
		Set<Integer> outcomes = new HashSet<Integer>();
		// 200 draws of roll(3) must give exactly 1, 2 and 3; the chance of missing a value is at
		// most 3·(2/3)^200, far below one in a billion.
		for (int i = 0; i < 200; i++) {
			outcomes.add(new RollExecutor().roll(3));
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3)), outcomes);
	}

	@Test
	public void existingConfigWithNickNamesBoldAndANegativeDefault() throws Exception {
		CONFIG.getParentFile().mkdirs();
		String config = "DefaultRoll: -4\nChatDistance: 10\nUseNickNames: true\nBoldMessage: true\n";
		Files.write(CONFIG.toPath(), config.getBytes());
		start();
		server.getPlayer("alice").setDisplayName("Al");
		// The test expects the -4 default to roll out of 4 and the bold nickname Al to stand for
		// alice; enabling leaves the existing file unchanged.
		assertTrue(run("type alice /roll").matches(rolled(ChatColor.BOLD + "Al", 4)));
		assertEquals(config, new String(Files.readAllBytes(CONFIG.toPath())));
	}

	@Test
	public void badNumbersHelpAndRefusal() throws Exception {
		start();
		String nonNegative = "[alice] " + ChatColor.DARK_AQUA + ChatColor.BOLD + "Must Be A Non Negative Integer.\n";
		String usage = "[alice] " + ChatColor.DARK_AQUA + ChatColor.BOLD + "Correct Arguments : /roll <integer>\n";
		assertEquals(nonNegative, run("type alice /roll 0"));
		assertEquals(nonNegative, run("type alice /roll -3"));
		// No Usage line follows these replies, so the executor returned true here; Server adds
		// that line only when the executor returns false.
		assertEquals(usage, run("type alice /roll help"));
		assertEquals(usage, run("type alice /roll six"));
		assertEquals("[carol] " + ChatColor.DARK_RED + ChatColor.BOLD + "You Don't Have Permission To Use This Command.\n",
				run("type carol /roll"));
		assertEquals(ChatColor.DARK_RED + "" + ChatColor.BOLD + "Only Players Can Use This Command.\n", run("/roll"));
	}
}
