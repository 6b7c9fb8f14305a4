package com.example.dailyrewardspro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.dailyrewardspro.data.PlayerDataManager;
import com.example.dailyrewardspro.reward.RewardEntry;
import com.example.dailyrewardspro.reward.RewardManager;
import com.example.dailyrewardspro.service.DataService;
import com.example.dailyrewardspro.service.DataService.PlayerProfile;

import java.nio.file.Files;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.junit.jupiter.api.Test;

class DailyRewardsProTest extends EnabledPluginTest {

    @Test
    void enableWritesConfigAndRegistersDaily() {
        assertTrue(dataFile("config.yml").isFile());
        assertTrue(dataFile("playerdata.yml").isFile());
        assertNotNull(server.getPluginCommand("daily").getExecutor());
        assertNotNull(server.getPluginCommand("daily").getTabCompleter());
    }

    @Test
    void profilesSurviveDisableAndEnable() throws Exception {
        openAndClick(steve, 13);
        disable();
        new DataService(new PlayerDataManager(plugin)).setPremium(steve.getUniqueId(), true);
        enable();

        // The enabled plug-in loads the profile and writes it again when disabled.
        restart();
        PlayerProfile profile = new DataService(new PlayerDataManager(plugin)).loadProfile(steve.getUniqueId());
        assertTrue(profile.premium());
        assertEquals(1, profile.streakCount());
        assertFalse(plugin.getRewardManager().canClaim(steve));
    }

    @Test
    void oldFlatLastClaimSectionIsReadAndRewritten() throws Exception {
        disable();
        long claimed = System.currentTimeMillis();
        Files.writeString(dataFile("playerdata.yml").toPath(), "last-claim:\n  " + steve.getUniqueId() + ": " + claimed + "\n");

        enable();
        assertFalse(plugin.getRewardManager().canClaim(steve));
        disable();
        String saved = Files.readString(dataFile("playerdata.yml").toPath());
        assertFalse(saved.contains("last-claim:\n"));
        assertTrue(saved.contains("players:\n  " + steve.getUniqueId() + ":\n    last-claim: " + claimed));
        enable();
    }

    @Test
    void publicCallsForOtherPlugins() {
        RewardManager rewards = plugin.getRewardManager();
        RewardEntry given = rewards.giveReward(steve);
        assertNotNull(given);
        assertEquals(given.material(), steve.getInventory().getItem(0).getType());

        assertTrue(rewards.canClaim(steve));
        rewards.stampClaim(steve);
        assertFalse(rewards.canClaim(steve));
        long remaining = rewards.getRemainingCooldown(steve);
        assertTrue(remaining > 86_390_000L && remaining <= 86_400_000L, "remaining " + remaining);

        assertEquals(Component.text("Hi", NamedTextColor.GREEN), DailyRewardsPro.parseMessage("&aHi"));
        assertEquals(Component.empty(), DailyRewardsPro.parseMessage(null));
        DailyRewardsPro.sendFormatted(steve, "&aHello there");
        assertEquals(1, received("Steve", "Hello there"));
    }
}
