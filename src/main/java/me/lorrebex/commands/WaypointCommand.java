/*
 * Builds the /waypoint command tree: a parent that prints usage, four personal subcommands keyed
 * by the sender's UUID, and a global parent whose four subcommands act on one shared set. Most
 * handlers read the name argument and resolve the sender's entity ref on the calling thread. They
 * then pass the rest to world.execute, where components are read and WaypointManager is queried or
 * changed. New waypoints take their position from TransformComponent, and teleports are requested
 * by attaching a Teleport component. Global remove and list skip the player and world steps and
 * call the manager directly.
 */
package me.lorrebex.commands;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.arguments.types.ArgTypes;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Collection;

import me.lorrebex.waypoint.Waypoint;
import me.lorrebex.waypoint.WaypointManager;

import org.checkerframework.checker.nullness.compatqual.NonNullDecl;

/**
 * Parent command: /waypoint
 * Sends details if no subcommand is provided.
 */
public class WaypointCommand extends CommandBase {

    /**
     * Registers "waypoint" with five children; the global child adds a second level, so "/waypoint
     * global add" and "/waypoint add" are told apart only by their parent.
     */
    public WaypointCommand() {
        super("waypoint", "Manage your waypoints");
        // Permission nodes follow one pattern: "simplewaypoint", then "simplewaypoint.<sub>" for
        // personal subcommands and "simplewaypoint.global.<sub>" for global ones.
        requirePermission("simplewaypoint");

        addSubCommand(new AddCommand());
        addSubCommand(new RemoveCommand());
        addSubCommand(new ListCommand());
        addSubCommand(new TeleportCommand());
        addSubCommand(new GlobalCommand());
    }


    /**
     * Runs when /waypoint has no subcommand and only prints usage text, so it needs neither a
     * player sender nor the manager.
     */
    @Override
    protected void executeSync(@NonNullDecl CommandContext commandContext) {
        commandContext.sendMessage(Message.raw("Waypoint Commands:"));
        commandContext.sendMessage(Message.raw("  /waypoint add <name> - Create personal waypoint"));
        commandContext.sendMessage(Message.raw("  /waypoint remove <name> - Remove personal waypoint"));
        commandContext.sendMessage(Message.raw("  /waypoint list - List personal waypoints"));
        commandContext.sendMessage(Message.raw("  /waypoint tp <name> - Teleport to personal waypoint"));
        commandContext.sendMessage(Message.raw("  /waypoint global - Manage global waypoints"));
    }

    /**
     * Subcommand: /waypoint add <name>
     * Creates a personal waypoint at the player's current position.
     */
    private static class AddCommand extends CommandBase {
        /**
         * Handle returned by withRequiredArg; executeSync passes it to commandContext.get to read
         * the typed value.
         */
        private final RequiredArg<String> nameArg;

        public AddCommand() {
            super("add", "Create a waypoint at your current location");
            requirePermission("simplewaypoint.add");
            this.nameArg = withRequiredArg("name", "The waypoint name", ArgTypes.STRING);
        }

