// Stand-in for Minecraft (not the real game): a thrown ender pearl (the target of a mixin,
// which this stand-in does not apply).
package net.minecraft.world.entity.projectile.throwableitemprojectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class ThrownEnderpearl extends Entity {
    private Entity owner;

    public ThrownEnderpearl(EntityType<?> type) {
        super(type);
    }

    public Entity getOwner() { return owner; }

    public void setOwner(Entity owner) { this.owner = owner; }
}
