// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.universe.world.worldmap;

import com.hypixel.hytale.server.core.asset.type.gameplay.GameplayConfig;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldMapTracker;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the marker providers of a world's map, by id.
 */
public class WorldMapManager {
    private final Map<String, MarkerProvider> markerProviders = new ConcurrentHashMap<>();

    public void addMarkerProvider(String id, MarkerProvider provider) {
        markerProviders.put(id, provider);
    }

    public Collection<MarkerProvider> getMarkerProviders() {
        return markerProviders.values();
    }

    /**
     * Sends markers to one player's tracker when the server updates that player's map.
     */
    public interface MarkerProvider {
        void update(World world, GameplayConfig gameplayConfig, WorldMapTracker tracker, int playerX, int playerY, int playerZ);
    }
}