        @Override
        protected void executeSync(@NonNullDecl CommandContext commandContext) {
            // Adding needs a position from the sender's entity, so senders that are not players
            // stop here with a message.
            if (!commandContext.isPlayer()) {
                commandContext.sendMessage(Message.raw("This command can only be used by players!"));
                return;
            }

            // The name is read before the hop to the world thread and captured by the lambda.
            String name = commandContext.get(nameArg);

            // Resolves the sender to an entity reference; a null or invalid ref means there is no
            // entity to read a position from.
            Ref<EntityStore> playerEntityRef = commandContext.senderAsPlayerRef();
            if (playerEntityRef == null || !playerEntityRef.isValid()) {
                commandContext.sendMessage(Message.raw("Could not find player entity!"));
                return;
            }

            // The world comes from the store's external data, so the task below is queued on the
            // world that holds this player's entity.
            Store<EntityStore> store = playerEntityRef.getStore();
            EntityStore entityStore = store.getExternalData();
            World world = entityStore.getWorld();

            // Component reads and the manager call run inside world.execute rather than directly,
            // so nothing past this point runs in the calling thread.
            world.execute(() -> {
                // The entity may be gone by the time the task runs (for example, the player left),
                // so validity is checked again and the task quietly does nothing.
                if (!playerEntityRef.isValid()) {
                    return;
                }

                // PlayerRef supplies the UUID under which personal waypoints are stored.
                PlayerRef playerRef = store.getComponent(playerEntityRef, PlayerRef.getComponentType());
                if (playerRef == null) {
                    commandContext.sendMessage(Message.raw("Could not access player data!"));
                    return;
                }

                TransformComponent transform = store.getComponent(playerEntityRef, TransformComponent.getComponentType());
                if (transform == null) {
                    commandContext.sendMessage(Message.raw("Could not get player position!"));
                    return;
                }

                // Only x, y and z are copied into the Waypoint; the player's facing is not kept.
                Vector3d pos = transform.getPosition();
                Waypoint waypoint = new Waypoint(name, pos.x, pos.y, pos.z);
                WaypointManager manager = WaypointManager.getInstance();
                // Called before addWaypoint with the world the player is in; the teleport handlers
                // do not call it.
                manager.ensureProviderRegistered(world);

                // A false result is reported as a name clash. The reply rounds to one decimal, so
                // a position of 10.46, 64.0, -3.21 prints as "10.5, 64.0, -3.2", with separators
                // from the default locale.
                if (manager.addWaypoint(playerRef.getUuid(), waypoint)) {
                    commandContext.sendMessage(Message.raw("Waypoint '" + name + "' created at " +
                        String.format("%.1f, %.1f, %.1f", pos.x, pos.y, pos.z)));
                } else {
                    commandContext.sendMessage(Message.raw("A waypoint with that name already exists!"));
                }
            });
        }
    }

    /**
     * Subcommand: /waypoint remove <name>
     * Removes a personal waypoint by name.
     */
    private static class RemoveCommand extends CommandBase {
        private final RequiredArg<String> nameArg;

        public RemoveCommand() {
            super("remove", "Remove a waypoint");
            requirePermission("simplewaypoint.remove");
            this.nameArg = withRequiredArg("name", "The waypoint name", ArgTypes.STRING);
        }

        @Override
        protected void executeSync(@NonNullDecl CommandContext commandContext) {
            // Same checks as AddCommand: a player sender, then a valid entity ref, then the world
            // to run on.
            if (!commandContext.isPlayer()) {
                commandContext.sendMessage(Message.raw("This command can only be used by players!"));
                return;
            }

            String name = commandContext.get(nameArg);

            Ref<EntityStore> playerEntityRef = commandContext.senderAsPlayerRef();
            if (playerEntityRef == null || !playerEntityRef.isValid()) {
                commandContext.sendMessage(Message.raw("Could not find player entity!"));
                return;
            }

            Store<EntityStore> store = playerEntityRef.getStore();
            EntityStore entityStore = store.getExternalData();
            World world = entityStore.getWorld();

            world.execute(() -> {
                if (!playerEntityRef.isValid()) {
                    return;
                }

                // The UUID is the only thing read from the entity; removal does not need a
                // position.
                PlayerRef playerRef = store.getComponent(playerEntityRef, PlayerRef.getComponentType());
                if (playerRef == null) {
                    commandContext.sendMessage(Message.raw("Could not access player data!"));
                    return;
                }

                WaypointManager manager = WaypointManager.getInstance();
                // Lookup is by the UUID and the raw typed name; a null return is treated as "not
                // found".
                Waypoint removed = manager.removeWaypoint(playerRef.getUuid(), name);

                if (removed != null) {
                    commandContext.sendMessage(Message.raw("Waypoint '" + name + "' removed."));
                } else {
                    commandContext.sendMessage(Message.raw("Waypoint '" + name + "' not found!"));
                }
            });
        }
    }

    /**
     * Subcommand: /waypoint list
     * Lists all personal waypoints.
     */
    private static class ListCommand extends CommandBase {

        /**
         * Takes no argument, so only the sender's identity drives the result.
         */
        public ListCommand() {
            super("list", "List all your waypoints");
            requirePermission("simplewaypoint.list");
        }

