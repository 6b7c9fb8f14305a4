package com.example.dailyrewardspro;

import java.io.File;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Enables the plug-in from the test class path on the stand-in server, with its data folder in a
 * temporary directory, and lets Steve join.
 */
abstract class EnabledPluginTest {

    @TempDir
    File root;
    Server server;
    DailyRewardsPro plugin;
    Player steve;

    @BeforeEach
    void enable() throws Exception {
        server = new Server(root);
        plugin = (DailyRewardsPro) server.load(getClass().getClassLoader());
        steve = server.join("Steve", true);
    }

    @AfterEach
    void disable() {
        server.disable();
    }

    void restart() throws Exception {
        disable();
        enable();
    }

    File dataFile(String name) {
        return new File(root, "plugins/DailyRewardsPro/" + name);
    }

    /** How many lines {@code who} received that contain {@code text}. */
    long received(String who, String text) {
        return server.received(who).stream().filter(line -> line.contains(text)).count();
    }

    void openAndClick(Player player, int slot) {
        server.dispatchCommand(player, "daily");
        server.click(player, slot);
    }
}
