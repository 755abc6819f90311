// Stand-in for Minecraft (not the real game): the vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    private Items() {
    }

    public static final Item GOLDEN_AXE = get("golden_axe");
    public static final Item ENDER_PEARL = get("ender_pearl");
    public static final Item CHORUS_FRUIT = get("chorus_fruit");

    private static Item get(String path) {
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(path));
    }
}
