// Stand-in for the Fabric permissions API (a small working replacement, not the real library):
// a node granted to a player passes; otherwise the op level decides.
package me.lucko.fabric.api.permissions.v0;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public final class Permissions {
    private Permissions() {
    }

    private static final Map<UUID, Set<String>> GRANTED = new ConcurrentHashMap<>();

    /** Grants a node to a player (what a permissions mod's own command would do). */
    public static void grant(UUID player, String node) {
        GRANTED.computeIfAbsent(player, k -> ConcurrentHashMap.newKeySet()).add(node);
    }

    public static boolean check(Entity entity, String permission, int defaultRequiredLevel) {
        if (GRANTED.getOrDefault(entity.getUUID(), Set.of()).contains(permission)) return true;
        return entity instanceof Player p && p.hasPermissions(defaultRequiredLevel);
    }
}
