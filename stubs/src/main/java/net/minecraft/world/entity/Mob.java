// Stand-in for Minecraft (not the real game): a mob.
package net.minecraft.world.entity;

public class Mob extends LivingEntity {
    public Mob(EntityType<?> type) {
        super(type);
    }
}
