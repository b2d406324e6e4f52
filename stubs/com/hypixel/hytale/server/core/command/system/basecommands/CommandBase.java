// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.command.system.basecommands;

import com.hypixel.hytale.server.core.command.system.CommandContext;
import com.hypixel.hytale.server.core.command.system.arguments.system.RequiredArg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * A command with its permission node, sub-commands and required arguments; the server resolves
 * the typed words through them and then calls execute.
 */
public abstract class CommandBase {
    private final String name;
    private final String description;
    private String permission;
    private final Map<String, CommandBase> subCommands = new HashMap<>();
    private final List<RequiredArg<?>> requiredArgs = new ArrayList<>();

    protected CommandBase(String name, String description) {
        this.name = name;
        this.description = description;
    }

    protected void requirePermission(String permission) {
        this.permission = permission;
    }

    protected void addSubCommand(CommandBase command) {
        subCommands.put(command.getName(), command);
    }

    protected <T> RequiredArg<T> withRequiredArg(String name, String description, Function<String, T> type) {
        RequiredArg<T> argument = new RequiredArg<>(name, type);
        requiredArgs.add(argument);
        return argument;
    }

    protected abstract void executeSync(CommandContext context);

    public void execute(CommandContext context) {
        executeSync(context);
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPermission() {
        return permission;
    }

    public CommandBase getSubCommand(String name) {
        return subCommands.get(name);
    }

    public List<RequiredArg<?>> getRequiredArgs() {
        return requiredArgs;
    }
}
