// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.component;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds each entity's components by type, and the external data the store belongs to.
 */
public class Store<ECS_TYPE> {
    private final ECS_TYPE externalData;
    private final Map<Ref<ECS_TYPE>, Map<ComponentType<ECS_TYPE, ?>, Object>> entities = new HashMap<>();

    public Store(ECS_TYPE externalData) {
        this.externalData = externalData;
    }

    public ECS_TYPE getExternalData() {
        return externalData;
    }

    public Ref<ECS_TYPE> addEntity() {
        Ref<ECS_TYPE> ref = new Ref<>(this);
        entities.put(ref, new HashMap<>());
        return ref;
    }

    boolean contains(Ref<ECS_TYPE> ref) {
        return entities.containsKey(ref);
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(Ref<ECS_TYPE> ref, ComponentType<ECS_TYPE, T> type) {
        return (T) entities.get(ref).get(type);
    }

    public <T> void addComponent(Ref<ECS_TYPE> ref, ComponentType<ECS_TYPE, T> type, T component) {
        entities.get(ref).put(type, component);
    }

    public void removeComponent(Ref<ECS_TYPE> ref, ComponentType<ECS_TYPE, ?> type) {
        entities.get(ref).remove(type);
    }
}
