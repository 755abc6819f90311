// Stand-in for Minecraft (not the real game): a look at one face of a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final BlockPos pos;
    private final Direction direction;

    public BlockHitResult(BlockPos pos, Direction direction) {
        // Location is always the block centre here; the game stores the exact hit point.
        super(Vec3.atCenterOf(pos), Type.BLOCK);
        this.pos = pos;
        this.direction = direction;
    }

    public BlockPos getBlockPos() { return pos; }

    public Direction getDirection() { return direction; }
}
