package com.example.dailyrewardspro.gui;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.jetbrains.annotations.NotNull;

/**
 * Routes clicks and closes of the daily rewards menu to the GuiManager.
 */
public final class GuiListener implements Listener {

    static final int CLAIM_SLOT = 13;
    private static final Set<Integer> PREVIEW_SLOTS = Set.of(10, 11, 12, 14, 15, 16);

    private final GuiManager guiManager;

    public GuiListener(@NotNull GuiManager guiManager) {
        this.guiManager = guiManager;
    }

    @EventHandler
    public void onClick(@NotNull InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof GuiManager.DailyHolder)
                || !(event.getWhoClicked() instanceof Player player)
                || !guiManager.isOurGui(player.getUniqueId())) {
            return;
        }
        // Every click is cancelled, so nothing is taken from or put into the menu.
        event.setCancelled(true);

        int slot = event.getRawSlot();
        if (slot == CLAIM_SLOT || (PREVIEW_SLOTS.contains(slot) && guiManager.isPreviewClickEnabled())) {
            guiManager.handleClaim(player);
        }
    }

    @EventHandler
    public void onClose(@NotNull InventoryCloseEvent event) {
        if (event.getInventory().getHolder() instanceof GuiManager.DailyHolder) {
            guiManager.onClose(event.getPlayer().getUniqueId());
        }
    }
}
