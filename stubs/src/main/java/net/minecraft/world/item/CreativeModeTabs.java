// Stand-in for Minecraft (not the real game): the keys of the creative inventory tabs.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    private CreativeModeTabs() {
    }

    /** The tabs' registry key; the tabs themselves are only named here. */
    public static final ResourceKey<Registry<Object>> TAB = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("creative_mode_tab"));
    public static final ResourceKey<Object> TOOLS_AND_UTILITIES = ResourceKey.create(TAB, Identifier.withDefaultNamespace("tools_and_utilities"));
}
