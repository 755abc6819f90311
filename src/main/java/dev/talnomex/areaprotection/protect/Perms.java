/*
 * Answers permission checks through the fabric-permissions-api check method, which is located once
 * by reflection. It uses Compat's op-level check when that mod is absent, the lookup failed or the
 * call throws.
 */
package dev.talnomex.areaprotection.protect;

import dev.talnomex.areaprotection.compat.Compat;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Permissions via fabric-permissions-api when present, vanilla op levels otherwise. */
public final class Perms {

    private static Method check;
    private static boolean resolved;

    private Perms() {
    }

    /**
     * resolved is set before the lookup, so a missing mod or a failed lookup is not retried; later
     * calls return the cached handle or null.
     */
    private static Method method() {
        if (!resolved) {
            resolved = true;
            if (FabricLoader.getInstance().isModLoaded("fabric-permissions-api-v0")) {
                try {
                    check = Class.forName("me.lucko.fabric.api.permissions.v0.Permissions")
                        .getMethod("check", Entity.class, String.class, int.class);
                } catch (Throwable ignored) {
                    check = null;
                }
            }
        }
        return check;
    }

    public static boolean check(Player player, String node, int level) {
        Method method = method();
        if (method != null) {
            try {
                // If the result cannot be cast to Boolean, the cast fails and control lands in the
                // catch below as well.
                return (Boolean) method.invoke(null, player, node, level);
            } catch (Throwable ignored) {
                // fall through to vanilla
            }
        }
        return Compat.hasPermission(player, level);
    }
}
