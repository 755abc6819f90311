// Stand-in for Minecraft (not the real game): the spawn egg of an entity type.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

public class SpawnEggItem extends Item {
    private final EntityType<?> type;

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        this.type = type;
    }

    /** The egg of a type, or null when it has none. */
    public static Item byId(EntityType<?> type) {
        for (Identifier id : BuiltInRegistries.ITEM.keySet()) {
            if (BuiltInRegistries.ITEM.getValue(id) instanceof SpawnEggItem egg && egg.type == type) return egg;
        }
        return null;
    }
}
