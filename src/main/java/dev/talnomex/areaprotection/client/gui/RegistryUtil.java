package dev.talnomex.areaprotection.client.gui;

import dev.talnomex.areaprotection.zone.RuleCategory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;

/**
 * Resolves block / item / entity ids (and whole mods, {@code modid:*}) into
 * display names and icons purely on the client, straight from the live
 * registries.
 */
@Environment(EnvType.CLIENT)
public final class RegistryUtil {

    private RegistryUtil() {}

    public enum Kind { BLOCK, ITEM, ENTITY }

    /**
     * Break, place and interact rules all name blocks, so those three categories share the block
     * registry for ids, names and icons.
     */
    public static Kind kind(RuleCategory c) {
        return switch (c) {
            case BREAK, PLACE, INTERACT -> Kind.BLOCK;
            case ITEMS -> Kind.ITEM;
            case ENTITIES -> Kind.ENTITY;
        };
    }

    /** Every concrete id of a kind, sorted. */
    public static List<Identifier> ids(Kind k) {
        // Only registry keys are listed, never tags or modid:* wildcards; those come from tags()
        // and the grouping rows.
        Set<Identifier> set = switch (k) {
            case BLOCK -> BuiltInRegistries.BLOCK.keySet();
            case ITEM -> BuiltInRegistries.ITEM.keySet();
            case ENTITY -> BuiltInRegistries.ENTITY_TYPE.keySet();
        };
        // Copied into a new list so the sort does not touch the registry's own key set.
        List<Identifier> l = new ArrayList<>(set);
        // Sorted by full string, so the namespace decides the order first: every minecraft: id
        // comes before any mod whose namespace sorts after it.
        l.sort(Comparator.comparing(Identifier::toString));
        return l;
    }

    /** Every tag of a kind, sorted. */
    public static List<Identifier> tags(Kind k) {
        List<Identifier> l = new ArrayList<>();
        switch (k) {
            // Tags are stored without the leading '#'; entries shown in the editor carry it and
            // are labelled before any lookup.
            case BLOCK -> BuiltInRegistries.BLOCK.getTags().forEach(t -> l.add(t.key().location()));
            case ITEM -> BuiltInRegistries.ITEM.getTags().forEach(t -> l.add(t.key().location()));
            case ENTITY -> BuiltInRegistries.ENTITY_TYPE.getTags().forEach(t -> l.add(t.key().location()));
        }
        l.sort(Comparator.comparing(Identifier::toString));
        return l;
    }

    /** Human name for an id, in the game's own language. */
    public static String name(Kind k, Identifier id) {
        return switch (k) {
            // The name is resolved against the registry at call time, so it follows the client's
            // current language.
            case BLOCK -> BuiltInRegistries.BLOCK.getValue(id).getName().getString();
            case ITEM -> BuiltInRegistries.ITEM.getValue(id).getDefaultInstance().getHoverName().getString();
            case ENTITY -> BuiltInRegistries.ENTITY_TYPE.getValue(id).getDescription().getString();
        };
    }

    /** What to draw next to an id. Entities show their spawn egg, never a mob. */
    public static ItemStack icon(Kind k, Identifier id) {
        return switch (k) {
            // Blocks with no item form give an empty stack, and the caller then draws no icon.
            case BLOCK -> new ItemStack(BuiltInRegistries.BLOCK.getValue(id).asItem());
            case ITEM -> new ItemStack(BuiltInRegistries.ITEM.getValue(id));
            case ENTITY -> {
                // Accepts either an Optional<Holder<Item>> or a plain Item result.
                Object found = SpawnEggItem.byId(BuiltInRegistries.ENTITY_TYPE.getValue(id));
                Item egg = null;
                // Both result shapes are handled, so a missing egg in either one leaves egg null.
                if (found instanceof Optional<?> opt) {
                    if (opt.isPresent() && opt.get() instanceof Holder<?> h && h.value() instanceof Item it) egg = it;
                } else if (found instanceof Item it) egg = it;
                // An entity without a spawn egg gets an empty stack, so it is drawn with text
                // only.
                yield egg == null ? ItemStack.EMPTY : new ItemStack(egg);
            }
        };
    }

    /** Display name of a namespace, for the {@code modid:*} grouping rows. */
    public static String modName(String namespace) {
        // A namespace that matches no loaded mod falls back to the raw namespace string.
        return FabricLoader.getInstance().getModContainer(namespace)
                .map(c -> c.getMetadata().getName()).orElse(namespace);
    }
}
