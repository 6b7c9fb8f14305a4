/*
 * Decides, from a stored profile and a given instant, whether a claim is allowed, how many seconds
 * remain, what the streak would become and its bonus multiplier. The cooldown is measured in
 * elapsed seconds since the last claim, while streak continuity is measured in UTC calendar days.
 * advance reuses evaluate and, when a claim is allowed, returns a profile copy with the new claim
 * time, streak and reset time. StreakPolicy replaces out-of-range settings when built.
 */
package com.example.dailyrewardspro.service;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class StreakService {

    private final StreakPolicy policy;
    private final Clock clock;

    public StreakService(@NotNull StreakPolicy policy) {
        this(policy, Clock.systemUTC());
    }

    public StreakService(@NotNull StreakPolicy policy, @NotNull Clock clock) {
        this.policy = Objects.requireNonNull(policy, "policy");
        this.clock = Objects.requireNonNull(clock, "clock");
    }

    public @NotNull StreakEvaluation evaluate(@NotNull DataService.PlayerProfile profile, @NotNull Instant now) {
        Objects.requireNonNull(profile, "profile");
        Objects.requireNonNull(now, "now");

        // A non-positive lastClaimMillis means never claimed: allowed, current streak 0, next 1,
        // multiplier 1.0.
        if (profile.lastClaimMillis() <= 0L) {
            return StreakEvaluation.create(true, 0L, 0, 1, false, 1.0d);
        }

        Instant lastClaim = Instant.ofEpochMilli(profile.lastClaimMillis());

        // getSeconds rounds down; if now precedes the last claim, elapsed is negative and the
        // remaining time exceeds the full cooldown.
        long elapsedSeconds = Duration.between(lastClaim, now).getSeconds();
        // Cooldown 86,400 and elapsed 80,000 leave 6,400 seconds, so the claim is refused.
        long remainingCooldown = Math.max(0L, policy.claimCooldownSeconds() - elapsedSeconds);
        boolean cooldownPassed = remainingCooldown <= 0L;

        LocalDate lastDate = LocalDate.ofInstant(lastClaim, ZoneOffset.UTC);
        LocalDate currentDate = LocalDate.ofInstant(now, ZoneOffset.UTC);
        // Counts calendar-date changes, not 24-hour spans: 23:59 to 00:01 UTC next day is 1 day
        // though two minutes passed, and the cooldown still blocks it.
        long daysBetween = ChronoUnit.DAYS.between(lastDate, currentDate);

        // A claim from the next UTC calendar day up to resetWindowDays later continues the streak.
        // A claim on the same day, or after a longer gap, restarts at 1.
        boolean streakContinues = daysBetween >= 1L && daysBetween <= policy.resetWindowDays();
        int nextStreak = streakContinues ? profile.streakCount() + 1 : 1;

        if (daysBetween > policy.resetWindowDays()) {
            nextStreak = 1;
        }

        // The bonus grows for streaks above 1 and stops at maxBonusStreak: next streak 5, max 3,
        // 0.1 per step gives 1 + min(4, 3) × 0.1 = 1.3.
        double multiplier = 1.0d + Math.min(nextStreak - 1, policy.maxBonusStreak()) * policy.multiplierPerStreak();
        // currentStreak reports the stored count; the streak after a claim is nextStreak.
        return StreakEvaluation.create(cooldownPassed, remainingCooldown, profile.streakCount(), nextStreak, streakContinues, multiplier);
    }

    public @NotNull DataService.PlayerProfile advance(@NotNull DataService.PlayerProfile profile, @NotNull Instant now) {
        StreakEvaluation evaluation = evaluate(profile, now);
        // The same profile instance comes back when blocked, so saving it writes unchanged data.
        if (!evaluation.canClaim()) {
            return profile;
        }

        // Adding ChronoUnit.DAYS to an Instant adds exact 86,400-second days.
        long resetAtMillis = now.plus(policy.resetWindowDays(), ChronoUnit.DAYS).toEpochMilli();
        return profile.withClaim(now.toEpochMilli(), evaluation.nextStreak(), resetAtMillis);
    }

    public record StreakPolicy(long claimCooldownSeconds,
                               int resetWindowDays,
                               int maxBonusStreak,
                               double multiplierPerStreak) {
        /**
         * Replaces values out of range: a cooldown below 1 becomes 86,400, a window below 1
         * becomes 1, and negative bonus cap or multiplier step become 0.
         */
        public StreakPolicy {
            if (claimCooldownSeconds < 1L) claimCooldownSeconds = 86_400L;
            if (resetWindowDays < 1) resetWindowDays = 1;
            if (maxBonusStreak < 0) maxBonusStreak = 0;
            if (multiplierPerStreak < 0.0d) multiplierPerStreak = 0.0d;
        }

    }

    /**
     * Immutable result of evaluate, built only through create, which advance and RewardService
     * read.
     */
    public static final class StreakEvaluation {
        private final boolean canClaim;
        private final long remainingCooldownSeconds;
        private final int currentStreak;
        private final int nextStreak;
        private final boolean streakContinues;
        private final double multiplier;

        private StreakEvaluation(boolean canClaim,
                                 long remainingCooldownSeconds,
                                 int currentStreak,
                                 int nextStreak,
                                 boolean streakContinues,
                                 double multiplier) {
            this.canClaim = canClaim;
            this.remainingCooldownSeconds = remainingCooldownSeconds;
            this.currentStreak = currentStreak;
            this.nextStreak = nextStreak;
            this.streakContinues = streakContinues;
            this.multiplier = multiplier;
        }

        public static @NotNull StreakEvaluation create(boolean canClaim,
                                                       long remainingCooldownSeconds,
                                                       int currentStreak,
                                                       int nextStreak,
                                                       boolean streakContinues,
                                                       double multiplier) {
            return new StreakEvaluation(canClaim, remainingCooldownSeconds, currentStreak, nextStreak, streakContinues, multiplier);
        }

        public boolean canClaim() {
            return canClaim;
        }

        public long remainingCooldownSeconds() {
            return remainingCooldownSeconds;
        }

        public int currentStreak() {
            return currentStreak;
        }

        public int nextStreak() {
            return nextStreak;
        }

        public boolean streakContinues() {
            return streakContinues;
        }

        public double multiplier() {
            return multiplier;
        }

    }
}
