/*
 * Plugin entry point that wires storage and commands together. setup places a config folder beside
 * the plugin's data directory, hands it to the shared WaypointManager singleton, then registers
 * the /waypoint command tree. shutdown asks the same manager to save. Initialization comes first,
 * so the registered commands find the manager already set up.
 */
package me.lorrebex;

import com.hypixel.hytale.server.core.command.system.CommandRegistry;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;

import java.nio.file.Path;

import me.lorrebex.commands.WaypointCommand;
import me.lorrebex.waypoint.WaypointManager;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

public class SimpleWaypointPlugin extends JavaPlugin {

    private static final String CONFIG_FOLDER = "SimpleWaypoint_config";

    public SimpleWaypointPlugin(@NonNullDecl JavaPluginInit init) {
        super(init);
    }

    @Override
    protected void setup() {
        // Initialize WaypointManager with config directory
        // The config folder sits next to the plugin's data directory
        Path configDirectory = getDataDirectory().getParent().resolve(CONFIG_FOLDER);
        // For a data directory a/b, the manager is given a/SimpleWaypoint_config.
        WaypointManager.getInstance().initialize(configDirectory);

        // Register commands
        CommandRegistry commandRegistry = getCommandRegistry();
        commandRegistry.registerCommand(new WaypointCommand());
    }

    @Override
    protected void shutdown() {
        // Saving happens here, at shutdown, through the same singleton the commands write to.
        WaypointManager.getInstance().save();
    }
}
