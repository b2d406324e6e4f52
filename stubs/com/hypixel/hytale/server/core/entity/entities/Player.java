// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.server.core.universe.PlayerRef;

public class Player {
    private final PlayerRef playerRef;

    public Player(PlayerRef playerRef) {
        this.playerRef = playerRef;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }
}
