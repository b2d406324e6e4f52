// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;

import java.util.HashMap;
import java.util.Map;

public class CommandRegistry {
    private final Map<String, CommandBase> commands = new HashMap<>();

    public void registerCommand(CommandBase command) {
        commands.put(command.getName(), command);
    }

    public CommandBase getCommand(String name) {
        return commands.get(name);
    }
}
