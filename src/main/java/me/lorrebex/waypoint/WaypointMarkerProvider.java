/*
 * Supplies the world map with waypoint markers: each update call for a player offers that player's
 * own waypoints, then every global waypoint, to the player's tracker, reading both lists fresh
 * from WaypointManager each time. Each offer carries a marker id, a label, the marker position and
 * a factory that builds the MapMarker. Built markers share one icon, a zero orientation and two
 * context menu entries whose command text names the waypoint. The shared instance is the one
 * WaypointManager adds to each world's map manager.
 */
package me.lorrebex.waypoint;

import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.protocol.Direction;
import com.hypixel.hytale.protocol.Position;
import com.hypixel.hytale.protocol.Transform;
import com.hypixel.hytale.protocol.packets.worldmap.ContextMenuItem;
import com.hypixel.hytale.protocol.packets.worldmap.MapMarker;
import com.hypixel.hytale.server.core.asset.type.gameplay.GameplayConfig;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldMapTracker;
import com.hypixel.hytale.server.core.universe.world.worldmap.WorldMapManager;

import java.util.Collection;
import java.util.UUID;

public class WaypointMarkerProvider implements WorldMapManager.MarkerProvider {
    /**
     * One shared instance, registered unchanged on every world.
     */
    public static final WaypointMarkerProvider INSTANCE = new WaypointMarkerProvider();

    private WaypointMarkerProvider() {
    }

    @Override
    public void update(World world, GameplayConfig gameplayConfig, WorldMapTracker tracker, int playerX, int playerY, int playerZ) {
        Player player = tracker.getPlayer();
        // Without a player there is no UUID to look waypoints up by, so nothing is sent.
        if (player == null) {
            return;
        }

        UUID playerUuid = player.getPlayerRef().getUuid();
        WaypointManager manager = WaypointManager.getInstance();

        // 1. Add Player Waypoints
        Collection<Waypoint> waypoints = manager.getWaypoints(playerUuid);
        // An unknown player gets an empty list, so this loop simply does not run.
        for (Waypoint waypoint : waypoints) {
            String markerId = waypoint.getMarkerId(playerUuid.toString());
            Vector3d markerPos = new Vector3d(waypoint.getX(), waypoint.getY(), waypoint.getZ());

            tracker.trySendMarker(
                    playerX, playerY, playerZ,
                    markerPos, 0.0f, markerId, waypoint.getName(),
                    waypoint,
                    (id, name, wp) -> createPlayerMarker(id, name, wp)
            );
        }

        // 2. Add Global Waypoints
        Collection<Waypoint> globalWaypoints = manager.getGlobalWaypoints();
        for (Waypoint waypoint : globalWaypoints) {
            // Prefixed, lower-cased id, one per global key: a waypoint named "Market" gets
            // "global_market" and the label "[Global] Market".
            String markerId = "global_" + waypoint.getName().toLowerCase();
            Vector3d markerPos = new Vector3d(waypoint.getX(), waypoint.getY(), waypoint.getZ());

            tracker.trySendMarker(
                    playerX, playerY, playerZ,
                    markerPos, 0.0f, markerId, "[Global] " + waypoint.getName(),
                    waypoint,
                    (id, name, wp) -> createGlobalMarker(id, name, wp)
            );
        }
    }

    private static MapMarker createPlayerMarker(String id, String name, Waypoint waypoint) {
        Transform transform = createTransform(waypoint);
        // Each entry's second string embeds the waypoint's stored name, e.g. "waypoint tp Home";
        // the global variant below uses "waypoint global tp" instead.
        ContextMenuItem[] contextItems = new ContextMenuItem[]{
                new ContextMenuItem("Teleport", "waypoint tp " + waypoint.getName()),
                new ContextMenuItem("Remove", "waypoint remove " + waypoint.getName())
        };
        return new MapMarker(id, name, "Spawn.png", transform, contextItems);
    }

    private static MapMarker createGlobalMarker(String id, String name, Waypoint waypoint) {
        Transform transform = createTransform(waypoint);
        ContextMenuItem[] contextItems = new ContextMenuItem[]{
                new ContextMenuItem("Teleport", "waypoint global tp " + waypoint.getName()),
                new ContextMenuItem("Remove", "waypoint global remove " + waypoint.getName())
        };
        return new MapMarker(id, name, "Spawn.png", transform, contextItems);
    }

    private static Transform createTransform(Waypoint waypoint) {
        Position position = new Position(waypoint.getX(), waypoint.getY(), waypoint.getZ());
        // All-zero orientation, as waypoints hold only a position.
        Direction orientation = new Direction(0.0F, 0.0F, 0.0F);
        Transform transform = new Transform();
        transform.position = position;
        transform.orientation = orientation;
        return transform;
    }
}
