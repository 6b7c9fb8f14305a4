package com.example.dailyrewardspro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.example.dailyrewardspro.reward.RewardEntry;
import com.example.dailyrewardspro.reward.RewardManager;
import com.example.dailyrewardspro.service.DataService.PlayerProfile;
import com.example.dailyrewardspro.service.StreakService;
import com.example.dailyrewardspro.service.StreakService.StreakPolicy;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class RulesTest extends EnabledPluginTest {

    private static final Instant LAST_CLAIM = Instant.parse("2026-03-10T12:00:00Z");

    private static int nextStreak(StreakService streaks, String now) {
        PlayerProfile profile = PlayerProfile.create(UUID.randomUUID()).withClaim(LAST_CLAIM.toEpochMilli(), 3, 0L);
        return streaks.evaluate(profile, Instant.parse(now)).nextStreak();
    }

    @Test
    void streakRules() {
        StreakService streaks = new StreakService(new StreakPolicy(3_600L, 1, 5, 0.1d));
        assertEquals(4, nextStreak(streaks, "2026-03-11T00:30:00Z"));
        assertEquals(1, nextStreak(streaks, "2026-03-10T23:00:00Z"));
        assertEquals(1, nextStreak(streaks, "2026-03-12T12:00:00Z"));

        PlayerProfile longStreak = PlayerProfile.create(UUID.randomUUID()).withClaim(LAST_CLAIM.toEpochMilli(), 9, 0L);
        assertEquals(1.5d, streaks.evaluate(longStreak, Instant.parse("2026-03-11T12:00:00Z")).multiplier(), 1e-9);
        assertSame(longStreak, streaks.advance(longStreak, LAST_CLAIM.plusSeconds(60)), "on cooldown nothing changes");

        assertEquals(new StreakPolicy(86_400L, 1, 0, 0.0d), new StreakPolicy(0L, 0, -1, -0.5d));
    }

    @Test
    void rewardConfigRules() {
        plugin.getConfig().set("rewards", null);
        plugin.getConfig().set("rewards.zinc", Map.of("item", "NOT_A_MATERIAL"));
        plugin.getConfig().set("rewards.zebra", Map.of("item", "gold_ingot", "weight", 0));
        plugin.getConfig().set("rewards.apple", Map.of("item", "DIAMOND", "amount", 2));
        plugin.getRewardManager().loadRewards();

        List<RewardEntry> rewards = plugin.getRewardManager().getRewards();
        assertEquals(List.of("zebra", "apple"), rewards.stream().map(RewardEntry::id).toList());
        assertEquals(1, rewards.get(0).weight());
        assertEquals(10, rewards.get(1).weight());
        assertEquals("Gold Ingot", rewards.get(0).friendlyName());
    }

    @Test
    void formatDuration() {
        assertEquals("1h 2m 3s", RewardManager.formatDuration(3_723_000L));
        assertEquals("1m 5s", RewardManager.formatDuration(65_000L));
        assertEquals("5s", RewardManager.formatDuration(5_999L));
    }
}
