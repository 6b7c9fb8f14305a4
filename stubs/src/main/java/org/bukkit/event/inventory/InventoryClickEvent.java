// Stand-in for the Paper server's inventory click event.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryClickEvent {
    private final HumanEntity whoClicked;
    private final Inventory inventory;
    private final int rawSlot;
    private boolean cancelled;

    /** {@code inventory} is the top inventory of the view the click happened in. */
    public InventoryClickEvent(HumanEntity whoClicked, Inventory inventory, int rawSlot) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.rawSlot = rawSlot;
    }

    public HumanEntity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
