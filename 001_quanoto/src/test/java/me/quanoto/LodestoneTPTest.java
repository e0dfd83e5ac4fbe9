/*
 * Each test builds a fresh Server, loads the compiled plug-in from target/classes and feeds it
 * console lines (join, grant, block, type, hit, wait). It then checks three things: the captured
 * output, the YAML files in plugins/LodestoneTP, and the static collections of LodestoneTP and
 * TeleportEvents. The files and those collections outlive a single test, so clear() empties them
 * first. start() must come before run(), and each run() returns only the text printed by its own
 * lines.
 */
package me.quanoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;
import org.junit.Test;

/** Drives LodestoneTP through the stand-in server, as a person at its console does. */
public class LodestoneTPTest {
	private static final File FOLDER = new File("plugins/LodestoneTP");
	private final StringBuilder output = new StringBuilder();
	private Server server;

	@Before
	public void clear() {
		// listFiles returns null for a folder that does not exist, so the folder is made first;
		// otherwise the loop would throw on the very first run.
		FOLDER.mkdirs();
		for (File file : FOLDER.listFiles()) {
			file.delete();
		}
		// URLClassLoader asks its parent first, so when target/classes is also on the test class
		// path the plug-in fills these same static collections, which would otherwise keep the
		// previous test's entries.
		LodestoneTP.lodestoneLocs.clear();
		LodestoneTP.lodestoneLocations.clear();
		TeleportEvents.teleportPlayer.clear();
	}

	/** Enables the plug-in; alice may set up and teleport, and stands on the activation block 49. */
	private void start() throws Exception {
		server = new Server();
		// Strips each section sign and the character after it, the codes ChatColor prints, so
		// expected strings can stay plain text.
		server.out = line -> output.append(line.replaceAll("\u00a7.", "")).append('\n');
		server.load(new File("target/classes"));
		// Her feet at 10.5 65 -4.5 fall in block 10,65,-5, since floor(-4.5) is -5, so the block
		// set to 49 at 10,64,-5 is directly under her.
		run("join alice 10.5 65 -4.5", "grant alice lodestonetp.setup", "grant alice lodestonetp.teleport",
				"block 10 64 -5 49", "block 30 64 30 49");
	}

	private String run(String... lines) throws Exception {
		output.setLength(0);
		for (String line : lines) {
			server.run(line);
		}
		return output.toString();
	}