        @Override
        protected void executeSync(@NonNullDecl CommandContext commandContext) {
            if (!commandContext.isPlayer()) {
                commandContext.sendMessage(Message.raw("This command can only be used by players!"));
                return;
            }

            Ref<EntityStore> playerEntityRef = commandContext.senderAsPlayerRef();
            if (playerEntityRef == null || !playerEntityRef.isValid()) {
                commandContext.sendMessage(Message.raw("Could not find player entity!"));
                return;
            }

            Store<EntityStore> store = playerEntityRef.getStore();
            EntityStore entityStore = store.getExternalData();
            World world = entityStore.getWorld();

            world.execute(() -> {
                if (!playerEntityRef.isValid()) {
                    return;
                }

                PlayerRef playerRef = store.getComponent(playerEntityRef, PlayerRef.getComponentType());
                if (playerRef == null) {
                    commandContext.sendMessage(Message.raw("Could not access player data!"));
                    return;
                }

                WaypointManager manager = WaypointManager.getInstance();
                // isEmpty is called on the result without a null check, so getWaypoints must
                // return an empty collection, not null, for a player with none.
                Collection<Waypoint> waypoints = manager.getWaypoints(playerRef.getUuid());

                if (waypoints.isEmpty()) {
                    commandContext.sendMessage(Message.raw("You have no waypoints. Use /waypoint add <name> to create one."));
                } else {
                    // Prints a count header, then one line per waypoint in the collection's
                    // iteration order, with coordinates rounded to one decimal.
                    commandContext.sendMessage(Message.raw("Your Waypoints (" + waypoints.size() + "):"));
                    for (Waypoint wp : waypoints) {
                        commandContext.sendMessage(Message.raw("  - " + wp.getName() + " at " +
                            String.format("%.1f, %.1f, %.1f", wp.getX(), wp.getY(), wp.getZ())));
                    }
                }
            });
        }
    }

    /**
     * Subcommand: /waypoint tp <name>
     * Teleports the player to a personal waypoint.
     */
    private static class TeleportCommand extends CommandBase {
        private final RequiredArg<String> nameArg;

        public TeleportCommand() {
            super("tp", "Teleport to a waypoint");
            requirePermission("simplewaypoint.tp");
            this.nameArg = withRequiredArg("name", "The waypoint name", ArgTypes.STRING);
        }

        @Override
        protected void executeSync(@NonNullDecl CommandContext commandContext) {
            if (!commandContext.isPlayer()) {
                commandContext.sendMessage(Message.raw("This command can only be used by players!"));
                return;
            }

            String name = commandContext.get(nameArg);

            Ref<EntityStore> playerEntityRef = commandContext.senderAsPlayerRef();
            if (playerEntityRef == null || !playerEntityRef.isValid()) {
                commandContext.sendMessage(Message.raw("Could not find player entity!"));
                return;
            }

            Store<EntityStore> store = playerEntityRef.getStore();
            EntityStore entityStore = store.getExternalData();
            World world = entityStore.getWorld();

            world.execute(() -> {
                if (!playerEntityRef.isValid()) {
                    return;
                }

                PlayerRef playerRef = store.getComponent(playerEntityRef, PlayerRef.getComponentType());
                if (playerRef == null) {
                    commandContext.sendMessage(Message.raw("Could not access player data!"));
                    return;
                }

                WaypointManager manager = WaypointManager.getInstance();
                // A null result ends the task with a message before any component is added to the
                // entity.
                Waypoint waypoint = manager.getWaypoint(playerRef.getUuid(), name);

                if (waypoint == null) {
                    commandContext.sendMessage(Message.raw("Waypoint '" + name + "' not found!"));
                    return;
                }

                // Use Teleport component for teleportation
                Vector3d targetPos = new Vector3d(waypoint.getX(), waypoint.getY(), waypoint.getZ());
                // Waypoints store no orientation, so the Teleport is built with a zero rotation
                // vector.
                Vector3f rotation = new Vector3f(0, 0, 0);

                Teleport teleport = new Teleport(targetPos, rotation);
                // The move is requested by attaching a Teleport component to the player's entity
                // rather than by editing TransformComponent here; the success message follows
                // right after.
                store.addComponent(playerEntityRef, Teleport.getComponentType(), teleport);

                commandContext.sendMessage(Message.raw("Teleported to '" + waypoint.getName() + "'!"));
            });
        }
    }

