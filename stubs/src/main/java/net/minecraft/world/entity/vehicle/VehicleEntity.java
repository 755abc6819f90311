// Stand-in for Minecraft (not the real game): a boat or a minecart.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class VehicleEntity extends Entity {
    public VehicleEntity(EntityType<?> type) {
        super(type);
    }
}
