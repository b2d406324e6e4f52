// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.component;

/**
 * Names one kind of component; a Store keeps each entity's components by it.
 */
public class ComponentType<ECS_TYPE, T> {
}
