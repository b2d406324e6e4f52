// Stand-in for the Hytale server: a short console that loads the plugin by its manifest.json and
// runs it from typed lines. Not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.plugin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.protocol.Position;
import com.hypixel.hytale.protocol.packets.worldmap.ContextMenuItem;
import com.hypixel.hytale.protocol.packets.worldmap.MapMarker;
import com.hypixel.hytale.server.core.asset.type.gameplay.GameplayConfig;
import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.command.system.basecommands.CommandBase;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.modules.entity.component.TransformComponent;
import com.hypixel.hytale.server.core.modules.entity.teleport.Teleport;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.WorldMapTracker;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.hypixel.hytale.server.core.universe.world.worldmap.WorldMapManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Usage: StandInServer [server folder] [permission node ...]. The folder is "run" when none is
 * given; the player holds the nodes given, or every node when none is, and the console holds
 * every node. Lines: "/command" from the player, "command" from the console, "move x y z",
 * "map" and "stop".
 */
public class StandInServer {
    private static final UUID PLAYER_UUID = UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8));

    public static void main(String[] args) throws Exception {
        Path serverFolder = Path.of(args.length > 0 ? args[0] : "run");
        Set<String> playerNodes = args.length > 1 ? Set.of(Arrays.copyOfRange(args, 1, args.length)) : null;

        JsonObject manifest;
        try (Reader reader = new InputStreamReader(StandInServer.class.getResourceAsStream("/manifest.json"), StandardCharsets.UTF_8)) {
            manifest = JsonParser.parseReader(reader).getAsJsonObject();
        }
        String pluginName = manifest.get("Group").getAsString() + "_" + manifest.get("Name").getAsString();
        JavaPluginInit init = new JavaPluginInit(serverFolder.resolve("mods").resolve(pluginName));
        JavaPlugin plugin = (JavaPlugin) Class.forName(manifest.get("Main").getAsString())
                .getConstructor(JavaPluginInit.class).newInstance(init);
        plugin.setup();
        System.out.println("Loaded " + pluginName + " " + manifest.get("Version").getAsString());

        World world = new World();
        Store<EntityStore> store = new Store<>(new EntityStore(world));
        Ref<EntityStore> player = store.addEntity();
        PlayerRef playerRef = new PlayerRef(PLAYER_UUID);
        TransformComponent transform = new TransformComponent(new Vector3d(0, 64, 0));
        store.addComponent(player, PlayerRef.getComponentType(), playerRef);
        store.addComponent(player, TransformComponent.getComponentType(), transform);
        WorldMapTracker tracker = new WorldMapTracker(new Player(playerRef));
        System.out.println("Player " + PLAYER_UUID + " joined at " + format(transform.getPosition()));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            String[] words = line.trim().split("\\s+");
            if (words[0].equals("move")) {
                try {
                    transform.setPosition(new Vector3d(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])));
                    System.out.println("Player at " + format(transform.getPosition()));
                } catch (RuntimeException e) {
                    System.out.println("Usage: move <x> <y> <z>");
                }
            } else if (words[0].equals("map")) {
                showMap(world, tracker, transform.getPosition());
            } else if (words[0].startsWith("/")) {
                words[0] = words[0].substring(1);
                dispatch(plugin, words, player, playerNodes);
            } else if (!words[0].isEmpty()) {
                dispatch(plugin, words, null, null);
            }

            world.runTasks();
            Teleport teleport = store.getComponent(player, Teleport.getComponentType());
            if (teleport != null) {
                transform.setPosition(teleport.getPosition());
                store.removeComponent(player, Teleport.getComponentType());
                System.out.println("Player at " + format(transform.getPosition()));
            }
        }

        plugin.shutdown();
        System.out.println("Server stopped");
    }

    /**
     * Descends through the sub-commands that the words name, checking each one's permission node
     * on the way, and fills the required arguments with the words left. Nodes null: every node.
     */
    private static void dispatch(JavaPlugin plugin, String[] words, Ref<EntityStore> sender, Set<String> nodes) {
        CommandBase command = plugin.getCommandRegistry().getCommand(words[0]);
        if (command == null) {
            System.out.println("Unknown command: " + words[0]);
            return;
        }

        String usage = "/" + words[0];
        int next = 1;
        while (true) {
            String permission = command.getPermission();
            if (nodes != null && permission != null && !nodes.contains(permission)) {
                System.out.println("You lack the permission " + permission + " for " + usage);
                return;
            }
            CommandBase subCommand = next < words.length ? command.getSubCommand(words[next]) : null;
            if (subCommand == null) {
                break;
            }
            command = subCommand;
            usage += " " + words[next++];
        }

        List<RequiredArg<?>> required = command.getRequiredArgs();
        if (words.length - next != required.size()) {
            for (RequiredArg<?> argument : required) {
                usage += " <" + argument.getName() + ">";
            }
            System.out.println((words.length - next < required.size() ? "Missing argument" : "Too many arguments")
                    + ". Usage: " + usage + " - " + command.getDescription());
            return;
        }

        Map<RequiredArg<?>, Object> values = new HashMap<>();
        for (int i = 0; i < required.size(); i++) {
            values.put(required.get(i), required.get(i).parse(words[next + i]));
        }
        command.execute(new CommandContext(sender, values));
    }

    private static void showMap(World world, WorldMapTracker tracker, Vector3d position) {
        tracker.getSentMarkers().clear();
        for (WorldMapManager.MarkerProvider provider : world.getWorldMapManager().getMarkerProviders()) {
            provider.update(world, new GameplayConfig(), tracker, (int) position.x, (int) position.y, (int) position.z);
        }
        if (tracker.getSentMarkers().isEmpty()) {
            System.out.println("No markers on the map.");
        }
        for (MapMarker marker : tracker.getSentMarkers().values()) {
            Position at = marker.transform.position;
            StringBuilder text = new StringBuilder("Marker " + marker.id + ": " + marker.name + " at "
                    + format(new Vector3d(at.x, at.y, at.z)));
            for (ContextMenuItem item : marker.contextMenuItems) {
                text.append(" [").append(item.name).append(": ").append(item.command).append("]");
            }
            System.out.println(text);
        }
    }

    private static String format(Vector3d position) {
        return String.format("%.1f, %.1f, %.1f", position.x, position.y, position.z);
    }
}
