// Stand-in for Fabric API (not the real library): whether a living entity may take damage.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

public final class ServerLivingEntityEvents {
    private ServerLivingEntityEvents() {
    }

    public interface AllowDamage { boolean allowDamage(LivingEntity entity, DamageSource source, float amount); }

    public static final Event<AllowDamage> ALLOW_DAMAGE = new Event<>(l -> (e, s, a) -> l.stream().allMatch(x -> x.allowDamage(e, s, a)));
}
