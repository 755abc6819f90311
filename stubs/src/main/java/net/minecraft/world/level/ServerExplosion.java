// Stand-in for Minecraft (not the real game): an explosion (the target of a mixin, which this
// stand-in does not apply).
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

public class ServerExplosion {
    private final ServerLevel level;

    public ServerExplosion(ServerLevel level) {
        this.level = level;
    }
}
