// Stand-in for the Paper server's players: an offline-mode player whose messages, titles, sounds
// and menus are printed as plain text.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player implements HumanEntity, CommandSender {
    private final Server server;
    private final String name;
    private final boolean op;
    private final UUID uniqueId;
    private final Inventory inventory = new Inventory(null, 36, Component.text("Inventory"));
    private Inventory openInventory;

    public Player(Server server, String name, boolean op) {
        this.server = server;
        this.name = name;
        this.op = op;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return uniqueId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPermission(String permission) {
        // Every permission follows the op flag here, unlike Paper, where non-ops still hold
        // permissions that default to true.
        return op;
    }

    @Override
    public void sendMessage(Component message) {
        server.show(name, message);
    }

    @Override
    public void showTitle(Title title) {
        server.show(name, Component.text("title: ").append(title.title()).append(Component.text(" / ")).append(title.subtitle()));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.show(name, "sound: " + sound);
    }

    public Location getLocation() {
        // A fixed spot at 0, 64, 0 in the server's world, unlike Paper, which gives the player's
        // real position.
        return new Location(getWorld(), 0, 64, 0);
    }

    public World getWorld() {
        return server.getWorld();
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void openInventory(Inventory menu) {
        closeInventory();
        openInventory = menu;
        server.showInventory(name, "opens menu: " + Server.plain(menu.title()), menu);
    }

    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed != null) {
            openInventory = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
            server.show(name, "menu closed");
        }
    }

    /** The menu this player has open, or null. */
    public Inventory openedInventory() {
        return openInventory;
    }
}
