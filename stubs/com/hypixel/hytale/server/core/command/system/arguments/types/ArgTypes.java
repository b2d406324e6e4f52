// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.command.system.arguments.types;

import java.util.function.Function;

/**
 * Argument types: each turns the typed word into the argument's value.
 */
public final class ArgTypes {
    public static final Function<String, String> STRING = Function.identity();

    private ArgTypes() {
    }
}
