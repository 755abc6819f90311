// Stand-in for Minecraft (not the real game): an entity with health; its damage goes through
// Fabric's ALLOW_DAMAGE event as in the game.
package net.minecraft.world.entity;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;

public class LivingEntity extends Entity {
    public LivingEntity(EntityType<?> type) {
        super(type);
    }

    /** Returns whether the damage was taken. */
    public boolean hurtServer(DamageSource source, float amount) {
        // Health never drops here, while the game also applies the damage.
        boolean ok = ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount);
        MinecraftServer.out.println("[world] " + getName() + (ok ? " took " + amount + " damage from " : " was not hurt by ")
            + source.getEntity().getName());
        return ok;
    }
}
