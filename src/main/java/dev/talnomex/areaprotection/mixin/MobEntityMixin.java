/*
 * Forces checkSpawnRules to return false on the server when the spawn reason counts as automatic
 * and the spawn check for the mob's category fails at the mob's block position.
 */
package dev.talnomex.areaprotection.mixin;

import dev.talnomex.areaprotection.protect.ProtectionHandler;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Prevents mobs from spawning automatically inside protected zones.
 * Only spawn reasons counted as automatic are checked.
 */
@Mixin(Mob.class)
public abstract class MobEntityMixin {

    @Inject(method = "checkSpawnRules(Lnet/minecraft/world/level/LevelAccessor;Lnet/minecraft/world/entity/EntitySpawnReason;)Z",
            at = @At("HEAD"), cancellable = true)
    private void areaprotection$noSpawn(LevelAccessor world,
                                        EntitySpawnReason reason,
                                        CallbackInfoReturnable<Boolean> cir) {
        // Accessors that are not a full Level skip the check and keep the vanilla result.
        if (!(world instanceof Level w)) {
            return;
        }
        // The reason is passed by its enum name, so isAutomaticSpawn alone decides which reasons
        // are filtered; for any other reason the vanilla rules answer unchanged.
        if (w.isClientSide() || !ProtectionHandler.isAutomaticSpawn(reason.name())) {
            return;
        }
        Mob self = (Mob) (Object) this;
        if (!ProtectionHandler.spawnAllowed(w, self.blockPosition(), self.getType().getCategory())) {
            // Only a denial sets the result; when the spawn is allowed, the vanilla rules still
            // run and decide.
            cir.setReturnValue(false);
        }
    }
}
