// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.asset.type.gameplay;

public class GameplayConfig {
}
