// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.protocol.packets.worldmap.MapMarker;
import com.hypixel.hytale.server.core.entity.entities.Player;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One player's world map: the markers sent to it, by id.
 */
public class WorldMapTracker {
    private final Player player;
    private final Map<String, MapMarker> sentMarkers = new LinkedHashMap<>();

    public WorldMapTracker(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Builds the marker with the factory and keeps it as sent, replacing one of the same id.
     */
    public <T> void trySendMarker(int playerX, int playerY, int playerZ, Vector3d position, float yaw,
                                  String markerId, String name, T param, MarkerFactory<T> factory) {
        sentMarkers.put(markerId, factory.create(markerId, name, param));
    }

    public Map<String, MapMarker> getSentMarkers() {
        return sentMarkers;
    }

    public interface MarkerFactory<T> {
        MapMarker create(String id, String name, T param);
    }
}
