// Stand-in for Minecraft (not the real game): the server's services.
package net.minecraft.server;

import net.minecraft.server.players.NameToIdCache;

public record Services(NameToIdCache nameToIdCache) {
}
