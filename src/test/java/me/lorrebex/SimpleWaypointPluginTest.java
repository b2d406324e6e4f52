/*
 * Runs the waypoint plugin end to end through StandInServer.main. Each test may first write JSON
 * into the plugin's config folder under a fresh temporary server folder, then feeds typed lines on
 * standard input and checks what was printed and the files left behind. Lines starting with "/"
 * come from the player and bare lines come from the console. When the input runs out, the session
 * ends as if "stop" had been typed, so the plugin's shutdown runs in every test.
 */
package me.lorrebex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hypixel.hytale.server.core.plugin.StandInServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the plugin as the stand-in server does, in a fresh server folder, types lines
 * and reads what is printed and written.
 */
class SimpleWaypointPluginTest {
    /**
     * A name-based UUID from the UTF-8 bytes of "Player", computed the same way as StandInServer's
     * PLAYER_UUID. Waypoints written under this key therefore belong to the one simulated player.
     */
    private static final String PLAYER = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)).toString();
    /**
     * A waypoint object named Home at 1, 2, 3, used as a value inside waypoints.json fixtures.
     */
    private static final String HOME = "{\"name\": \"Home\", \"x\": 1.0, \"y\": 2.0, \"z\": 3.0}";

    /**
     * JUnit gives each test a new, empty folder, so nothing carries over between tests.
     * waypointsAreReadBackAfterRestart gets persistence only by calling run twice on the same
     * folder.
     */
    @TempDir
    Path server;

    /**
     * The folder inside the server folder where the plugin's two JSON files are read and written.
     */
    private Path config(String file) {
        return server.resolve("mods/SimpleWaypoint_config").resolve(file);
    }

    private void write(String file, String json) throws Exception {
        // A fresh temporary folder has no config folder, so it is created before writing.
        Files.createDirectories(config(file).getParent());
        // Writes the text as UTF-8 and replaces any file already there.
        Files.writeString(config(file), json);
    }

    /**
     * Runs one whole server session and returns everything it printed. The lines are joined with
     * "\n" and no trailing newline, but readLine still returns the last line before reporting end
     * of input.
     */
    private String run(String... lines) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(StandardCharsets.UTF_8)));
        // Autoflush and UTF-8 match the UTF-8 decoding of the captured bytes on return.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            StandInServer.main(new String[]{server.toString()});
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    void startLoadsBothFilesAndRegistersWaypoint() throws Exception {
        // The player file is keyed by player UUID and then by lower-cased waypoint name; the
        // global file is keyed by lower-cased name only.
        write("waypoints.json", "{\"" + PLAYER + "\": {\"home\": " + HOME + "}}");
        write("global_waypoints.json", "{\"spawn\": {\"name\": \"Spawn\", \"x\": 4.0, \"y\": 5.0, \"z\": 6.0}}");
        String out = run("/waypoint list", "/waypoint global list");
        assertTrue(out.contains("  - Home at 1.0, 2.0, 3.0"), out);
        assertTrue(out.contains("  - Spawn at 4.0, 5.0, 6.0"), out);

        // In ISO-8859-1 the é becomes one byte (0xE9), which on its own is not a valid UTF-8
        // sequence.
        byte[] unreadable = ("{\"" + PLAYER + "\": {\"caf\u00e9\": " + HOME + "}}").getBytes(StandardCharsets.ISO_8859_1);
        Files.write(config("waypoints.json"), unreadable);
        // Loading this file must fail with UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> run("/waypoint add home", "stop"));
        // The file's bytes must be unchanged afterwards, so a failed load must not lead to the
        // file being overwritten.
        assertArrayEquals(unreadable, Files.readAllBytes(config("waypoints.json")));
    }

    @Test
    void stopWritesBothFiles() throws Exception {
        // With no existing files and no commands, stopping writes each file as the empty JSON
        // object.
        run("stop");
        assertEquals("{}", Files.readString(config("waypoints.json")));
        assertEquals("{}", Files.readString(config("global_waypoints.json")));
    }

    @Test
    void waypointAloneShowsHelp() throws Exception {
        assertTrue(run("/waypoint").contains("Waypoint Commands:\n  /waypoint add <name> - Create personal waypoint"));
    }

    @Test
    void addSavesWaypointAtPlayerPosition() throws Exception {
        // The player starts at 0, 64, 0; "move" sets a new position, and the add records it.
        String out = run("move 10 70 -5", "/waypoint add Home");
        assertTrue(out.contains("Waypoint 'Home' created at 10.0, 70.0, -5.0"), out);
        // The key is lower-cased while the stored name keeps its case. The six-space indent shows
        // the waypoint nested two levels deep, inside the player's UUID object.
        assertTrue(Files.readString(config("waypoints.json")).contains("\"home\": {\n      \"name\": \"Home\""));
    }

    @Test
    void removeDeletesWaypoint() throws Exception {
        // Removal matches the name in any case and echoes it as typed; the list that follows is
        // empty.
        String out = run("/waypoint add home", "/waypoint remove HOME", "/waypoint list");
        assertTrue(out.contains("Waypoint 'HOME' removed.\nYou have no waypoints."), out);
    }

    @Test
    void listShowsOwnWaypointsOrHint() throws Exception {
        // Waypoint a is taken at the start position 0, 64, 0, and b after the move to 1, 2, 3.
        String out = run("/waypoint list", "/waypoint add a", "move 1 2 3", "/waypoint add b", "/waypoint list");
        assertTrue(out.contains("You have no waypoints. Use /waypoint add <name> to create one."), out);
        assertTrue(out.contains("Your Waypoints (2):"), out);
        assertTrue(out.contains("  - a at 0.0, 64.0, 0.0") && out.contains("  - b at 1.0, 2.0, 3.0"), out);
    }

    @Test
    void tpMovesPlayerToWaypoint() throws Exception {
        String out = run("move 5 6 7", "/waypoint add here", "move 0 0 0", "/waypoint tp here");
        // The server applies the teleport after the command returns and then prints the new
        // position, so both messages appear back to back.
        assertTrue(out.contains("Teleported to 'here'!\nPlayer at 5.0, 6.0, 7.0"), out);
    }

    @Test
    void globalAloneShowsGlobalHelp() throws Exception {
        assertTrue(run("/waypoint global").contains("Global Waypoint Commands:"));
    }

    @Test
    void globalAddSavesWaypointAtPlayerPosition() throws Exception {
        String out = run("move 1 2 3", "/waypoint global add Spawn");
        assertTrue(out.contains("Global waypoint 'Spawn' created at 1.0, 2.0, 3.0"), out);
        // Four spaces here against six for personal waypoints: global waypoints sit one level
        // deep.
        assertTrue(Files.readString(config("global_waypoints.json")).contains("\"spawn\": {\n    \"name\": \"Spawn\""));
    }

    @Test
    void globalRemoveFromPlayerAndConsole() throws Exception {
        // The bare line is run by the console, so removing a global waypoint works from both
        // senders, and "B" matches b in any case.
        String out = run("/waypoint global add a", "/waypoint global add b",
                "/waypoint global remove a", "waypoint global remove B", "waypoint global list");
        assertTrue(out.contains("Global waypoint 'a' removed.\nGlobal waypoint 'B' removed.\nNo global waypoints."), out);
    }

    @Test
    void globalListFromPlayerAndConsole() throws Exception {
        String out = run("waypoint global list", "/waypoint global add Spawn", "/waypoint global list", "waypoint global list");
        assertTrue(out.contains("No global waypoints. Use /waypoint global add <name> to create one."), out);
        String listed = "Global Waypoints (1):\n  - Spawn at 0.0, 64.0, 0.0\n";
        // The player's list and the console's list must print the same block, one right after the
        // other.
        assertTrue(out.contains(listed + listed), out);
    }

    @Test
    void globalTpMovesPlayerToWaypoint() throws Exception {
        String out = run("move 5 6 7", "/waypoint global add there", "move 0 0 0", "/waypoint global tp there");
        assertTrue(out.contains("Teleported to global waypoint 'there'!\nPlayer at 5.0, 6.0, 7.0"), out);
    }

    @Test
    void mapShowsOwnAndGlobalMarkersWithItems() throws Exception {
        // The first "map" runs before any waypoint exists.
        String out = run("map", "/waypoint add Home", "/waypoint global add Spawn", "map");
        assertTrue(out.contains("No markers on the map."), out);
        // A personal marker id is the player's UUID plus "_" and the lower-cased name. Its menu
        // commands carry no leading slash.
        assertTrue(out.contains("Marker " + PLAYER + "_home: Home at 0.0, 64.0, 0.0"
                + " [Teleport: waypoint tp Home] [Remove: waypoint remove Home]"), out);
        // A global marker has the id "global_" plus the lower-cased name, and "[Global]" in front
        // of its name.
        assertTrue(out.contains("Marker global_spawn: [Global] Spawn at 0.0, 64.0, 0.0"
                + " [Teleport: waypoint global tp Spawn] [Remove: waypoint global remove Spawn]"), out);
    }

    @Test
    void eachPlayerSeesOnlyTheirOwnWaypoints() throws Exception {
        // The random UUID owns another player's home, which the simulated player must neither list
        // nor reach.
        write("waypoints.json", "{\"" + UUID.randomUUID() + "\": {\"home\": " + HOME + "}, \""
                + PLAYER + "\": {\"mine\": {\"name\": \"Mine\", \"x\": 0.0, \"y\": 0.0, \"z\": 0.0}}}");
        String out = run("/waypoint list", "/waypoint tp home");
        assertTrue(out.contains("Your Waypoints (1):\n  - Mine at 0.0, 0.0, 0.0\nWaypoint 'home' not found!"), out);
    }

    @Test
    void nameClashInAnyCasingIsRefused() throws Exception {
        // The second add of each kind must be refused, since names clash regardless of case.
        String out = run("/waypoint add Home", "/waypoint add hOME", "/waypoint global add Home", "/waypoint global add HOME");
        assertTrue(out.contains("A waypoint with that name already exists!"), out);
        assertTrue(out.contains("A global waypoint with that name already exists!"), out);
    }

    @Test
    void consoleIsRefusedForPlayerOnlyCommands() throws Exception {
        String refused = "This command can only be used by players!\n";
        String out = run("waypoint add a", "waypoint remove a", "waypoint list", "waypoint tp a",
                "waypoint global add a", "waypoint global tp a");
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of refusals, even when the message ends the output. Six console commands give
        // 6.
        assertEquals(6, out.split(refused, -1).length - 1, out);
        assertFalse(out.contains("created"), out);
    }

    @Test
    void unknownNamesAreReported() throws Exception {
        // The four failures must be reported in the order they were typed.
        String out = run("/waypoint remove x", "/waypoint tp x", "/waypoint global remove x", "/waypoint global tp x");
        assertTrue(out.contains("Waypoint 'x' not found!\nWaypoint 'x' not found!\n"
                + "Global waypoint 'x' not found!\nGlobal waypoint 'x' not found!"), out);
    }

    @Test
    void waypointsAreReadBackAfterRestart() throws Exception {
        // The "stop" ends the first session and saves. The second session reads the same folder
        // back, so upper-case lookups find the saved names and adding "home" clashes with the
        // loaded "Home".
        run("move 1 2 3", "/waypoint add Home", "/waypoint global add Spawn", "stop");
        String out = run("/waypoint tp HOME", "/waypoint global tp SPAWN", "/waypoint add home");
        assertTrue(out.contains("Teleported to 'Home'!\nPlayer at 1.0, 2.0, 3.0"), out);
        assertTrue(out.contains("Teleported to global waypoint 'Spawn'!"), out);
        assertTrue(out.contains("A waypoint with that name already exists!"), out);
    }

    @Test
    void emptyFilesAreReadAsNoWaypoints() throws Exception {
        // Zero-byte files must load as no waypoints rather than fail.
        write("waypoints.json", "");
        write("global_waypoints.json", "");
        String out = run("/waypoint list", "/waypoint global list");
        assertTrue(out.contains("You have no waypoints.") && out.contains("No global waypoints."), out);
    }
}
