/*
 * Removes every affected block position that fails the explosions flag check in the explosion's
 * own level. The removal happens at two points, the start of interactWithBlocks and the moment
 * explode stores its first local list, and uses the same test each time, so a position already
 * removed is not affected by the second pass.
 */
package dev.talnomex.areaprotection.mixin;

import dev.talnomex.areaprotection.protect.ProtectionHandler;
import dev.talnomex.areaprotection.zone.Flag;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ServerExplosion;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Explosions respect the explosion flag by filtering the damaged block list.
 */
@Mixin(ServerExplosion.class)
public abstract class ExplosionMixin {

    /**
     * This is the explosion's level, and each position is checked against it.
     */
    @Shadow
    @Final
    private ServerLevel level;

    @Inject(method = "interactWithBlocks", at = @At("HEAD"), require = 0)
    private void areaprotection$filterBlocks(List<BlockPos> blocks, CallbackInfo ci) {
        // removeIf changes the list that was passed in, so the rest of the method only sees
        // allowed positions; the list must be mutable.
        blocks.removeIf(pos -> !ProtectionHandler.envAllowed(level, pos, Flag.EXPLOSIONS));
    }

    /**
     * Filters the block position list computed in explode; require=0 keeps a missing
     * target from crashing.
     */
    @ModifyVariable(method = "explode", at = @At("STORE"), ordinal = 0, require = 0)
    private List<BlockPos> areaprotection$filterPositions(List<BlockPos> blocks) {
        blocks.removeIf(pos -> !ProtectionHandler.envAllowed(level, pos, Flag.EXPLOSIONS));
        return blocks;
    }
}
