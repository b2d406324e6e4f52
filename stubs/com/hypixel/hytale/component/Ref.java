// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.component;

/**
 * An entity of a Store, valid while the store holds it.
 */
public class Ref<ECS_TYPE> {
    private final Store<ECS_TYPE> store;

    Ref(Store<ECS_TYPE> store) {
        this.store = store;
    }

    public Store<ECS_TYPE> getStore() {
        return store;
    }

    public boolean isValid() {
        return store.contains(this);
    }
}
