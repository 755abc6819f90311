/*
 * Hooks the start of LivingEntity's three-argument drop. For a living player on the server holding
 * a non-empty stack, a failed item drop flag check at the player's block puts the stack back into
 * the inventory and makes drop return null instead of creating an item entity.
 */
package dev.talnomex.areaprotection.mixin;

import dev.talnomex.areaprotection.protect.ProtectionHandler;
import dev.talnomex.areaprotection.zone.Flag;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Keeps items in the inventory when a player may not drop them where they stand.
 * Hooks {@code drop(ItemStack,boolean,boolean)}.
 */
@Mixin(LivingEntity.class)
public abstract class PlayerEntityMixin {

    @Inject(method = "drop(Lnet/minecraft/world/item/ItemStack;ZZ)Lnet/minecraft/world/entity/item/ItemEntity;",
            at = @At("HEAD"), cancellable = true, require = 0)
    private void areaprotection$keepItem(ItemStack stack, boolean throwRandomly,
                                         boolean retainOwnership, CallbackInfoReturnable<ItemEntity> cir) {
        LivingEntity self = (LivingEntity) (Object) this;
        // Other living entities return at once and drop as usual.
        if (!(self instanceof Player player)) {
            return;
        }
        if (player.level().isClientSide() || !player.isAlive() || stack.isEmpty()) {
            return;
        }
        if (ProtectionHandler.playerAllowed(player, player.level(), player.blockPosition(),
            Flag.ITEM_DROP, true)) {
            return;
        }
        // Return the stack to the inventory instead of dropping it.
        if (player.getInventory().add(stack)) {
            if (self instanceof ServerPlayer sp) {
                // Sends the whole open menu to the client so its view matches the server inventory
                // after the stack was put back.
                sp.containerMenu.sendAllDataToRemote();
            }
            // A null return tells the caller that no item entity was created.
            cir.setReturnValue(null);
        }
    }
}