    /**
     * Subcommand: /waypoint global ...
     * Parent for global waypoint management.
     */
    private static class GlobalCommand extends CommandBase {

        /**
         * Second-level parent; its children use the same short names as the personal commands but
         * call the manager's global methods.
         */
        public GlobalCommand() {
            super("global", "Manage global waypoints");
            requirePermission("simplewaypoint.global");

            addSubCommand(new GlobalAddCommand());
            addSubCommand(new GlobalRemoveCommand());
            addSubCommand(new GlobalListCommand());
            addSubCommand(new GlobalTeleportCommand());
        }

        /**
         * Like the top-level usage handler, this prints help only and needs no player.
         */
        @Override
        protected void executeSync(@NonNullDecl CommandContext commandContext) {
            commandContext.sendMessage(Message.raw("Global Waypoint Commands:"));
            commandContext.sendMessage(Message.raw("  /waypoint global add <name> - Create global waypoint"));
            commandContext.sendMessage(Message.raw("  /waypoint global remove <name> - Remove global waypoint"));
            commandContext.sendMessage(Message.raw("  /waypoint global list - List all global waypoints"));
            commandContext.sendMessage(Message.raw("  /waypoint global tp <name> - Teleport to global waypoint"));
        }
    }

    /**
     * Subcommand: /waypoint global add <name>
     * Creates a global waypoint at the player's current position.
     */
    private static class GlobalAddCommand extends CommandBase {
        private final RequiredArg<String> nameArg;

        public GlobalAddCommand() {
            super("add", "Create a global waypoint at your current location");
            requirePermission("simplewaypoint.global.add");
            this.nameArg = withRequiredArg("name", "The waypoint name", ArgTypes.STRING);
        }

        @Override
        protected void executeSync(@NonNullDecl CommandContext commandContext) {
            if (!commandContext.isPlayer()) {
                commandContext.sendMessage(Message.raw("This command can only be used by players!"));
                return;
            }

            String name = commandContext.get(nameArg);

            Ref<EntityStore> playerEntityRef = commandContext.senderAsPlayerRef();
            if (playerEntityRef == null || !playerEntityRef.isValid()) {
                commandContext.sendMessage(Message.raw("Could not find player entity!"));
                return;
            }

            Store<EntityStore> store = playerEntityRef.getStore();
            EntityStore entityStore = store.getExternalData();
            World world = entityStore.getWorld();

            // The global variants keep the player and world checks only where a position or a
            // teleport target entity is needed.
            world.execute(() -> {
                if (!playerEntityRef.isValid()) {
                    return;
                }

                // No PlayerRef lookup here: global waypoints are not keyed by UUID, so only the
                // position is read.
                TransformComponent transform = store.getComponent(playerEntityRef, TransformComponent.getComponentType());
                if (transform == null) {
                    commandContext.sendMessage(Message.raw("Could not get player position!"));
                    return;
                }

                Vector3d pos = transform.getPosition();
                Waypoint waypoint = new Waypoint(name, pos.x, pos.y, pos.z);
                WaypointManager manager = WaypointManager.getInstance();
                // Made with the adding player's world, as in the personal add.
                manager.ensureProviderRegistered(world);

                // A false result means the shared set already holds that name, whoever created it.
                if (manager.addGlobalWaypoint(waypoint)) {
                    commandContext.sendMessage(Message.raw("Global waypoint '" + name + "' created at " +
                        String.format("%.1f, %.1f, %.1f", pos.x, pos.y, pos.z)));
                } else {
                    commandContext.sendMessage(Message.raw("A global waypoint with that name already exists!"));
                }
            });
        }
    }

    /**
     * Subcommand: /waypoint global remove <name>
     * Removes a global waypoint by name.
     */
    private static class GlobalRemoveCommand extends CommandBase {
        private final RequiredArg<String> nameArg;

        public GlobalRemoveCommand() {
            super("remove", "Remove a global waypoint");
            requirePermission("simplewaypoint.global.remove");
            this.nameArg = withRequiredArg("name", "The waypoint name", ArgTypes.STRING);
        }

