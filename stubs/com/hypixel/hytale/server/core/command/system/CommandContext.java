// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.command.system;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.Map;

/**
 * One run of a command: its sender (a player's entity, or null for the console) and the parsed
 * arguments.
 */
public class CommandContext {
    private final Ref<EntityStore> sender;
    private final Map<RequiredArg<?>, Object> arguments;

    public CommandContext(Ref<EntityStore> sender, Map<RequiredArg<?>, Object> arguments) {
        this.sender = sender;
        this.arguments = arguments;
    }

    public boolean isPlayer() {
        return sender != null;
    }

    public Ref<EntityStore> senderAsPlayerRef() {
        return sender;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(RequiredArg<T> argument) {
        return (T) arguments.get(argument);
    }

    public void sendMessage(Message message) {
        System.out.println(message);
    }
}
