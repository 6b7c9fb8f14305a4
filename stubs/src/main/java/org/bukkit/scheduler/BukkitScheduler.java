// Stand-in for the Paper server's scheduler: runs delayed tasks when the stand-in clock reaches them.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final TreeMap<Long, List<Runnable>> tasks = new TreeMap<>();
    private long currentTick;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.computeIfAbsent(currentTick + delay, tick -> new ArrayList<>()).add(task);
    }

    /** Moves the clock on by this many ticks (20 a second), running the tasks that fall due in order. */
    public void tick(long ticks) {
        long target = currentTick + ticks;
        while (!tasks.isEmpty() && tasks.firstKey() <= target) {
            Map.Entry<Long, List<Runnable>> due = tasks.pollFirstEntry();
            currentTick = due.getKey();
            due.getValue().forEach(Runnable::run);
        }
        currentTick = target;
    }

    public long currentTick() {
        return currentTick;
    }
}
