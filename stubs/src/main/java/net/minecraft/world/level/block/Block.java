// Stand-in for Minecraft (not the real game): a kind of block.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState state = new BlockState(this);

    public BlockState defaultBlockState() { return state; }

    /** The block's item, or air when it has none. */
    public Item asItem() {
        for (Identifier id : BuiltInRegistries.ITEM.keySet()) {
            if (BuiltInRegistries.ITEM.getValue(id) instanceof BlockItem b && b.getBlock() == this) return b;
        }
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("air"));
    }

    public Component getName() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return Component.translatable("block." + id.getNamespace() + "." + id.getPath());
    }
}
