// Stand-in for Minecraft (not the real game): a cached player name.
package net.minecraft.server.players;

import java.util.UUID;

public record NameAndId(UUID id, String name) {
}
