// Stand-in for Minecraft (not the real game): a level on the server.
package net.minecraft.server.level;

import java.util.HashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int maxY) {
        super(dimension, false, new HashMap<>(), minY, maxY);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }
}
