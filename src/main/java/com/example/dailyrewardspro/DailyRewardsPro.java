/*
 * Wires the plugin together when it is enabled. It builds the player-data store first, then the
 * services that take it, then the GUI and command layers that depend on those services. It then
 * registers the daily command and the GUI listener. Streak policy values are read from config.yml,
 * with defaults for missing keys. On disable, in-memory profiles are written to disk, and two
 * static helpers turn ampersand-coded strings into Adventure components.
 */
package com.example.dailyrewardspro;

import com.example.dailyrewardspro.command.DailyCommand;
import com.example.dailyrewardspro.data.PlayerDataManager;
import com.example.dailyrewardspro.gui.GuiListener;
import com.example.dailyrewardspro.gui.GuiManager;
import com.example.dailyrewardspro.reward.RewardManager;
import com.example.dailyrewardspro.service.DataService;
import com.example.dailyrewardspro.service.RewardService;
import com.example.dailyrewardspro.service.StreakService;

import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * DailyRewardsPro — a GUI-first Paper plugin for daily randomized rewards.
 */
public final class DailyRewardsPro extends JavaPlugin {

    private PlayerDataManager playerDataManager;
    private DataService dataService;
    private StreakService streakService;
    private RewardService rewardService;
    private RewardManager rewardManager;
    private GuiManager guiManager;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only if none exists yet, so the getConfig reads below see
        // either the server owner's values or the shipped defaults.
        saveDefaultConfig();

        this.playerDataManager = new PlayerDataManager(this);
        this.dataService = new DataService(playerDataManager);
        this.rewardManager = new RewardManager(this, playerDataManager);

        // Each read falls back to its default when the key is absent: 86,400 seconds is one day,
        // and the streak values default to 1, 0 and 0.0, which are passed unchanged into the
        // policy.
        long cooldownSeconds = getConfig().getLong("cooldown-seconds", 86_400L);
        int resetWindowDays = getConfig().getInt("streak.reset-window-days", 1);
        int maxBonusStreak = getConfig().getInt("streak.max-bonus-streak", 0);
        double multiplierPerStreak = getConfig().getDouble("streak.multiplier-per-streak", 0.0);
        this.streakService = new StreakService(
                new StreakService.StreakPolicy(cooldownSeconds, resetWindowDays, maxBonusStreak, multiplierPerStreak));
        this.rewardService = new RewardService(rewardManager, streakService, dataService);

        this.guiManager = new GuiManager(this, rewardService, rewardManager);

        DailyCommand dailyCommand = new DailyCommand(this, guiManager, rewardManager, dataService);
        // getCommand returns null when the command is not declared in plugin.yml, so
        // requireNonNull makes enable fail loudly instead of silently leaving the command unbound.
        Objects.requireNonNull(getCommand("daily")).setExecutor(dailyCommand);
        Objects.requireNonNull(getCommand("daily")).setTabCompleter(dailyCommand);

        getServer().getPluginManager().registerEvents(new GuiListener(guiManager), this);

        getLogger().info("DailyRewardsPro enabled.");
    }

    @Override
    public void onDisable() {
        // Stays null if onEnable threw before the store was built, so the guard avoids a
        // NullPointerException during shutdown.
        if (playerDataManager != null) {
            playerDataManager.save();
        }
        getLogger().info("DailyRewardsPro disabled.");
    }

    public RewardManager getRewardManager() {
        return rewardManager;
    }

    public GuiManager getGuiManager() {
        return guiManager;
    }

    /**
     * Null or whitespace-only input yields an empty component instead of being parsed; other text
     * is parsed with & colour codes, so "&aHi" becomes a green "Hi".
     */
    public static Component parseMessage(String raw) {
        if (raw == null || raw.isBlank()) {
            return Component.empty();
        }
        return LegacyComponentSerializer.legacyAmpersand().deserialize(raw);
    }

    /**
     * Sends a formatted message to a CommandSender.
     * Uses the legacy & color system.
     */
    public static void sendFormatted(CommandSender sender, String raw) {
        sender.sendMessage(parseMessage(raw));
    }
}
