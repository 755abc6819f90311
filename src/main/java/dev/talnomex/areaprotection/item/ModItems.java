/*
 * Creates and registers the wand item under the areaprotection:area_wand id when the class is
 * first loaded, and on register() adds it to the tools and utilities creative tab.
 */
package dev.talnomex.areaprotection.item;

import dev.talnomex.areaprotection.compat.Compat;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;

public final class ModItems {

    private ModItems() {
    }

    private static final Identifier WAND_ID =
        Identifier.fromNamespaceAndPath("areaprotection", "area_wand");

    /**
     * The static initialiser runs before the first access to ModItems, so calling register()
     * registers the item before the tab listener is added.
     */
    public static final Item AREA_WAND = Registry.register(
        BuiltInRegistries.ITEM, WAND_ID,
        new AreaWandItem(Compat.wandProperties(WAND_ID)));

    public static void register() {
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
            .register(entries -> entries.accept(AREA_WAND));
    }
}
