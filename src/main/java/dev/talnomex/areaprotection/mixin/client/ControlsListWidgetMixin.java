/*
 * Hides the admin GUI keybind from the vanilla Controls screen for non-admin players by filtering
 * the key array that the key-binds list builds.
 */
package dev.talnomex.areaprotection.mixin.client;

import dev.talnomex.areaprotection.client.ClientState;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Drop the admin-GUI keybind row from the Controls screen when the local player isn't an admin. */
@Mixin(targets = "net.minecraft.client.gui.screens.options.controls.KeyBindsList")
public class ControlsListWidgetMixin {

    /**
     * Swaps the first KeyMapping[] local stored in the list constructor. With require = 0, the
     * screen still loads if that store cannot be matched.
     */
    @ModifyVariable(method = "<init>", at = @At(value = "STORE", ordinal = 0), require = 0)
    private KeyMapping[] hideAdminKey(KeyMapping[] keys) {
        if (ClientState.admin) return keys;
        // Matches the mapping by its translation key, so the list loses just that row and keeps
        // every other binding in order.
        return Arrays.stream(keys).filter(k -> !"key.areaprotection.gui".equals(k.getName()))
                .toArray(KeyMapping[]::new);
    }
}