	private static void write(String name, String text) throws Exception {
		Files.write(new File(FOLDER, name).toPath(), text.getBytes());
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(FOLDER, name).toPath()));
	}

	@Test
	public void enableCreatesBothFilesAndRegisters() throws Exception {
		start();
		// Comparing the exact text checks the default files' YAML layout as well as their values.
		assertEquals("ActivationBlockID: 49\n", read("config.yml"));
		assertEquals("LocationNames: []\n", read("locations.yml"));
		assertNotNull(server.getPluginManager().getPermission("lodestonetp.setup"));
		assertNotNull(server.getPluginManager().getPermission("lodestonetp.teleport"));
		assertEquals(49, LodestoneTP.getActivationBlockID());
	}

	@Test
	public void enableKeepsExistingFilesAndSkipsDefault() throws Exception {
		write("config.yml", "ActivationBlockID: 7\n");
		write("locations.yml", "LocationNames: [default, home]\nLocations: {default: '1,2,3,world', home: '10,65,-5,world'}\n");
		start();
		assertEquals("ActivationBlockID: 7\n", read("config.yml"));
		assertEquals(7, LodestoneTP.getActivationBlockID());
		// The stored name default is not loaded, so only home is in memory, and the list holds the
		// raw 'x,y,z,world' text.
		assertEquals(Collections.singleton("home"), LodestoneTP.lodestoneLocs.keySet());
		assertEquals(Arrays.asList("10,65,-5,world"), LodestoneTP.lodestoneLocations);
	}

	@Test
	public void disableRemovesPermissionsAndSavesWhatTheFilesHoldNow() throws Exception {
		start();
		// The flow list [edited] comes back in block style, which shows that disabling reads
		// locations.yml again and writes it through FileConfiguration's block-style dumper.
		write("locations.yml", "LocationNames: [edited]\n");
		server.stop();
		assertNull(server.getPluginManager().getPermission("lodestonetp.setup"));
		assertNull(server.getPluginManager().getPermission("lodestonetp.teleport"));
		assertEquals("LocationNames:\n- edited\n", read("locations.yml"));
	}

	@Test
	public void helpAndRefusal() throws Exception {
		start();
		assertEquals("[alice]          ** LodestoneTP **\n[alice] >> /Lodestone create <LocationName>\n"
				+ "[alice] >> /Lodestone delete <LocationName>\n[alice] >> /Lodestone list\n", run("type alice /lodestone"));
		// The Usage line comes from Server, which adds it when the command's executor returns
		// false.
		assertEquals("[bob] You Do Not Have Permission To Use This Command!\n[bob] Usage: /lodestone\n",
				run("join bob 0 65 0", "type bob /lodestone list"));
		assertEquals("Only Players Can Use This Command!\n", run("/lodestone list"));
	}

	@Test
	public void createAndDeleteWithoutNameShowUsage() throws Exception {
		start();
		assertEquals("[alice] >> Correct Arguments : /Lodestone create <LocationName>\n", run("type alice /lodestone create"));
		assertEquals("[alice] >> Correct Arguments : /Lodestone delete <LocationName>\n", run("type alice /lodestone delete"));
	}

	@Test
	public void listShowsStoredNamesButALeadingDefault() throws Exception {
		write("locations.yml", "LocationNames: [default, home]\nLocations: {home: '10,65,-5,world'}\n");
		start();
		assertEquals("[alice] Lodestone Locations: , home\n", run("type alice /lodestone list"));
	}

	@Test
	public void createStoresTheFeetPosition() throws Exception {
		start();
		assertEquals("[alice] >> Lodestone Location home Created.\n", run("type alice /lodestone create home"));
		YamlConfiguration stored = YamlConfiguration.loadConfiguration(new File(FOLDER, "locations.yml"));
		assertEquals(Arrays.asList("home"), stored.getList("LocationNames"));
		assertEquals("10,65,-5,world", stored.getString("Locations.home"));
		assertEquals(Arrays.asList("10,65,-5,world"), LodestoneTP.lodestoneLocations);
		assertEquals(-5, LodestoneTP.lodestoneLocs.get("home").getBlockZ());
	}

	@Test
	public void createRefusesATakenNameAndAnotherBlock() throws Exception {
		start();
		run("type alice /lodestone create home");
		assertEquals("[alice] >> Lodestone With This Name Is Already Made!\n", run("type alice /lodestone create home"));
		// Block 0,64,0 was never set, so it reads as type 0 and the create is refused; only home
		// stays stored.
		assertEquals("[alice] >> You Must Be Standing Ontop Of BlockID(49) To Create Lodestone Location!\n",
				run("move alice 0 65 0", "type alice /lodestone create other"));
		assertEquals(Collections.singleton("home"), LodestoneTP.lodestoneLocs.keySet());
	}

	@Test
	public void deleteRemovesFromFileAndMemory() throws Exception {
		start();
		run("type alice /lodestone create home");
		assertEquals("[alice] >> Lodestone Location home Deleted.\n", run("type alice /lodestone delete home"));
		YamlConfiguration stored = YamlConfiguration.loadConfiguration(new File(FOLDER, "locations.yml"));
		assertEquals(Collections.emptyList(), stored.getList("LocationNames"));
		assertFalse(stored.contains("Locations.home"));
		assertTrue(LodestoneTP.lodestoneLocs.isEmpty());
		assertTrue(LodestoneTP.lodestoneLocations.isEmpty());
		assertEquals("[alice] >> Lodestone Location Does Not Exist\n", run("type alice /lodestone delete home"));
	}

	@Test
	public void hitOnALodestoneListsDestinations() throws Exception {
		start();
		run("type alice /lodestone create home");
		assertEquals("[alice] >> Select One Location To Travel.\n[alice] >> Lodestone Teleportation Locations:  home\n",
				run("hit alice RIGHT_CLICK_BLOCK 10 64 -5"));
		assertEquals(Arrays.asList("alice"), TeleportEvents.teleportPlayer);
	}

	@Test
	public void hitOffALodestoneOnAirOnAnotherBlockAndWithoutPermission() throws Exception {
		start();
		assertEquals("[alice] >> Stand On Top Of Activator BlockID (49)\n"
				+ "[alice] >> Then Hit The Activator Block To Activate Teleportation.\n", run("hit alice LEFT_CLICK_BLOCK 10 64 -5"));
		// LEFT_CLICK_AIR carries no coordinates, so the event's block is null; neither that click
		// nor one on the type-0 block 0,64,0 prints anything.
		assertEquals("", run("hit alice LEFT_CLICK_AIR", "hit alice RIGHT_CLICK_BLOCK 0 64 0"));
		assertEquals("[bob] You Don't Have Permission To Use This Lodestone Teleportion.\n",
				run("join bob 10.5 65 -4.5", "hit bob LEFT_CLICK_BLOCK 10 64 -5"));
		assertTrue(TeleportEvents.teleportPlayer.isEmpty());
	}

	@Test
	public void chatSelectionTeleportsAfterFiveSeconds() throws Exception {
		start();
		// home is saved at 10,65,-5 and mine at 30,65,30; bob joins so that a chat line that was
		// not cancelled would also show up as his output.
		run("type alice /lodestone create home", "move alice 30.5 65 30.5", "type alice /lodestone create mine", "join bob 0 65 0",
				"hit alice RIGHT_CLICK_BLOCK 30 64 30");
		assertEquals("", run("type alice HOME"));
		// The countdown starts one tick after the choice. After 99 quiet ticks the teleport comes
		// on tick 101, which is 100 ticks, or five seconds at Minecraft's 20 ticks per second,
		// after the countdown began.
		assertEquals("[alice] Teleporting In 5 Second(s)...\n[alice] * potion CONFUSION 140 3\n[alice] * potion BLINDNESS 140 3\n"
				+ "[alice] * sound PORTAL 10.0 5.0\n", run("wait 1"));
		assertEquals("", run("wait 99"));
		// The target is the stored block corner, 10.0 65.0 -5.0, not the middle of the block, and
		// alice then leaves the waiting list.
		assertEquals("[alice] * sound PORTAL_TRAVEL 10.0 3.0\n[alice] * effect SMOKE 150\n[alice] * teleport 10.0 65.0 -5.0 world\n"
				+ "[alice] * effect SMOKE 150\n[alice] * sound PORTAL_TRIGGER 10.0 3.0\n[alice] * potion BLINDNESS 60 3\n"
				+ "[alice] >> You Are Now In home.\n", run("wait 1"));
		assertTrue(TeleportEvents.teleportPlayer.isEmpty());
	}

	@Test
	public void unknownNameKeepsSelectionAndCancelEndsIt() throws Exception {
		start();
		run("type alice /lodestone create home", "hit alice RIGHT_CLICK_BLOCK 10 64 -5");
		assertEquals("[alice] >> Error: Type One Of The Locations To Activate Lodestone!\n"
				+ "[alice] >> Type 'cancel' To Cancel Lodestone Teleportation.\n", run("type alice nowhere"));
		assertEquals("[alice] >> Lodestone Teleportation Cancelled!\n", run("type alice cancel"));
		// After cancel, home is plain chat shown to the only player, alice, and 101 ticks bring no
		// teleport.
		assertEquals("[alice] <alice> home\n", run("type alice home", "wait 101"));
	}
}
