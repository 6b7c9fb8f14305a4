/*
 * Keeps player profiles in an in-memory map by UUID in front of a pluggable repository.
 * loadProfile fills the map on first read, using a blank profile when the repository returns null;
 * saveProfile writes the map then the repository, and resetProfile deletes then evicts.
 * PlayerProfile is immutable, so its with* copies have effect only once passed to saveProfile.
 */
package com.example.dailyrewardspro.service;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DataService {

    private final PlayerProfileRepository repository;
    /**
     * computeIfAbsent runs the loader at most once per absent key; a blank profile made on a miss
     * is cached but not written to the repository until saveProfile.
     */
    private final Map<UUID, PlayerProfile> cache = new ConcurrentHashMap<>();

    public DataService(@NotNull PlayerProfileRepository repository) {
        this.repository = repository;
    }

    public @NotNull PlayerProfile loadProfile(@NotNull UUID playerId) {
        return cache.computeIfAbsent(playerId, id -> {
            PlayerProfile loaded = repository.load(id);
            return loaded != null ? loaded : PlayerProfile.create(id);
        });
    }

    public void saveProfile(@NotNull PlayerProfile profile) {
        // The map is updated before the repository write, so if save throws the map still holds
        // the new profile.
        cache.put(profile.playerId(), profile);
        repository.save(profile);
    }

    public void resetProfile(@NotNull UUID playerId) {
        // Removed from the cache after deleting, so a loadProfile() in between cannot cache the
        // old profile again; the next one reads from the repository.
        repository.delete(playerId);
        cache.remove(playerId);
    }

    public boolean hasPremium(@NotNull UUID playerId) {
        return loadProfile(playerId).premium();
    }

    public void setPremium(@NotNull UUID playerId, boolean premium) {
        PlayerProfile profile = loadProfile(playerId);
        // An unchanged flag skips the save and its repository write.
        if (profile.premium() != premium) {
            saveProfile(profile.withPremium(premium));
        }
    }

    public interface PlayerProfileRepository {
        /**
         * Null means nothing is stored; loadProfile then substitutes PlayerProfile.create.
         */
        @Nullable PlayerProfile load(@NotNull UUID playerId);

        void save(@NotNull PlayerProfile profile);

        void delete(@NotNull UUID playerId);
    }

    public record PlayerProfile(
            @NotNull UUID playerId,
            long lastClaimMillis,
            int streakCount,
            long streakResetAtMillis,
            boolean premium
    ) {
        public static @NotNull PlayerProfile create(@NotNull UUID playerId) {
            // lastClaimMillis of 0 is what StreakService treats as never having claimed.
            return new PlayerProfile(playerId, 0L, 0, 0L, false);
        }

        /**
         * Premium is carried over; only the claim and streak fields change.
         */
        public @NotNull PlayerProfile withClaim(long claimMillis, int streakCount, long streakResetAtMillis) {
            return new PlayerProfile(playerId, claimMillis, streakCount, streakResetAtMillis, premium);
        }

        public @NotNull PlayerProfile withPremium(boolean premium) {
            return new PlayerProfile(playerId, lastClaimMillis, streakCount, streakResetAtMillis, premium);
        }

    }
}
