// Stand-in for Fabric API (not the real library): a player that a machine acts as.
package net.fabricmc.fabric.api.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    protected FakePlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        // Makes a new player on every call, while Fabric API reuses one per level and profile.
        return new FakePlayer(level, profile);
    }
}
