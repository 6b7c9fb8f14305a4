/*
 * Builds and drives a 27-slot chest menu for each player. openGui fills borders, up to six preview
 * rewards and a claim or cooldown button from RewardService, then records the player's UUID so the
 * listener can recognise the menu. onClose removes that mark. handleClaim runs the claim through
 * RewardService, passes the won entry to RewardManager, and shows chat, title and sound feedback.
 * A one-second per-player lock throttles repeated claim clicks.
 */
package com.example.dailyrewardspro.gui;

import com.example.dailyrewardspro.DailyRewardsPro;
import com.example.dailyrewardspro.reward.RewardEntry;
import com.example.dailyrewardspro.reward.RewardManager;
import com.example.dailyrewardspro.service.RewardService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.NotNull;

/**
 * Manages the daily-rewards GUI lifecycle: open, click, and close.
 * <p>
 * GUI layout (27 slots — 3 rows):
 * <p>
 * Row 1 (0–8):   ▪▪▪▪▪▪▪▪▪    — border glass panes
 * Row 2 (9–17):  ▪ . . . R . . . ▪  — slots 10–16 = preview rewards, 13 = claim button
 * Row 3 (18–26): ▪▪▪▪▪▪▪▪▪    — border glass panes
 * <p>
 * The preview reward items show possible rewards.  The center
 * slot (13) is the claim button — a Nether Star if ready
 * or a Barrier while on cooldown.
 */
public final class GuiManager {

    private static final MiniMessage MM = MiniMessage.miniMessage();

    private final DailyRewardsPro plugin;
    private final RewardService rewardService;
    private final RewardManager rewardManager;
    /**
     * UUIDs of players treated as having this menu open; entries are added in openGui and removed
     * only through onClose, so isOurGui stays accurate only if the listener calls onClose on every
     * close.
     */
    private final Set<UUID> openGuis = ConcurrentHashMap.newKeySet();

    // Prevent double-click claims
    private final Set<UUID> clickCooldown = ConcurrentHashMap.newKeySet();

    public GuiManager(@NotNull DailyRewardsPro plugin,
                      @NotNull RewardService rewardService,
                      @NotNull RewardManager rewardManager) {
        this.plugin = plugin;
        this.rewardService = rewardService;
        this.rewardManager = rewardManager;
    }

    /**
     * Opens the daily rewards GUI for the player.
     */
    public void openGui(@NotNull Player player) {
        Inventory inv = buildInventory(player);
        // Marks the player so that later isOurGui checks from the listener return true for this
        // menu.
        openGuis.add(player.getUniqueId());
        player.openInventory(inv);
    }

    public void onClose(@NotNull UUID uuid) {
        openGuis.remove(uuid);
    }

    public boolean isOurGui(@NotNull UUID uuid) {
        return openGuis.contains(uuid);
    }

    public boolean isPreviewClickEnabled() {
        return rewardService.isPreviewClickEnabled();
    }

    /**
     * Builds the inventory with all items.
     */
    @NotNull
    private Inventory buildInventory(@NotNull Player player) {
        Component title = MM.deserialize(rewardService.getGuiTitle());
        // The holder carries the owner's UUID, and the title string is parsed as MiniMessage, not
        // with & codes.
        Inventory inv = Bukkit.createInventory(new DailyHolder(player.getUniqueId()), 27, title);

        // Border (gray glass)
        ItemStack border = makeBorder();
        // Rows 1 and 3 plus slots 9 and 17 form the frame, leaving slots 10 to 16 for previews and
        // the claim button.
        for (int i = 0; i < 9; i++) inv.setItem(i, border);
        for (int i = 18; i < 27; i++) inv.setItem(i, border);
        inv.setItem(9, border);
        inv.setItem(17, border);

        List<RewardEntry> rewards = rewardService.getPreviewRewards();
        // Slot 13 is left out so previews never overwrite the claim button; at most six rewards
        // are shown and any extra are ignored.
        int[] previewSlots = {10, 11, 12, 14, 15, 16};
        for (int i = 0; i < previewSlots.length && i < rewards.size(); i++) {
            inv.setItem(previewSlots[i], makePreviewItem(rewards.get(i)));
        }

        ItemStack filler = makeFiller();
        for (int slot : previewSlots) {
            // Only preview slots left empty get filler; with four rewards, slots 10, 11, 12 and 14
            // show rewards, while 15 and 16 get black panes.
            if (inv.getItem(slot) == null) {
                inv.setItem(slot, filler);
            }
        }

        // Claim button at center (slot 13)
        boolean canClaim = rewardService.canClaim(player.getUniqueId());
        // The button is chosen once at build time, so an open menu does not switch from barrier to
        // star when the cooldown ends; it must be reopened.
        inv.setItem(GuiListener.CLAIM_SLOT, canClaim ? makeClaimItem() : makeCooldownItem(player));

        return inv;
    }

    // ── Item builders ──────────────────────────────────────────────

