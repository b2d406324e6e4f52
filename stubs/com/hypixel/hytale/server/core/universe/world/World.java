// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.universe.world;

import com.hypixel.hytale.server.core.universe.world.worldmap.WorldMapManager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A world: its map manager, and the tasks handed to it, which run when the server next calls
 * runTasks.
 */
public class World {
    private final WorldMapManager worldMapManager = new WorldMapManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public WorldMapManager getWorldMapManager() {
        return worldMapManager;
    }
}