        @Override
        protected void executeSync(@NonNullDecl CommandContext commandContext) {
            // There is no player or entity check and no world.execute hop; the removal runs on the
            // calling thread, so any sender allowed by the permission can use it.
            String name = commandContext.get(nameArg);

            WaypointManager manager = WaypointManager.getInstance();
            // A null return is reported as "not found"; otherwise the removed entry's name is
            // echoed as typed.
            Waypoint removed = manager.removeGlobalWaypoint(name);

            if (removed != null) {
                commandContext.sendMessage(Message.raw("Global waypoint '" + name + "' removed."));
            } else {
                commandContext.sendMessage(Message.raw("Global waypoint '" + name + "' not found!"));
            }
        }
    }

    /**
     * Subcommand: /waypoint global list
     * Lists all global waypoints.
     */
    private static class GlobalListCommand extends CommandBase {

        public GlobalListCommand() {
            super("list", "List all global waypoints");
            requirePermission("simplewaypoint.global.list");
        }

        @Override
        protected void executeSync(@NonNullDecl CommandContext commandContext) {
            WaypointManager manager = WaypointManager.getInstance();
            // Runs directly on the calling thread without needing a player sender; isEmpty is
            // called unchecked, so getGlobalWaypoints must return an empty collection rather than
            // null.
            Collection<Waypoint> waypoints = manager.getGlobalWaypoints();

            if (waypoints.isEmpty()) {
                commandContext.sendMessage(Message.raw("No global waypoints. Use /waypoint global add <name> to create one."));
            } else {
                commandContext.sendMessage(Message.raw("Global Waypoints (" + waypoints.size() + "):"));
                for (Waypoint wp : waypoints) {
                    commandContext.sendMessage(Message.raw("  - " + wp.getName() + " at " +
                        String.format("%.1f, %.1f, %.1f", wp.getX(), wp.getY(), wp.getZ())));
                }
            }
        }
    }

    /**
     * Subcommand: /waypoint global tp <name>
     * Teleports the player to a global waypoint.
     */
    private static class GlobalTeleportCommand extends CommandBase {
        private final RequiredArg<String> nameArg;

        public GlobalTeleportCommand() {
            super("tp", "Teleport to a global waypoint");
            requirePermission("simplewaypoint.global.tp");
            this.nameArg = withRequiredArg("name", "The waypoint name", ArgTypes.STRING);
        }

        @Override
        protected void executeSync(@NonNullDecl CommandContext commandContext) {
            if (!commandContext.isPlayer()) {
                commandContext.sendMessage(Message.raw("This command can only be used by players!"));
                return;
            }

            String name = commandContext.get(nameArg);

            Ref<EntityStore> playerEntityRef = commandContext.senderAsPlayerRef();
            if (playerEntityRef == null || !playerEntityRef.isValid()) {
                commandContext.sendMessage(Message.raw("Could not find player entity!"));
                return;
            }

            Store<EntityStore> store = playerEntityRef.getStore();
            EntityStore entityStore = store.getExternalData();
            World world = entityStore.getWorld();

            // The global lookup happens inside the world task because it is followed by adding a
            // component to the sender's entity.
            world.execute(() -> {
                if (!playerEntityRef.isValid()) {
                    return;
                }

                WaypointManager manager = WaypointManager.getInstance();
                // Resolved by name alone; no UUID is involved, so every player sees the same
                // entry.
                Waypoint waypoint = manager.getGlobalWaypoint(name);

                if (waypoint == null) {
                    commandContext.sendMessage(Message.raw("Global waypoint '" + name + "' not found!"));
                    return;
                }

                // Use Teleport component for teleportation
                Vector3d targetPos = new Vector3d(waypoint.getX(), waypoint.getY(), waypoint.getZ());
                // A zero rotation is used for the same reason as in the personal teleport:
                // waypoints store no facing.
                Vector3f rotation = new Vector3f(0, 0, 0);

                Teleport teleport = new Teleport(targetPos, rotation);
                // Same mechanism as the personal teleport: the Teleport component is added to the
                // sender's entity in that entity's store.
                store.addComponent(playerEntityRef, Teleport.getComponentType(), teleport);

                commandContext.sendMessage(Message.raw("Teleported to global waypoint '" + waypoint.getName() + "'!"));
            });
        }
    }

}
