// Stand-in for Fabric API (not the real library): adds a key mapping to the Controls options.
package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

public final class KeyMappingHelper {
    private KeyMappingHelper() {
    }

    public static KeyMapping registerKeyMapping(KeyMapping key) {
        // A repeat is added again in this stub, while Fabric API throws on a second registration.
        Minecraft.getInstance().options.keyMappings.add(key);
        return key;
    }
}
