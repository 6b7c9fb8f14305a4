/*
 * Runs a claim end to end: loads the profile through DataService, asks StreakService whether the
 * cooldown has passed, picks a weighted entry from the RewardRepository, advances the streak and
 * saves the profile. The result is a RewardOutcome describing a cooldown, nothing to give, or
 * success with the chosen entry; no item is handed out here. Preview list, click flag and title
 * are passed straight through from the repository.
 */
package com.example.dailyrewardspro.service;

import com.example.dailyrewardspro.reward.RewardEntry;

import java.time.Instant;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * High-level reward orchestration.
 */
public final class RewardService {

    private final RewardRepository rewardRepository;
    private final StreakService streakService;
    private final DataService dataService;

    public RewardService(@NotNull RewardRepository rewardRepository,
                         @NotNull StreakService streakService,
                         @NotNull DataService dataService) {
        this.rewardRepository = Objects.requireNonNull(rewardRepository, "rewardRepository");
        this.streakService = Objects.requireNonNull(streakService, "streakService");
        this.dataService = Objects.requireNonNull(dataService, "dataService");
    }

    public @NotNull List<RewardEntry> getPreviewRewards() {
        return rewardRepository.getRewards();
    }

    public boolean isPreviewClickEnabled() {
        return rewardRepository.isPreviewClickEnabled();
    }

    public @NotNull String getGuiTitle() {
        return rewardRepository.getGuiTitle();
    }

    public long getTotalWeight() {
        // Sums the repository list on each call; weights 10, 30 and 60 give 100.
        return getPreviewRewards().stream().mapToLong(RewardEntry::weight).sum();
    }

    public boolean canClaim(@NotNull UUID playerId) {
        DataService.PlayerProfile profile = dataService.loadProfile(playerId);
        // Time comes from Instant.now() here, not from StreakService's own Clock.
        StreakService.StreakEvaluation evaluation = streakService.evaluate(profile, Instant.now());
        return evaluation.canClaim();
    }

    public long getRemainingCooldown(@NotNull UUID playerId) {
        DataService.PlayerProfile profile = dataService.loadProfile(playerId);
        StreakService.StreakEvaluation evaluation = streakService.evaluate(profile, Instant.now());
        // The value is in seconds, as computed by StreakService.evaluate.
        return evaluation.remainingCooldownSeconds();
    }

    public @NotNull RewardOutcome claimReward(@NotNull UUID playerId) {
        Objects.requireNonNull(playerId, "playerId");

        DataService.PlayerProfile profile = dataService.loadProfile(playerId);
        StreakService.StreakEvaluation evaluation = streakService.evaluate(profile, Instant.now());

        // A blocked claim returns before any selection or save, leaving the profile untouched.
        if (!evaluation.canClaim()) {
            return RewardOutcome.cooldown(evaluation.remainingCooldownSeconds(), evaluation.currentStreak());
        }

        List<RewardEntry> rewards = getPreviewRewards();
        // With no rewards nothing is saved, so no cooldown starts and the streak stays as stored.
        if (rewards.isEmpty()) {
            return RewardOutcome.noReward(evaluation.currentStreak());
        }

        RewardEntry chosen = selectWeighted(rewards);
        // advance evaluates again with a fresh Instant.now() and returns the profile unchanged if
        // that evaluation refuses the claim.
        DataService.PlayerProfile updatedProfile = streakService.advance(profile, Instant.now());
        dataService.saveProfile(updatedProfile);

        // The outcome's currentStreak is the count before this claim; the saved count is
        // evaluation.nextStreak().
        return RewardOutcome.success(chosen, evaluation);
    }

    private @NotNull RewardEntry selectWeighted(@NotNull List<RewardEntry> entries) {
        int totalWeight = entries.stream().mapToInt(RewardEntry::weight).sum();
        // Guards nextInt, which rejects a bound of zero or less.
        if (totalWeight <= 0) {
            return entries.get(0);
        }

        // Same slicing as the manager's pick: with weights 10, 30, 60, roll 25 lands in the second
        // entry's range 10–39.
        int roll = ThreadLocalRandom.current().nextInt(totalWeight);
        int cumulative = 0;
        for (RewardEntry entry : entries) {
            cumulative += entry.weight();
            if (roll < cumulative) {
                return entry;
            }
        }
        return entries.get(entries.size() - 1);
    }

    public interface RewardRepository {
        @NotNull List<RewardEntry> getRewards();
        boolean isPreviewClickEnabled();
        @NotNull String getGuiTitle();
    }

    /**
     * claimed is true only from success; reward and evaluation are null in the other two cases.
     */
    public static final class RewardOutcome {
        private final boolean claimed;
        private final long remainingCooldownSeconds;
        private final int currentStreak;
        private final RewardEntry reward;
        private final StreakService.StreakEvaluation evaluation;

        private RewardOutcome(boolean claimed,
                              long remainingCooldownSeconds,
                              int currentStreak,
                              @Nullable RewardEntry reward,
                              @Nullable StreakService.StreakEvaluation evaluation) {
            this.claimed = claimed;
            this.remainingCooldownSeconds = remainingCooldownSeconds;
            this.currentStreak = currentStreak;
            this.reward = reward;
            this.evaluation = evaluation;
        }

        public static @NotNull RewardOutcome cooldown(long remainingCooldownSeconds, int currentStreak) {
            return new RewardOutcome(false, remainingCooldownSeconds, currentStreak, null, null);
        }

        public static @NotNull RewardOutcome noReward(int currentStreak) {
            // Zero remaining seconds with claimed false separates this case from a cooldown.
            return new RewardOutcome(false, 0L, currentStreak, null, null);
        }

        public static @NotNull RewardOutcome success(@NotNull RewardEntry reward,
                                                     @NotNull StreakService.StreakEvaluation evaluation) {
            return new RewardOutcome(true, 0L, evaluation.currentStreak(), reward, evaluation);
        }

        public boolean claimed() {
            return claimed;
        }

        public long remainingCooldownSeconds() {
            return remainingCooldownSeconds;
        }

        public int currentStreak() {
            return currentStreak;
        }

        public @Nullable RewardEntry reward() {
            return reward;
        }

        public @Nullable StreakService.StreakEvaluation evaluation() {
            return evaluation;
        }

    }
}