    @NotNull
    private ItemStack makeBorder() {
        ItemStack item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.empty());
            item.setItemMeta(meta);
        }
        return item;
    }

    @NotNull
    private ItemStack makeFiller() {
        ItemStack item = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.displayName(Component.empty());
            item.setItemMeta(meta);
        }
        return item;
    }

    @NotNull
    private ItemStack makeClaimItem() {
        ItemStack item = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        meta.displayName(MM.deserialize("<green><bold>✔ Claim Daily Reward</bold></green>")
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
                Component.empty(),
                MM.deserialize("<gray>Click to receive a random reward!</gray>").decoration(TextDecoration.ITALIC, false),
                Component.empty(),
                rewardService.isPreviewClickEnabled()
                        ? MM.deserialize("<yellow>Tip: Click the preview items or the star.</yellow>").decoration(TextDecoration.ITALIC, false)
                        : MM.deserialize("<yellow>Tip: Click the star to claim.</yellow>").decoration(TextDecoration.ITALIC, false)
        ));
        item.setItemMeta(meta);
        return item;
    }

    @NotNull
    private ItemStack makeCooldownItem(@NotNull Player player) {
        // Multiplied by 1000 before formatting below, so this value is handled as seconds.
        long remaining = rewardService.getRemainingCooldown(player.getUniqueId());

        ItemStack item = new ItemStack(Material.BARRIER);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        meta.displayName(MM.deserialize("<red><bold>✖ Already Claimed</bold></red>")
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
                Component.empty(),
                MM.deserialize("<gray>You have already claimed today's reward.</gray>").decoration(TextDecoration.ITALIC, false),
                Component.empty(),
                MM.deserialize("<yellow>Next reward in: <white>" + RewardManager.formatDuration(remaining * 1000L) + "</white></yellow>")
                        .decoration(TextDecoration.ITALIC, false)
        ));
        item.setItemMeta(meta);
        return item;
    }

    @NotNull
    private ItemStack makePreviewItem(@NotNull RewardEntry entry) {
        ItemStack item = new ItemStack(entry.material(), entry.amount());
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        // A configured display name is parsed as MiniMessage after a reset tag; otherwise the
        // friendly name is shown in aqua.
        Component name = entry.displayName() != null
                ? MM.deserialize("<reset>" + entry.displayName())
                : Component.text(entry.friendlyName(), NamedTextColor.AQUA);
        meta.displayName(name.decoration(TextDecoration.ITALIC, false));

        List<Component> lore = new ArrayList<>();
        lore.add(Component.empty());
        if (entry.lore() != null) {
            lore.add(MM.deserialize(entry.lore()).decoration(TextDecoration.ITALIC, false));
        }
        lore.add(MM.deserialize("<dark_gray>Amount: <white>x" + entry.amount() + "</white></dark_gray>").decoration(TextDecoration.ITALIC, false));
        // Chance is weight divided by total weight, times 100: a weight of 25 out of 200 shows
        // 12.5%. A total of zero shows 0.0% instead of dividing by zero.
        double chance = rewardService.getTotalWeight() > 0L
                ? (entry.weight() / (double) rewardService.getTotalWeight()) * 100.0
                : 0.0;
        lore.add(MM.deserialize(String.format("<dark_gray>Chance: <white>%.1f%%</white></dark_gray>", chance)).decoration(TextDecoration.ITALIC, false));
        lore.add(MM.deserialize("<dark_gray>Weight: <white>" + entry.weight() + "</white></dark_gray>").decoration(TextDecoration.ITALIC, false));
        lore.add(Component.empty());
        lore.add(MM.deserialize("<dark_aqua>Possible reward</dark_aqua>").decoration(TextDecoration.ITALIC, false));
        meta.lore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Handles the claim logic. Called from GuiListener.
     */
    public void handleClaim(@NotNull Player player) {
        UUID uuid = player.getUniqueId();
        // Set.add returns false when the UUID is already locked, so a second click before the lock
        // expires is ignored entirely.
        if (!clickCooldown.add(uuid)) {
            return;
        }
        // The lock is released after 20 ticks (about one second) whatever the claim outcome,
        // including failures.
        Bukkit.getScheduler().runTaskLater(plugin, () -> clickCooldown.remove(uuid), 20L);

        RewardService.RewardOutcome outcome = rewardService.claimReward(uuid);
        // A refused claim with time left is reported as a cooldown; a refusal with zero time left
        // is reported as having no rewards configured.
        if (!outcome.claimed()) {
            if (outcome.remainingCooldownSeconds() > 0L) {
                player.sendMessage(MM.deserialize(
                    "<red>You already claimed today! Next reward in: <white>"
                    + RewardManager.formatDuration(outcome.remainingCooldownSeconds() * 1000L) + "</white></red>"));
            } else {
                player.sendMessage(MM.deserialize("<red>No rewards configured. Contact an admin.</red>"));
            }
            return;
        }

        RewardEntry reward = outcome.reward();
        // A successful claim that returns no entry gets the same no-rewards message, and nothing
        // is given.
        if (reward == null) {
            player.sendMessage(MM.deserialize("<red>No rewards configured. Contact an admin.</red>"));
            return;
        }

        // The item is handed over before the menu is closed and before any feedback is sent.
        rewardManager.giveReward(player, reward);
        player.closeInventory();

        player.sendMessage(Component.empty());
        player.sendMessage(MM.deserialize("<gold>✦ <yellow>Daily Reward</yellow> ✦</gold>"));
        player.sendMessage(MM.deserialize(
            "<green>You received: <white>x" + reward.amount() + " " + reward.friendlyName() + "</white></green>"));
        player.sendMessage(Component.empty());

        player.showTitle(Title.title(
            MM.deserialize("<green>You got: <white>x" + reward.amount() + " " + reward.friendlyName() + "</white></green>"),
            MM.deserialize("<gold>Daily Reward</gold>"),
            Title.Times.times(Duration.ofMillis(300), Duration.ofSeconds(2), Duration.ofMillis(500))
        ));

        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
    }

    /**
     * Marks inventories created by this manager and records whose menu each one is; it keeps no
     * reference to its inventory.
     */
    public static final class DailyHolder implements InventoryHolder {
        private final UUID playerUuid;

        DailyHolder(UUID playerUuid) {
            this.playerUuid = playerUuid;
        }

        public UUID getPlayerUuid() {
            return playerUuid;
        }

        @Override
        public @NotNull Inventory getInventory() {
            // Any call to getInventory on this holder throws, so code must read the inventory from
            // the event or view, not from the holder.
            throw new UnsupportedOperationException();
        }
    }
}
