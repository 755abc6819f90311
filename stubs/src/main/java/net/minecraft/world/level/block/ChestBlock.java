// Stand-in for Minecraft (not the real game): a container block.
package net.minecraft.world.level.block;

/**
 * Empty here; the game's chest creates a block entity and opens a menu.
 */
public class ChestBlock extends Block implements EntityBlock {
}
