package com.example.dailyrewardspro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class GuiListenerTest extends EnabledPluginTest {

    @Test
    void clickingTheStarClaimsAReward() {
        openAndClick(steve, 13);

        ItemStack given = steve.getInventory().getItem(0);
        assertEquals(1, received("Steve", "You received: x" + given.getAmount() + " "));
        assertEquals(1, received("Steve", "title: You got: x" + given.getAmount()));
        assertEquals(1, received("Steve", "sound: ENTITY_PLAYER_LEVELUP"));
        assertNull(steve.openedInventory());
        assertFalse(plugin.getGuiManager().isOurGui(steve.getUniqueId()));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(dataFile("playerdata.yml"));
        assertEquals(1, saved.getInt("players." + steve.getUniqueId() + ".streak-count", 0));
        assertTrue(saved.getLong("players." + steve.getUniqueId() + ".last-claim", 0L) > 0L);
    }

    @Test
    void previewClickClaimsOnlyWhileEnabled() {
        plugin.getConfig().set("gui.preview-click", false);
        plugin.getRewardManager().loadConfig();
        openAndClick(steve, 10);
        assertEquals(0, received("Steve", "You received"));
        assertEquals(Material.DIAMOND, steve.openedInventory().getItem(10).getType());
        assertNull(steve.getInventory().getItem(0));
        steve.closeInventory();
        assertFalse(plugin.getGuiManager().isOurGui(steve.getUniqueId()));

        plugin.getConfig().set("gui.preview-click", true);
        plugin.getRewardManager().loadConfig();
        openAndClick(steve, 10);
        assertEquals(1, received("Steve", "You received"));
    }

    @Test
    void onCooldownTheMenuAndAClickTellTheTimeLeft() {
        openAndClick(steve, 13);
        server.dispatchCommand(steve, "daily");
        assertEquals(Material.BARRIER, steve.openedInventory().getItem(13).getType());
        assertEquals(1, server.received("Steve").stream().filter(line -> line.matches(".*Next reward in: 2[34]h .*")).count());

        server.getScheduler().tick(20);
        server.click(steve, 13);
        assertEquals(1, server.received("Steve").stream()
                .filter(line -> line.matches("You already claimed today! Next reward in: 2[34]h \\d+m \\d+s")).count());
        assertEquals(1, received("Steve", "You received"));
    }

    @Test
    void withoutRewardsThePlayerIsToldAndKeepsTheClaim() {
        plugin.getConfig().set("rewards", null);
        plugin.getRewardManager().loadConfig();
        openAndClick(steve, 13);
        server.click(steve, 13);
        assertEquals(1, received("Steve", "No rewards configured. Contact an admin."));

        server.dispatchCommand(server.getConsoleSender(), "daily reload");
        server.click(steve, 13);
        assertEquals(0, received("Steve", "You received"), "a second click within one second is ignored");
        server.getScheduler().tick(20);
        server.click(steve, 13);
        assertEquals(1, received("Steve", "You received"));
    }

    @Test
    void aRewardThatDoesNotFitIsDroppedAtThePlayersFeet() {
        for (int slot = 0; slot < 36; slot++) {
            steve.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        }
        openAndClick(steve, 13);
        assertEquals(1, received("world", "dropped "));
    }
}
