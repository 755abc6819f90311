// Stand-in for Minecraft (not the real game): the piston (the target of a mixin, which this stand-in does not apply).
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;

/**
 * Empty here; the game's piston pushes and pulls blocks.
 */
public class PistonBaseBlock extends Block {
}
