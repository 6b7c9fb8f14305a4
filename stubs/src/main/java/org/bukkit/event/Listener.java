// Stand-in for the Paper server's event listeners.
package org.bukkit.event;

public interface Listener {
}
