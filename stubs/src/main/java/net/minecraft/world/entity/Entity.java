// Stand-in for Minecraft (not the real game): anything that moves in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final EntityType<?> type;
    protected Level level;
    private Vec3 pos = new Vec3(0.5, 64, 0.5);
    private float yRot, xRot;
    protected UUID uuid = UUID.randomUUID();
    private boolean removed;
    /** The name the host knows it by. */
    public String customName;

    public Entity(EntityType<?> type) {
        this.type = type;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public Vec3 position() { return pos; }

    public BlockPos blockPosition() { return BlockPos.containing(pos); }

    public void setPos(double x, double y, double z) { pos = new Vec3(x, y, z); }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setRot(float yaw, float pitch) {
        yRot = yaw;
        xRot = pitch;
    }

    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public UUID getUUID() { return uuid; }

    public void discard() { removed = true; }

    public boolean isAlive() { return !removed; }

    /**
     * Returns a String here; the game's getName returns a Component.
     */
    public String getName() {
        return customName != null ? customName : BuiltInRegistries.ENTITY_TYPE.getKey(type).toString();
    }
}
