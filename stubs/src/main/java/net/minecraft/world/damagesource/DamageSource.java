// Stand-in for Minecraft (not the real game): where damage comes from.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(Entity entity) {
    public Entity getEntity() { return entity; }
}
