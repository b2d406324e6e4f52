// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.command.system.arguments.system;

import java.util.function.Function;

public class RequiredArg<T> {
    private final String name;
    private final Function<String, T> type;

    public RequiredArg(String name, Function<String, T> type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public T parse(String word) {
        return type.apply(word);
    }
}
