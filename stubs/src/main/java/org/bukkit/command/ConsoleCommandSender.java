// Stand-in for the Paper server's console: has every permission and prints what it is told.
package org.bukkit.command;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(Component message) {
        server.show(getName(), message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "console";
    }
}
