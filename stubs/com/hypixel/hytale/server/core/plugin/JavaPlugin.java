// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.server.core.command.system.CommandRegistry;

import java.nio.file.Path;

/**
 * A plugin's base: the server calls setup() after creating it and shutdown() when it stops.
 */
public abstract class JavaPlugin {
    private final JavaPluginInit init;
    private final CommandRegistry commandRegistry = new CommandRegistry();

    public JavaPlugin(JavaPluginInit init) {
        this.init = init;
    }

    public Path getDataDirectory() {
        return init.getDataDirectory();
    }

    public CommandRegistry getCommandRegistry() {
        return commandRegistry;
    }

    protected void setup() {
    }

    protected void shutdown() {
    }
}
