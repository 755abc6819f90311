// Stand-in for Minecraft (not the real game): a block with a block entity.
package net.minecraft.world.level.block;

/**
 * Declares nothing here; the game's interface requires newBlockEntity.
 */
public interface EntityBlock {
}
