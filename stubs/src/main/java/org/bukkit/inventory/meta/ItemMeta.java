// Stand-in for the Paper server's item meta: a display name and lore, set as components or as
// legacy '§' strings.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Server;

public class ItemMeta {
    private Component displayName;
    private List<Component> lore;

    public Component displayName() {
        return displayName;
    }

    public void displayName(Component displayName) {
        this.displayName = displayName;
    }

    public List<Component> lore() {
        return lore;
    }

    public void lore(List<? extends Component> lore) {
        this.lore = lore == null ? null : List.copyOf(lore);
    }

    public void setDisplayName(String name) {
        displayName(name == null ? null : LegacyComponentSerializer.legacySection().deserialize(name));
    }

    public void setLore(List<String> lore) {
        lore(lore == null ? null : lore.stream().map(LegacyComponentSerializer.legacySection()::deserialize).toList());
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.lore = lore;
        return copy;
    }

    @Override
    public boolean equals(Object other) {
        // Compares only the name and lore, while Paper's meta equality also weighs its other
        // fields, such as enchantments.
        return other instanceof ItemMeta meta && Objects.equals(displayName, meta.displayName) && Objects.equals(lore, meta.lore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore);
    }

    /** The name in quotes and the non-empty lore lines, as plain text. */
    @Override
    public String toString() {
        // Paper's item meta prints its own map form instead, so this plain-text layout exists only
        // in the stub.
        String name = displayName == null ? "" : " \"" + Server.plain(displayName) + "\"";
        return lore == null ? name : name + " " + lore.stream().map(Server::plain).filter(line -> !line.isEmpty())
                .collect(Collectors.joining(" | ", "[", "]"));
    }
}
