// Stand-in for the Paper server's command senders: players and the console.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    boolean hasPermission(String name);

    String getName();
}
