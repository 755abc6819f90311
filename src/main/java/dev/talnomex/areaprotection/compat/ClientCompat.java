package dev.talnomex.areaprotection.compat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;

/**
 * Client-side key mapping helpers.
 */
@Environment(EnvType.CLIENT)
public final class ClientCompat {
    /** Shared keybind category, registered on first use. */
    private static KeyMapping.Category category;

    private ClientCompat() {
    }

    /** Registers a keybind under this mod's keybind category and returns it. */
    public static KeyMapping registerKey(String translationKey, int keyCode, String categoryKey) {
        // The category is created lazily and cached, so every later keybind shares one
        // registration; categoryKey is never read, and all keys land in the "areaprotection:main"
        // category.
        if (category == null) {
            category = KeyMapping.Category.register(
                Identifier.fromNamespaceAndPath("areaprotection", "main"));
        }
        // The Fabric helper registers the mapping so it shows in controls.
        return KeyMappingHelper.registerKeyMapping(new KeyMapping(translationKey, keyCode, category));
    }

    /** Whether shift is currently held. */
    public static boolean shiftDown() {
        return Minecraft.getInstance().hasShiftDown();
    }
}
