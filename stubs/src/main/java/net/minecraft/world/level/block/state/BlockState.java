// Stand-in for Minecraft (not the real game): a block as it stands in the world.
package net.minecraft.world.level.block.state;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() { return block; }

    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.isIn(tag, block); }
}
