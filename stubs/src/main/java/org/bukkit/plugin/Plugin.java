// Stand-in for the Paper server's plug-ins.
package org.bukkit.plugin;

public interface Plugin {
}
