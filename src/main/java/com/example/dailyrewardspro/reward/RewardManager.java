/*
 * Reads the cooldown, preview-click flag, GUI title and reward entries from the plugin config,
 * keeps the entries in an ordered list, picks one by weight and hands its item to a player. The
 * constructor calls loadConfig, which sets the scalar settings and then calls loadRewards, so the
 * list is filled before any pick. Cooldown checks and claim stamps go to PlayerDataManager using
 * the configured seconds. As RewardService's RewardRepository it exposes a read-only view of the
 * list, the preview flag and the title.
 */
package com.example.dailyrewardspro.reward;

import com.example.dailyrewardspro.DailyRewardsPro;
import com.example.dailyrewardspro.data.PlayerDataManager;
import com.example.dailyrewardspro.service.RewardService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Central reward manager.
 *
 * Loads reward definitions from config.yml, picks a weighted-random winner,
 * gives the item to the player, and manages per-player cooldowns via
 * PlayerDataManager.
 */
public final class RewardManager implements RewardService.RewardRepository {

    /**
     * Source of the config being read and of the logger used for warnings and pick logs.
     */
    private final DailyRewardsPro plugin;
    private final PlayerDataManager playerData;

    /**
     * Holds only until loadConfig overwrites it; 86,400 is 24 × 3,600 seconds.
     */
    private long cooldownSeconds = 86_400L; // default: 24 h
    private boolean previewClickEnabled = true;
    private String guiTitle = "<gold><bold>✦ Daily Rewards ✦</bold></gold>";

    /** Ordered list of loadable reward entries. */
    private final List<RewardEntry> rewards = new ArrayList<>();

    public RewardManager(@NotNull DailyRewardsPro plugin,
                         @NotNull PlayerDataManager playerData) {
        this.plugin     = plugin;
        this.playerData = playerData;
        // Loading in the constructor means a new manager already holds the configured rewards.
        loadConfig();
    }

    // ── Config loading ────────────────────────────────────────────────────────

    /**
     * (Re)loads all reward definitions from config.yml.
     * Called from {@link #loadConfig()}.
     */
    public void loadRewards() {
        // Clearing first makes a reload replace the list rather than append to it; if the section
        // is missing the list stays empty and giveReward(Player) returns null.
        rewards.clear();

        ConfigurationSection section = plugin.getConfig().getConfigurationSection("rewards");
        if (section == null) {
            plugin.getLogger().warning("No 'rewards' section found in config.yml!");
            return;
        }

        // getKeys(false) yields only the direct children of "rewards", and their order here fixes
        // each entry's slice of the roll in pickWeighted.
        for (String key : section.getKeys(false)) {
            ConfigurationSection entry = section.getConfigurationSection(key);
            // A plain value under "rewards" instead of a section is skipped without a warning.
            if (entry == null) continue;

            // Missing keys fall back to STONE, amount 1 and weight 10; a null name or lore leaves
            // the item's default name and no lore.
            String materialName = entry.getString("item", "STONE");
            int    amount       = entry.getInt("amount", 1);
            String displayName  = entry.getString("name",   null);
            String lore         = entry.getString("lore",   null);
            int    weight       = entry.getInt("weight", 10);

            // Clamp weight to at least 1 to prevent broken weighting logic.
            if (weight <= 0) {
                plugin.getLogger().warning("Invalid weight for rewards." + key + ". Using 1.");
                weight = 1;
            }

            // An unrecognised name is logged and the entry skipped, so it never reaches the list,
            // even if a weight warning was already logged for it.
            Material mat = Material.matchMaterial(materialName);
            if (mat == null) {
                plugin.getLogger().warning("Unknown material '" + materialName + "' in rewards." + key);
                continue;
            }

            rewards.add(new RewardEntry(key, mat, amount, displayName, lore, weight));
        }

        plugin.getLogger().info("Loaded " + rewards.size() + " reward(s) from config.");
    }

    public void loadConfig() {
        // Every setting is reread on each call, so loadConfig is the full reload path.
        cooldownSeconds      = plugin.getConfig().getLong("cooldown-seconds", 86_400L);
        previewClickEnabled  = plugin.getConfig().getBoolean("gui.preview-click", true);
        guiTitle             = plugin.getConfig().getString("gui.title", "<gold><bold>✦ Daily Rewards ✦</bold></gold>");
        // A zero or negative cooldown falls back to 24 hours rather than allowing instant repeat
        // claims.
        if (cooldownSeconds < 1L) {
            cooldownSeconds = 86_400L;
        }
        loadRewards();
    }

    // ── Cooldown helpers ──────────────────────────────────────────────────────

    /** @return {@code true} if the player may claim a reward now. */
    public boolean canClaim(@NotNull Player player) {
        // The seconds value is passed on each call, so a reload takes effect on the next check.
        return playerData.canClaim(player.getUniqueId(), cooldownSeconds);
    }

    /** @return Remaining cooldown in milliseconds, 0 if claimable. */
    public long getRemainingCooldown(@NotNull Player player) {
        return playerData.getRemainingCooldown(player.getUniqueId(), cooldownSeconds);
    }

