// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.protocol;

public class Transform {
    public Position position;
    public Direction orientation;
}
