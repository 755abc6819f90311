/*
 * Cancels checkIfExtend at its start on the server when the pistons flag check fails at the
 * piston's own position, so none of the rest of that method runs for the call.
 */
package dev.talnomex.areaprotection.mixin;

import dev.talnomex.areaprotection.protect.ProtectionHandler;
import dev.talnomex.areaprotection.zone.Flag;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Pistons standing where the piston flag denies them do not extend.
 */
@Mixin(PistonBaseBlock.class)
public abstract class PistonBlockMixin {

    /**
     * Only the piston block's position is tested, not the blocks it would push; require = 0 lets
     * startup continue if the method cannot be found.
     */
    @Inject(method = "checkIfExtend", at = @At("HEAD"), cancellable = true, require = 0)
    private void areaprotection$lockPiston(Level world, BlockPos pos,
                                           BlockState state, CallbackInfo ci) {
        if (world.isClientSide()) {
            return;
        }
        if (!ProtectionHandler.envAllowed(world, pos, Flag.PISTONS)) {
            ci.cancel();
        }
    }
}
