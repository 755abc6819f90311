/*
 * Hooks the start of the thrown ender pearl's hit handling on the server and checks whether its
 * player owner passes the ender pearl flag check at the block where it lands; if the check fails,
 * the pearl is removed and the rest of onHit is skipped.
 */
package dev.talnomex.areaprotection.mixin;

import dev.talnomex.areaprotection.protect.ProtectionHandler;
import dev.talnomex.areaprotection.zone.Flag;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEnderpearl;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops ender pearls from landing where their thrower may not use them.
 */
@Mixin(ThrownEnderpearl.class)
public abstract class EnderPearlEntityMixin {

    /**
     * With require = 0, a missing onHit target does not stop startup, and pearls then go
     * unchecked.
     */
    @Inject(method = "onHit", at = @At("HEAD"), cancellable = true, require = 0)
    private void areaprotection$landing(HitResult hit, CallbackInfo ci) {
        ThrownEnderpearl self = (ThrownEnderpearl) (Object) this;
        Level world = self.level();
        if (world.isClientSide()) {
            return;
        }
        // Pearls with no owner, or with an owner that is not a player, are never checked.
        if (!(self.getOwner() instanceof Player owner)) {
            return;
        }
        // Coordinates are floored, so a hit at (10.7, 64.0, -3.2) checks block (10, 64, -4).
        BlockPos landing = BlockPos.containing(hit.getLocation());
        if (!ProtectionHandler.playerAllowed(owner, world, landing, Flag.ENDER_PEARL, true)) {
            // Remove the pearl and skip the hit handling, so no teleport happens.
            self.discard();
            ci.cancel();
        }
    }
}
