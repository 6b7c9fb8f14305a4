/*
 * Holds all player profiles in an in-memory map that is loaded once from playerdata.yml in the
 * plugin folder, and rewrites the whole file after each change. Loading reads an older flat
 * "last-claim" section (UUID to timestamp) and then the "players" section. When both hold the same
 * UUID, the players entry wins because it is read second. Saving drops both sections and rebuilds
 * "players" from the map, so the flat format disappears after the first save. The cooldown helpers
 * compare a profile's last claim time against the current clock.
 */
package com.example.dailyrewardspro.data;

import com.example.dailyrewardspro.DailyRewardsPro;
import com.example.dailyrewardspro.service.DataService.PlayerProfile;
import com.example.dailyrewardspro.service.DataService.PlayerProfileRepository;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.jetbrains.annotations.NotNull;

/**
 * Handles persistent storage for player profiles in a dedicated
 * playerdata.yml, separate from config.yml.
 * <p>
 * Profiles are kept in memory in a ConcurrentHashMap.
 */
public final class PlayerDataManager implements PlayerProfileRepository {
    private final DailyRewardsPro plugin;
    private final File dataFile;
    private final YamlConfiguration config;
    /**
     * The map is the source of truth between saves; the YAML object is only rebuilt from it inside
     * save().
     */
    private final Map<UUID, PlayerProfile> profiles = new ConcurrentHashMap<>();

    public PlayerDataManager(@NotNull DailyRewardsPro plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
        // Parsed before load() creates the file; a missing file gives an empty configuration, so
        // load() then finds no sections and the map starts empty.
        this.config = YamlConfiguration.loadConfiguration(dataFile);
        load();
    }

    private void load() {
        // Creates the folder and an empty file so later saves have a target; if creation fails it
        // is only logged, and the plugin keeps running with no stored data.
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().warning("Could not create playerdata.yml: " + e.getMessage());
            }
        }

        ConfigurationSection legacySection = config.getConfigurationSection("last-claim");
        if (legacySection != null) {
            for (String key : legacySection.getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    long lastClaim = legacySection.getLong(key, 0L);
                    // Flat-format entries hold only a timestamp, so the streak count and streak
                    // reset values are filled in as 0.
                    profiles.put(uuid, PlayerProfile.create(uuid).withClaim(lastClaim, 0, 0L));
                } catch (IllegalArgumentException ignored) {
                    plugin.getLogger().warning("Invalid UUID in playerdata.yml: " + key);
                }
            }
        }

        ConfigurationSection playersSection = config.getConfigurationSection("players");
        if (playersSection == null) {
            return;
        }

        for (String key : playersSection.getKeys(false)) {
            ConfigurationSection playerSection = playersSection.getConfigurationSection(key);
            // A value under "players" that is not itself a section is skipped without a warning.
            if (playerSection == null) {
                continue;
            }
            try {
                UUID uuid = UUID.fromString(key);
                long lastClaim = playerSection.getLong("last-claim", 0L);
                int streakCount = playerSection.getInt("streak-count", 0);
                long streakReset = playerSection.getLong("streak-reset", 0L);
                boolean premium = playerSection.getBoolean("premium", false);
                profiles.put(uuid, new PlayerProfile(uuid, lastClaim, streakCount, streakReset, premium));
            } catch (IllegalArgumentException ignored) {
                plugin.getLogger().warning("Invalid UUID in playerdata.yml players section: " + key);
            }
        }
    }

    @Override
    public PlayerProfile load(@NotNull UUID playerId) {
        // An unknown player gets a fresh profile that is not put into the map, so the player only
        // appears on disk after a save.
        return profiles.getOrDefault(playerId, PlayerProfile.create(playerId));
    }

    @Override
    public void save(@NotNull PlayerProfile profile) {
        // Every single-profile save rewrites the whole file synchronously, so its cost grows with
        // the number of stored players.
        profiles.put(profile.playerId(), profile);
        save();
    }

    @Override
    public void delete(@NotNull UUID playerId) {
        // Because save() rebuilds the file from the map, removing the entry also removes the
        // player's section on disk.
        profiles.remove(playerId);
        save();
    }

    /**
     * Checks whether the player can claim a reward (cooldown has elapsed).
     *
     * @param uuid            the player's UUID
     * @param cooldownSeconds configured cooldown in seconds
     * @return true if the player can claim now
     */
    public boolean canClaim(@NotNull UUID uuid, long cooldownSeconds) {
        long last = load(uuid).lastClaimMillis();
        // Compares elapsed milliseconds with the cooldown converted to milliseconds; with a
        // cooldown of 86,400 s and a last claim 90,000,000 ms ago, 90,000,000 >= 86,400,000, so
        // the claim is allowed.
        return (System.currentTimeMillis() - last) >= cooldownSeconds * 1000L;
    }

    /**
     * Returns the remaining cooldown in milliseconds, or 0 if ready.
     */
    public long getRemainingCooldown(@NotNull UUID uuid, long cooldownSeconds) {
        long last = load(uuid).lastClaimMillis();
        // Gives the result in milliseconds: with a 60 s cooldown and a claim 45,000 ms ago, 60,000
        // - 45,000 = 15,000; 70 s after the claim, the negative difference is clamped to 0.
        long remaining = (cooldownSeconds * 1000L) - (System.currentTimeMillis() - last);
        return Math.max(0L, remaining);
    }

    /**
     * Sets the player's last claim time.
     *
     * @param uuid      the player's UUID
     * @param timestamp epoch millis
     */
    public void setLastClaim(@NotNull UUID uuid, long timestamp) {
        PlayerProfile profile = load(uuid);
        // Only the timestamp changes; the streak count and reset time are copied from the current
        // profile.
        save(profile.withClaim(timestamp, profile.streakCount(), profile.streakResetAtMillis()));
    }

    /**
     * Resets a player's stored data, clearing the cooldown.
     */
    public void reset(@NotNull UUID uuid) {
        // After removal, load returns a fresh profile, so the cooldown no longer applies.
        delete(uuid);
        save();
    }

    /**
     * Saves all data to disk.
     */
    public void save() {
        ConfigurationSection oldSection = config.getConfigurationSection("last-claim");
        if (oldSection != null) {
            // Dropping the flat section here is what migrates old files to the "players" layout.
            config.set("last-claim", null);
        }

        ConfigurationSection playersSection = config.getConfigurationSection("players");
        if (playersSection != null) {
            // The section is cleared and recreated, not updated, so players removed from the map
            // also vanish from the file.
            config.set("players", null);
        }
        playersSection = config.createSection("players");
        for (Map.Entry<UUID, PlayerProfile> entry : profiles.entrySet()) {
            ConfigurationSection playerSection = playersSection.createSection(entry.getKey().toString());
            PlayerProfile profile = entry.getValue();
            playerSection.set("last-claim", profile.lastClaimMillis());
            playerSection.set("streak-count", profile.streakCount());
            playerSection.set("streak-reset", profile.streakResetAtMillis());
            playerSection.set("premium", profile.premium());
        }
        try {
            config.save(dataFile);
        } catch (IOException e) {
            // A failed write is only logged; the map still holds the data, and the next save
            // writes everything again.
            plugin.getLogger().warning("Failed to save playerdata.yml: " + e.getMessage());
        }
    }
}
