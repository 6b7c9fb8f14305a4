// Stand-in for the Paper server's start-up and console: loads the plug-in jar named by the argument with
// its data under ./plugins/<name>/, then takes typed lines until "stop" or the end of input:
//   join <name> [op]        a player joins (op: every permission)
//   chat <name> /<command>  a player types a command
//   <command>               the console types a command
//   tab <name> <command>    prints the completions
//   click <name> <slot>     the player clicks a raw slot of the menu it has open
//   close <name>            the player closes the menu
//   inv <name>              prints the player's own inventory
//   stop                    disables the plug-in and exits
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.bukkit.entity.Player;

public final class StandInHost {
    private StandInHost() {
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        URL jar = new File(args[0]).toURI().toURL();
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar}, StandInHost.class.getClassLoader())) {
            server.load(loader);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            long start = System.nanoTime();
            for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
                long elapsedTicks = (System.nanoTime() - start) / 50_000_000L;
                server.getScheduler().tick(elapsedTicks - server.getScheduler().currentTick());
                try {
                    type(server, line.stripLeading());
                } catch (RuntimeException e) {
                    System.out.println("Could not run '" + line + "': " + e);
                }
            }
            server.disable();
        }
    }

    private static void type(Server server, String line) {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "" -> { }
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "chat" -> server.dispatchCommand(player(server, words[1]), words[2].replaceFirst("^/", ""));
            case "tab" -> server.show(words[1], "completions: " + server.tabComplete(player(server, words[1]), words[2]));
            case "click" -> server.click(player(server, words[1]), Integer.parseInt(words[2].trim()));
            case "close" -> player(server, words[1]).closeInventory();
            case "inv" -> server.showInventory(words[1], "inventory:", player(server, words[1]).getInventory());
            default -> server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    private static Player player(Server server, String name) {
        return Objects.requireNonNull(server.getPlayerExact(name), () -> "no player named " + name + " has joined");
    }
}
