// Stand-in for Minecraft (not the real game): where a block item would be placed.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext {
    private final BlockPos pos;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        // A replaceable block (air, grass, water) is replaced; anything else gets the block in
        // front of the clicked face.
        boolean replace = player.level().getBlockState(hit.getBlockPos())
            .is(TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("replaceable")));
        pos = replace ? hit.getBlockPos() : hit.getBlockPos().relative(hit.getDirection());
    }

    public BlockPos getClickedPos() { return pos; }
}
