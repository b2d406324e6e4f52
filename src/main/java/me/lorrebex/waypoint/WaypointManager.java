/*
 * Keeps each player's waypoints and the shared global waypoints in memory, both keyed by
 * lower-cased name. After every add or remove that changes a map, it hands both maps to
 * WaypointStorage to be written out. The single instance comes from getInstance, and initialize
 * swaps in the maps loaded from disk, so anything added before it is dropped.
 * ensureProviderRegistered attaches the marker provider to each world once, and that provider
 * reads back through getWaypoints and getGlobalWaypoints on every map update.
 */
package me.lorrebex.waypoint;

import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.worldmap.WorldMapManager;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WaypointManager {
    private static final WaypointManager INSTANCE = new WaypointManager();
    /**
     * Key under which the marker provider is added to each world's map manager.
     */
    private static final String PROVIDER_ID = "waypoints";

    // Player waypoints: UUID -> (Name -> Waypoint)
    private Map<UUID, Map<String, Waypoint>> playerWaypoints = new ConcurrentHashMap<>();
    // Global waypoints: Name -> Waypoint
    private Map<String, Waypoint> globalWaypoints = new ConcurrentHashMap<>();

    private final Set<World> registeredWorlds = ConcurrentHashMap.newKeySet();
    /**
     * Null until initialize finishes, which is what save checks.
     */
    private WaypointStorage storage;

    private WaypointManager() {
    }

    /**
     * If the global load throws, the player map has already been replaced but storage is still
     * null, so later saves do nothing.
     */
    public void initialize(Path dataDirectory) {
        WaypointStorage storage = new WaypointStorage(dataDirectory);
        this.playerWaypoints = storage.loadPlayerWaypoints();
        this.globalWaypoints = storage.loadGlobalWaypoints();
        // Set only once both files are read, so no save writes over a file that failed to load.
        this.storage = storage;
    }

    public void save() {
        // Until initialize has read both files, changes stay in memory only.
        if (this.storage != null) {
            this.storage.save(this.playerWaypoints, this.globalWaypoints);
        }
    }

    public void ensureProviderRegistered(World world) {
        if (world == null) {
            return;
        }

        // Set.add is true only the first time a world is seen, so repeated calls never register
        // the provider twice; the world is marked even when it has no map manager, so it is not
        // tried again.
        if (registeredWorlds.add(world)) {
            WorldMapManager mapManager = world.getWorldMapManager();
            if (mapManager != null) {
                mapManager.addMarkerProvider(PROVIDER_ID, WaypointMarkerProvider.INSTANCE);
            }
        }
    }

    public static WaypointManager getInstance() {
        return INSTANCE;
    }

    // --- Player Waypoints ---

    public boolean addWaypoint(UUID playerUuid, Waypoint waypoint) {
        Map<String, Waypoint> waypoints = playerWaypoints.computeIfAbsent(
                playerUuid,
                k -> new ConcurrentHashMap<>()
        );
        // Names that differ only in case share a key: after adding "Home", adding "HOME" returns
        // false, while the stored Waypoint keeps the name as typed.
        String key = waypoint.getName().toLowerCase();

        // A taken name is neither overwritten nor saved.
        if (waypoints.containsKey(key)) {
            return false;
        }

        waypoints.put(key, waypoint);
        save();
        return true;
    }

    public Waypoint removeWaypoint(UUID playerUuid, String waypointName) {
        Map<String, Waypoint> waypoints = playerWaypoints.get(playerUuid);
        if (waypoints == null) {
            return null;
        }

        // Lower-cased like the key, so "home" removes "Home"; files are written only when
        // something was removed.
        Waypoint removed = waypoints.remove(waypointName.toLowerCase());
        if (removed != null) {
            save();
        }
        return removed;
    }

    public Waypoint getWaypoint(UUID playerUuid, String waypointName) {
        Map<String, Waypoint> waypoints = playerWaypoints.get(playerUuid);
        if (waypoints == null) {
            return null;
        }

        return waypoints.get(waypointName.toLowerCase());
    }

    public Collection<Waypoint> getWaypoints(UUID playerUuid) {
        Map<String, Waypoint> waypoints = playerWaypoints.get(playerUuid);
        if (waypoints == null) {
            // A player with no waypoints gets an empty immutable list rather than null.
            return Collections.emptyList();
        }

        // Returns the map's live values view, not a copy, so later adds and removes show through
        // it.
        return waypoints.values();
    }

    // --- Global Waypoints ---

    public boolean addGlobalWaypoint(Waypoint waypoint) {
        String key = waypoint.getName().toLowerCase();

        if (globalWaypoints.containsKey(key)) {
            return false;
        }

        globalWaypoints.put(key, waypoint);
        save();
        return true;
    }

    public Waypoint removeGlobalWaypoint(String waypointName) {
        Waypoint removed = globalWaypoints.remove(waypointName.toLowerCase());
        if (removed != null) {
            save();
        }
        return removed;
    }

    public Waypoint getGlobalWaypoint(String waypointName) {
        return globalWaypoints.get(waypointName.toLowerCase());
    }

    public Collection<Waypoint> getGlobalWaypoints() {
        return globalWaypoints.values();
    }
}
