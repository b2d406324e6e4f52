// Stand-in for the Hytale server API, written from the plugin's calls: not the server, and not in the plugin jar.
package com.hypixel.hytale.math.vector;

public class Vector3f {
    public float x;
    public float y;
    public float z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
