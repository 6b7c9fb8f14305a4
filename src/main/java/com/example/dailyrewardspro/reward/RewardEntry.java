package com.example.dailyrewardspro.reward;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One reward from config.yml: its key under "rewards", the item and amount given, an optional
 * name and lore, and its weight in the random pick.
 */
public record RewardEntry(
        @NotNull String id,
        @NotNull Material material,
        int amount,
        @Nullable String displayName,
        @Nullable String lore,
        int weight
) {
    /**
     * The material's name in words: DIAMOND_SWORD gives "Diamond Sword".
     */
    public @NotNull String friendlyName() {
        return Arrays.stream(material.name().split("_"))
                .map(word -> word.charAt(0) + word.substring(1).toLowerCase(Locale.ROOT))
                .collect(Collectors.joining(" "));
    }
}
