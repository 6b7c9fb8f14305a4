// Stand-in for the Paper server's inventory holders.
package org.bukkit.inventory;

import org.jetbrains.annotations.NotNull;

public interface InventoryHolder {
    @NotNull Inventory getInventory();
}
