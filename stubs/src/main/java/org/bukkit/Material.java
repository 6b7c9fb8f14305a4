// Stand-in for the Paper server's materials: the ones the plug-in and its bundled config.yml name.
package org.bukkit;

import java.util.Arrays;
import java.util.Locale;

public enum Material {
    STONE, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, NETHER_STAR, BARRIER,
    GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE;

    /** Upper-cased, without a "minecraft:" prefix, spaces as underscores; null when no material has that name. */
    public static Material matchMaterial(String name) {
        String normalised = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        return Arrays.stream(values()).filter(m -> m.name().equals(normalised)).findFirst().orElse(null);
    }
}
