// Stand-in for Minecraft (not the real game): what a player looks at.
package net.minecraft.world.phys;

/**
 * Concrete here; the game's HitResult is abstract.
 */
public class HitResult {
    public enum Type { MISS, BLOCK, ENTITY }

    private final Vec3 location;
    private final Type type;

    public HitResult(Vec3 location, Type type) {
        this.location = location;
        this.type = type;
    }

    public Type getType() { return type; }

    public Vec3 getLocation() { return location; }
}
