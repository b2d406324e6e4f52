// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.protocol.packets.worldmap;

/**
 * An entry of a map marker's context menu: its label and the command it runs.
 */
public class ContextMenuItem {
    public final String name;
    public final String command;

    public ContextMenuItem(String name, String command) {
        this.name = name;
        this.command = command;
    }
}
