// Stand-in for Minecraft (not the real game): a player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final AbstractContainerMenu containerMenu = new AbstractContainerMenu();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public ServerLevel level() { return (ServerLevel) level; }

    public MinecraftServer getServer() { return level().getServer(); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(getServer(), this, getServer().getProfilePermissions(getGameProfile()));
    }

    /**
     * Here teleporting only sets the level, position and rotation and prints a line; the game also
     * moves the player between levels and tells the client.
     */
    public void teleportTo(ServerLevel to, double x, double y, double z, float yaw, float pitch) {
        level = to;
        setPos(x, y, z);
        setRot(yaw, pitch);
        MinecraftServer.out.println("[move " + getName() + "] " + x + " " + y + " " + z + " in " + to.dimension().location());
    }
}
