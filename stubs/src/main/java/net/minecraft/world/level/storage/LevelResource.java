// Stand-in for Minecraft (not the real game): a folder of the world.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
