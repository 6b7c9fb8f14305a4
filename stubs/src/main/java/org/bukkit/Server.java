// Stand-in for the Paper server (Minecraft itself is not rebuilt): holds one plug-in with its commands,
// listeners and scheduler, the players who joined, and prints what each of them receives as plain text.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File root;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, List<String>> received = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final World world = new World(this, "world");
    private JavaPlugin plugin;

    /** A server whose plug-ins keep their data under {@code root/plugins/<name>/}. */
    public Server(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    /** Loads the plug-in whose plugin.yml the loader holds, creates its commands and enables it. */
    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException, IOException {
        YamlConfiguration description;
        try (Reader reader = new InputStreamReader(
                Objects.requireNonNull(loader.getResourceAsStream("plugin.yml"), "plugin.yml"), StandardCharsets.UTF_8)) {
            description = YamlConfiguration.loadConfiguration(reader);
        }
        String name = description.getString("name", null);
        plugin = (JavaPlugin) loader.loadClass(description.getString("main", null)).getDeclaredConstructor().newInstance();
        ConfigurationSection declared = description.getConfigurationSection("commands");
        for (String command : declared == null ? List.<String>of() : declared.getKeys(false)) {
            commands.put(command, new PluginCommand());
        }
        plugin.init(this, name, new File(root, "plugins/" + name));
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        plugin.onDisable();
    }

    /** A player joins; an op has every permission. */
    public Player join(String name, boolean op) {
        Player player = new Player(this, name, op);
        players.put(name.toLowerCase(Locale.ROOT), player);
        show(name, op ? "joined as op" : "joined");
        return player;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        // A player types in the chat screen, and opening it closes the menu the player had open.
        if (sender instanceof Player player) {
            player.closeInventory();
        }
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            show(sender.getName(), "Unknown command: " + words[0]);
            return false;
        }
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    /** The completions the sender gets for a partly typed command line. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null || command.getTabCompleter() == null) {
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** The player clicks a raw slot of the menu it has open; a click nobody cancels takes the item out. */
    public void click(Player player, int rawSlot) {
        Inventory top = player.openedInventory();
        if (top == null) {
            show(player.getName(), "has no menu open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(player, top, rawSlot);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && rawSlot < top.getSize() && top.getItem(rawSlot) != null) {
            player.getInventory().addItem(top.getItem(rawSlot));
            top.setItem(rawSlot, null);
            show(player.getName(), "took the item in slot " + rawSlot);
        }
    }

    /** Prints a line that {@code who} receives, and keeps it for {@link #received}. */
    public void show(String who, String text) {
        System.out.println("[" + who + "] " + text);
        received.computeIfAbsent(who, k -> new ArrayList<>()).add(text);
    }

    public void show(String who, Component text) {
        show(who, plain(text));
    }

    public static String plain(Component text) {
        return PlainTextComponentSerializer.plainText().serialize(text);
    }

    public void showInventory(String who, String heading, Inventory inventory) {
        show(who, heading);
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            if (inventory.getItem(slot) != null) {
                show(who, "  " + slot + ": " + inventory.getItem(slot));
            }
        }
    }

    /** Everything {@code who} has received so far, in order. */
    public List<String> received(String who) {
        return received.getOrDefault(who, List.of());
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public World getWorld() {
        return world;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return players.values();
    }
}
