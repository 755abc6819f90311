// Stand-in for Minecraft (not the real game): a stack of one item.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    /**
     * This stub has no count or components, which the game's stack holds.
     */
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return isEmpty() ? BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("air")) : item;
    }

    public boolean isEmpty() {
        return item == null || "minecraft:air".equals(String.valueOf(BuiltInRegistries.ITEM.getKey(item)));
    }

    public boolean is(Item other) { return !isEmpty() && item == other; }

    public boolean is(TagKey<Item> tag) { return !isEmpty() && BuiltInRegistries.ITEM.isIn(tag, item); }

    public Component getHoverName() { return Component.translatable(getItem().getDescriptionId()); }
}
