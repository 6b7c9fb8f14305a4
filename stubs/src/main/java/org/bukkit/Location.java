// Stand-in for the Paper server's locations: a world and a point in it.
package org.bukkit;

public class Location {
    private final World world;
    private final double x;
    private final double y;
    private final double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return world.getName() + " " + x + ", " + y + ", " + z;
    }
}
