// Stand-in for Minecraft (not the real game): an item lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ItemEntity extends Entity {
    public ItemEntity(EntityType<?> type) {
        super(type);
    }
}
