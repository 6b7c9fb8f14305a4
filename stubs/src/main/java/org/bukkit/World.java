// Stand-in for the Paper server's world: prints the items dropped in it.
package org.bukkit;

import org.bukkit.inventory.ItemStack;

public class World {
    private final Server server;
    private final String name;

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void dropItemNaturally(Location location, ItemStack item) {
        server.show(name, "dropped " + item + " at " + location);
    }
}
