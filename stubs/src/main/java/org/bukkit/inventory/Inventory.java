// Stand-in for the Paper server's inventories: numbered slots, a holder and a title.
package org.bukkit.inventory;

import java.util.HashMap;

import net.kyori.adventure.text.Component;

public class Inventory {
    private static final int MAX_STACK_SIZE = 64;

    private final InventoryHolder holder;
    private final ItemStack[] slots;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public Component title() {
        return title;
    }

    /**
     * Tops up similar stacks first, then fills empty slots.
     *
     * @return what did not fit, by the index of the argument it came from
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            ItemStack item = items[i].clone();
            for (boolean fillEmpty : new boolean[] {false, true}) {
                for (int slot = 0; slot < slots.length && item.getAmount() > 0; slot++) {
                    ItemStack here = slots[slot];
                    if (fillEmpty ? here != null : !item.isSimilar(here)) {
                        continue;
                    }
                    if (here == null) {
                        here = item.clone();
                        here.setAmount(0);
                        slots[slot] = here;
                    }
                    // Every stack caps at 64 here, unlike Bukkit, which also caps by the
                    // material's own limit, such as 16 for eggs.
                    int moved = Math.min(item.getAmount(), MAX_STACK_SIZE - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                }
            }
            if (item.getAmount() > 0) {
                leftover.put(i, item);
            }
        }
        return leftover;
    }
}
