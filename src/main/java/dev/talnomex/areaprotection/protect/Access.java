package dev.talnomex.areaprotection.protect;

import dev.talnomex.areaprotection.AreaProtection;
import dev.talnomex.areaprotection.zone.Zone;

import net.minecraft.world.entity.player.Player;

/** Zone-edit rights: admins anywhere, owners on their own zones. */
public final class Access {

    private Access() {
    }

    /**
     * Checked through Perms, so the permission node is used when the permissions API is loaded and
     * the configured op level otherwise.
     */
    public static boolean isAdmin(Player player) {
        return Perms.check(player, "areaprotection.admin", AreaProtection.config().adminPermissionLevel);
    }

    /** May hold and select with the wand at all. */
    public static boolean canWand(Player player) {
        // With plots enabled every player may wield the wand; what they can then do with a zone is
        // limited by canEdit.
        return isAdmin(player) || AreaProtection.config().plotsEnabled;
    }

    /** May create/modify/delete this zone. */
    public static boolean canEdit(Player player, Zone zone) {
        return isAdmin(player) || zone.isOwner(player.getUUID());
    }

    /** Owns at least one zone. */
    public static boolean ownsAny(Player player) {
        // Linear scan over every zone on each call; returns false when there are no zones.
        for (Zone zone : AreaProtection.zones().all()) {
            if (zone.isOwner(player.getUUID())) {
                return true;
            }
        }
        return false;
    }
}
