// Stand-in for Minecraft (not the real game): read access to a level.
package net.minecraft.world.level;

public interface LevelAccessor {
    boolean isClientSide();
}
