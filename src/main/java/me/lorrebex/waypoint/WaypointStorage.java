/*
 * Reads and writes the waypoint maps as two pretty-printed JSON files in one data directory: one
 * keyed by player UUID string and then waypoint key, the other by waypoint key alone. Waypoints
 * pass through the private WaypointData class in both directions, so only name and x, y, z are
 * stored. Loads turn a missing or empty file into an empty ConcurrentHashMap and a read error into
 * an UncheckedIOException. Save creates the directory if needed and rewrites both files whole,
 * printing any IOException instead of throwing it.
 */
package me.lorrebex.waypoint;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WaypointStorage {
    private static final String PLAYER_WAYPOINTS_FILE = "waypoints.json";
    private static final String GLOBAL_WAYPOINTS_FILE = "global_waypoints.json";
    /**
     * Shared by all instances; Gson is thread-safe, and pretty printing keeps the files readable
     * by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private final Path dataDirectory;
    private final Path playerWaypointsFile;
    private final Path globalWaypointsFile;

    public WaypointStorage(Path dataDirectory) {
        this.dataDirectory = dataDirectory;
        this.playerWaypointsFile = dataDirectory.resolve(PLAYER_WAYPOINTS_FILE);
        this.globalWaypointsFile = dataDirectory.resolve(GLOBAL_WAYPOINTS_FILE);
    }

    public Map<UUID, Map<String, Waypoint>> loadPlayerWaypoints() {
        // No file yet, as on a first run, yields an empty map; the first save then creates the
        // file.
        if (!Files.exists(this.playerWaypointsFile)) {
            return new ConcurrentHashMap<>();
        }

        try {
            String json = Files.readString(this.playerWaypointsFile);
            // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds
            // WaypointData values instead of generic maps.
            Type type = new TypeToken<Map<String, Map<String, WaypointData>>>() {}.getType();
            Map<String, Map<String, WaypointData>> rawData = GSON.fromJson(json, type);

            // Gson returns null for an empty file or a bare null literal, which is treated like a
            // missing file.
            if (rawData == null) {
                return new ConcurrentHashMap<>();
            }

            Map<UUID, Map<String, Waypoint>> result = new ConcurrentHashMap<>();
            for (Map.Entry<String, Map<String, WaypointData>> playerEntry : rawData.entrySet()) {
                // A key that is not a UUID makes fromString throw IllegalArgumentException, which
                // the IOException handler below does not catch, so the load aborts with it.
                UUID playerUuid = UUID.fromString(playerEntry.getKey());
                // Concurrent inner maps, the same kind WaypointManager creates, since the manager
                // edits them in place.
                Map<String, Waypoint> waypoints = new ConcurrentHashMap<>();

                for (Map.Entry<String, WaypointData> waypointEntry : playerEntry.getValue().entrySet()) {
                    WaypointData data = waypointEntry.getValue();
                    // Keys are kept exactly as read; only name and coordinates are rebuilt into
                    // the Waypoint.
                    waypoints.put(waypointEntry.getKey(), new Waypoint(data.name, data.x, data.y, data.z));
                }

                result.put(playerUuid, waypoints);
            }

            return result;
        } catch (IOException e) {
            // A read failure stops the load rather than yield an empty map that the next save
            // would write over the file.
            throw new UncheckedIOException("Could not read " + this.playerWaypointsFile, e);
        }
    }

    public Map<String, Waypoint> loadGlobalWaypoints() {
        if (!Files.exists(this.globalWaypointsFile)) {
            return new ConcurrentHashMap<>();
        }

        try {
            String json = Files.readString(this.globalWaypointsFile);
            Type type = new TypeToken<Map<String, WaypointData>>() {}.getType();
            Map<String, WaypointData> rawData = GSON.fromJson(json, type);

            if (rawData == null) {
                return new ConcurrentHashMap<>();
            }

            Map<String, Waypoint> result = new ConcurrentHashMap<>();
            for (Map.Entry<String, WaypointData> entry : rawData.entrySet()) {
                WaypointData data = entry.getValue();
                result.put(entry.getKey(), new Waypoint(data.name, data.x, data.y, data.z));
            }

            return result;
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read " + this.globalWaypointsFile, e);
        }
    }

    public void save(Map<UUID, Map<String, Waypoint>> playerWaypoints, Map<String, Waypoint> globalWaypoints) {
        try {
            // Creates the directory and any missing parents, so a save before either file exists
            // still succeeds.
            if (!Files.exists(this.dataDirectory)) {
                Files.createDirectories(this.dataDirectory);
            }

            // Player file first; if writing it throws, the global file is not written on this
            // call.
            savePlayerWaypoints(playerWaypoints);
            saveGlobalWaypoints(globalWaypoints);
        } catch (IOException e) {
            // The error is printed and not rethrown, so WaypointManager callers such as
            // addWaypoint still return true after a failed write.
            e.printStackTrace();
        }
    }

    private void savePlayerWaypoints(Map<UUID, Map<String, Waypoint>> waypoints) throws IOException {
        Map<String, Map<String, WaypointData>> rawData = new HashMap<>();
        for (Map.Entry<UUID, Map<String, Waypoint>> playerEntry : waypoints.entrySet()) {
            Map<String, WaypointData> playerWaypoints = new HashMap<>();

            for (Map.Entry<String, Waypoint> waypointEntry : playerEntry.getValue().entrySet()) {
                Waypoint wp = waypointEntry.getValue();
                playerWaypoints.put(waypointEntry.getKey(), new WaypointData(
                        wp.getName(),
                        wp.getX(),
                        wp.getY(),
                        wp.getZ()
                ));
            }

            // UUIDs become their string form, the same form loadPlayerWaypoints parses back.
            rawData.put(playerEntry.getKey().toString(), playerWaypoints);
        }

        String json = GSON.toJson(rawData);
        // writeString with default options creates or truncates the file, so each save replaces
        // its whole contents.
        Files.writeString(this.playerWaypointsFile, json);
    }

    private void saveGlobalWaypoints(Map<String, Waypoint> waypoints) throws IOException {
        Map<String, WaypointData> rawData = new HashMap<>();
        for (Map.Entry<String, Waypoint> entry : waypoints.entrySet()) {
            Waypoint wp = entry.getValue();
            rawData.put(entry.getKey(), new WaypointData(
                    wp.getName(),
                    wp.getX(),
                    wp.getY(),
                    wp.getZ()
            ));
        }

        String json = GSON.toJson(rawData);
        Files.writeString(this.globalWaypointsFile, json);
    }

    /**
     * Plain shape that Gson serializes by field name; only these four values reach the files.
     */
    private static class WaypointData {
        String name;
        double x;
        double y;
        double z;

        WaypointData(String name, double x, double y, double z) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }
}
