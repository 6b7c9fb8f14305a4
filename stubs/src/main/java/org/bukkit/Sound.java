// Stand-in for the Paper server's sounds: the one the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP
}
