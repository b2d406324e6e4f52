package me.lorrebex.waypoint;

/**
 * A named position. Only coordinates are kept, with no world and no facing.
 */
public class Waypoint {
    private final String name;
    private final double x;
    private final double y;
    private final double z;

    public Waypoint(String name, double x, double y, double z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public String getName() {
        return name;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * The map marker id of a player's waypoint: the player's UUID and the lower-cased name, so it
     * is stable and unique per player and name, as the global markers' "global_" ids are.
     */
    public String getMarkerId(String playerUuid) {
        return playerUuid + "_" + name.toLowerCase();
    }
}
