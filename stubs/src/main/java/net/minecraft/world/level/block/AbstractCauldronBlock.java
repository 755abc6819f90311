// Stand-in for Minecraft (not the real game): a kind of block that does something when used.
package net.minecraft.world.level.block;

public class AbstractCauldronBlock extends Block {
}
