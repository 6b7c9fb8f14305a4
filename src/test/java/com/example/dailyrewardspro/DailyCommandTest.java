package com.example.dailyrewardspro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class DailyCommandTest extends EnabledPluginTest {

    @Test
    void playerOpensTheMenu() {
        server.dispatchCommand(steve, "daily");

        assertEquals(27, steve.openedInventory().getSize());
        assertEquals(1, received("Steve", "  0: GRAY_STAINED_GLASS_PANE"));
        assertEquals(1, received("Steve", "10: DIAMOND x3 \"Diamonds\" [A sparkling daily gift | Amount: x3 | Chance: 10.0% | Weight: 10 | Possible reward]"));
        assertEquals(1, received("Steve", "14: IRON_INGOT x16"));
        assertEquals(1, received("Steve", "16: BLACK_STAINED_GLASS_PANE"));
        assertEquals(1, received("Steve", "13: NETHER_STAR x1 \"✔ Claim Daily Reward\""));
        assertTrue(plugin.getGuiManager().isOurGui(steve.getUniqueId()));
    }

    @Test
    void consoleCannotOpenTheMenu() {
        server.dispatchCommand(server.getConsoleSender(), "daily");
        assertEquals(1, received("console", "Only players can open the daily rewards menu."));
    }

    @Test
    void reloadPicksUpARewardAddedOnDisk() throws Exception {
        Files.writeString(dataFile("config.yml").toPath(), "  stone:\n    item: STONE\n", StandardOpenOption.APPEND);
        server.dispatchCommand(server.getConsoleSender(), "daily reload");

        assertEquals(1, received("console", "Config reloaded: 5 reward(s) loaded."));
        assertEquals(Material.STONE, plugin.getRewardManager().getRewards().get(4).material());
    }

    @Test
    void resetLetsAPlayerClaimAgain() {
        openAndClick(steve, 13);
        server.dispatchCommand(server.getConsoleSender(), "daily reset Steve");
        server.dispatchCommand(server.getConsoleSender(), "daily reset Nobody");
        server.dispatchCommand(server.getConsoleSender(), "daily reset");

        assertEquals(1, received("console", "Reset the daily reward cooldown and streak of Steve."));
        assertEquals(1, received("console", "Player 'Nobody' is not online."));
        assertEquals(1, received("console", "Usage: /daily reset <player>"));
        server.dispatchCommand(steve, "daily");
        assertEquals(Material.NETHER_STAR, steve.openedInventory().getItem(13).getType());
    }

    @Test
    void playerWithoutPermissionIsRefused() {
        Player alex = server.join("Alex", false);
        server.dispatchCommand(alex, "daily reload");
        server.dispatchCommand(alex, "daily reset Steve");

        assertEquals(2, received("Alex", "You do not have permission to do that."));
    }

    @Test
    void tabCompletesSubCommandsThenPlayerNames() {
        Player alex = server.join("Alex", false);

        assertEquals(List.of("reload", "reset"), server.tabComplete(steve, "daily r"));
        assertEquals(List.of("Steve"), server.tabComplete(steve, "daily reset S"));
        assertEquals(List.of(), server.tabComplete(alex, "daily r"));
    }
}
