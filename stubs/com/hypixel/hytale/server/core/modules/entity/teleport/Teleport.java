// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.server.core.modules.entity.teleport;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.math.vector.Vector3d;
import com.hypixel.hytale.math.vector.Vector3f;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

/**
 * A request to move an entity, added as a component; the server applies it and removes it. The
 * stand-in applies the position only.
 */
public class Teleport {
    private static final ComponentType<EntityStore, Teleport> COMPONENT_TYPE = new ComponentType<>();

    private final Vector3d position;

    public Teleport(Vector3d position, Vector3f rotation) {
        this.position = position;
    }

    public static ComponentType<EntityStore, Teleport> getComponentType() {
        return COMPONENT_TYPE;
    }

    public Vector3d getPosition() {
        return position;
    }
}
