// Stand-in for the Paper server's commands.
package org.bukkit.command;

public abstract class Command {
}