    /** Marks now as the player's last-claim time. */
    public void stampClaim(@NotNull Player player) {
        // Stores wall-clock milliseconds, which canClaim and getRemainingCooldown later measure
        // the cooldown from.
        playerData.setLastClaim(player.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * Gives a given entry with no pick, no cooldown check and no stamp; addItem returns the stacks
     * that did not fit, and each is dropped at the player's location.
     */
    public void giveReward(@NotNull Player player, @NotNull RewardEntry entry) {
        ItemStack item = buildItemStack(entry);
        player.getInventory().addItem(item).values()
              .forEach(left ->
                  player.getWorld().dropItemNaturally(player.getLocation(), left));
    }

    /**
     * Summed as long; weights 10, 30 and 60 give 100.
     */
    public long getTotalWeight() {
        return rewards.stream().mapToLong(RewardEntry::weight).sum();
    }

    @Override
    public boolean isPreviewClickEnabled() {
        return previewClickEnabled;
    }

    @Override
    public @NotNull String getGuiTitle() {
        return guiTitle;
    }

    // ── Reward logic ──────────────────────────────────────────────────────────

    /**
     * Picks a weighted-random reward and gives it to the player.
     *
     * @param player the player receiving the reward
     * @return the {@link RewardEntry} that was awarded, or {@code null} if no rewards are configured
     */
    public @Nullable RewardEntry giveReward(@NotNull Player player) {
        // The empty check comes before pickWeighted, so its exception path is not reached from
        // here.
        if (rewards.isEmpty()) return null;

        // Neither the cooldown check nor stampClaim happens here; those are separate calls.
        RewardEntry chosen = pickWeighted();
        ItemStack   item   = buildItemStack(chosen);

        // Try to add to inventory; if full, drop at player's feet.
        player.getInventory().addItem(item).values()
              .forEach(left ->
                  player.getWorld().dropItemNaturally(player.getLocation(), left));

        return chosen;
    }

    // ── Private helpers ───────────────────────────────────────────────────────

    @NotNull
    private RewardEntry pickWeighted() {
        // Validate rewards list
        if (rewards.isEmpty()) {
            plugin.getLogger().warning("Reward selection failed: no rewards configured!");
            throw new IllegalStateException("No rewards available");
        }

        // Validate total weight sum
        int totalWeight = rewards.stream()
                                 .mapToInt(RewardEntry::weight)
                                 .sum();
        // Guards nextInt, which rejects a bound of zero or less, by returning the first entry
        // instead.
        if (totalWeight <= 0) {
            plugin.getLogger().warning("Invalid weight sum: " + totalWeight + ". Using fallback.");
            return rewards.get(0);
        }

        // roll lies in [0, totalWeight); with weights 10, 30, 60, rolls 0–9 pick the first, 10–39
        // the second, 40–99 the third. Roll 25: cumulative 10 fails, 40 passes, so the second
        // entry wins.
        int roll = ThreadLocalRandom.current().nextInt(totalWeight);
        int cumulative = 0;
        for (RewardEntry r : rewards) {
            cumulative += r.weight();
            if (roll < cumulative) {
                plugin.getLogger().info("Picked reward: " + r.id()
                    + " (roll=" + roll + ", cumulative=" + cumulative + ")");
                return r;
            }
        }
        // The final cumulative equals totalWeight, which is above roll, so the loop returns before
        // this line.
        RewardEntry fallback = rewards.get(rewards.size() - 1);
        plugin.getLogger().warning("Reward selection fell through to fallback: " + fallback.id());
        return fallback;
    }

    @NotNull
    private ItemStack buildItemStack(@NotNull RewardEntry entry) {
        // The amount is taken from config as given.
        ItemStack item = new ItemStack(entry.material(), entry.amount());
        ItemMeta  meta = item.getItemMeta();
        // Some materials have no meta; their stack is returned without name or lore.
        if (meta == null) return item;

        if (entry.displayName() != null) {
            // Supports legacy color codes (&a etc.).
            meta.setDisplayName(legacy(entry.displayName()));
        }
        if (entry.lore() != null) {
            // The lore string becomes a single lore line.
            meta.setLore(List.of(legacy(entry.lore())));
        }
        item.setItemMeta(meta);
        return item;
    }

    private String legacy(@NotNull String s) {
        // Every "&" becomes the section sign used by legacy color codes, including ones not
        // followed by a code character.
        return s.replace("&", "§");
    }

    /** Returns a read-only view of all loaded rewards. */
    @Override
    public @NotNull List<RewardEntry> getRewards() {
        // The view wraps the live list, so it reflects later reloads.
        return Collections.unmodifiableList(rewards);
    }

    /**
     * 3,723,000 ms gives h = 1, m = 123,000 / 60,000 = 2, s = 3,000 / 1,000 = 3, so "1h 2m 3s";
     * zero leading units are omitted and 59,999 ms gives "59s", with sub-second remainders
     * dropped.
     */
    public static @NotNull String formatDuration(long millis) {
        long h = millis / 3_600_000L;
        long m = (millis % 3_600_000L) / 60_000L;
        long s = (millis % 60_000L) / 1_000L;
        if (h > 0) return h + "h " + m + "m " + s + "s";
        if (m > 0) return m + "m " + s + "s";
        return s + "s";
    }
}
