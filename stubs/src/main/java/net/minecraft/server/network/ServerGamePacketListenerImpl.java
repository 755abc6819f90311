// Stand-in for Minecraft (not the real game): a player's connection on the server.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Moves the player within its level. */
    public void teleport(double x, double y, double z, float yaw, float pitch) {
        player.teleportTo(player.level(), x, y, z, yaw, pitch);
    }
}
