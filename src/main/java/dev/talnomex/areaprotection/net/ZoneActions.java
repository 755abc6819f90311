/*
 * Carries out zone commands sent by players on the server, all against the shared ZoneManager and
 * config from AreaProtection. handle is the entry point: its first switch covers LIST and the
 * create actions, which need no existing zone. Every other action must name an existing zone and
 * pass the edit and admin checks before the second switch changes that zone. Most of those changes
 * end in a shared tail that resorts zones, sends the zone back to the player and broadcasts the
 * zone list. create, createGlobal and claim build a Zone from the player's selection or current
 * dimension and add it, reporting the outcome through Result.
 */
package dev.talnomex.areaprotection.net;

import com.mojang.authlib.GameProfile;

import dev.talnomex.areaprotection.AreaProtection;
import dev.talnomex.areaprotection.compat.Compat;
import dev.talnomex.areaprotection.config.APConfig;
import dev.talnomex.areaprotection.protect.Access;
import dev.talnomex.areaprotection.selection.SelectionManager;
import dev.talnomex.areaprotection.zone.Flag;
import dev.talnomex.areaprotection.zone.Group;
import dev.talnomex.areaprotection.zone.Presets;
import dev.talnomex.areaprotection.zone.RuleCategory;
import dev.talnomex.areaprotection.zone.RuleMode;
import dev.talnomex.areaprotection.zone.RuleSet;
import dev.talnomex.areaprotection.zone.Shape;
import dev.talnomex.areaprotection.zone.Zone;
import dev.talnomex.areaprotection.zone.ZoneManager;

import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Server-side zone operations. Everything happens on the server against the {@code ZoneManager}.
 */
public final class ZoneActions {
    private ZoneActions() {}

    /** Zone names: short, safe to store and to show anywhere. */
    public static final Pattern NAME = Pattern.compile("[A-Za-z0-9_\\-]{1,32}");

    /** Actions that only admins may perform, even on a zone the player can edit. */
    private static final Set<String> ADMIN_ONLY = Set.of(
        "REDEFINE", "PRIORITY", "RENAME", "OWNER_ADD", "OWNER_REMOVE", "COPY", "PRESET");

    /**
     * In the shown code, exactly one part is set: failures carry only the message, successes only
     * the zone, so callers test error first.
     */
    public record Result(String error, Zone zone) {
        static Result fail(String msg) {
            return new Result(msg, null);
        }
    }

    private static void error(ServerPlayer p, String msg) { p.sendSystemMessage(Component.literal(msg).withStyle(ChatFormatting.RED)); }
    private static void ok(ServerPlayer p, String msg) { p.sendSystemMessage(Component.literal(msg).withStyle(ChatFormatting.GREEN)); }

    /**
     * Canonical form of a message key: a rule category name or a flag key. Returns {@code null} when the key is neither.
     */
    public static String normalizeKey(String key) {
        // The key is upper-cased for the category lookup but passed unchanged to the flag lookup.
        // A key that matches both is returned as the category name.
        if (key == null) return null;
        RuleCategory c = RuleCategory.parse(key.toUpperCase());
        if (c != null) return c.name();
        Flag f = Flag.byKey(key);
        return f == null ? null : f.key;
    }

    /**
     * Stretch a zone to the full height of the player's level when the config asks for full-height zones. Does nothing for
     * whole-dimension zones.
     */
    private static void stretch(Zone z, ServerPlayer p) {
        // The Y bounds come from the level the player is standing in, not from the zone's
        // dimension string.
        if (!AreaProtection.config().fullHeightZones || z.shape() == Shape.GLOBAL) return;
        z.minY = Compat.level(p).getMinY();
        z.maxY = Compat.level(p).getMaxY();
    }

    /**
     * Create an admin zone from the player's selection.
     */
    public static Result create(ServerPlayer p, String name, int priority) {
        // Checks run in this order: name, then duplicate, then selection. The zone manager is only
        // touched after all three pass.
        if (!NAME.matcher(name).matches()) return Result.fail("Zone names can only use letters, numbers, _ and - (32 characters at most).");
        if (AreaProtection.zones().get(name) != null) return Result.fail("A zone called " + name + " already exists.");
        SelectionManager.Selection sel = SelectionManager.getHere(p);
        if (sel == null || !sel.complete()) return Result.fail("Finish your selection first.");

        Zone z = new Zone();
        z.name = name;
        z.dimension = sel.dim;
        sel.shape(z);
        // stretch runs after the selection has written its shape, so with full-height zones on,
        // its Y bounds are the ones kept.
        stretch(z, p);
        z.priority = priority;
        AreaProtection.zones().add(z);
        return new Result(null, z);
    }

    /**
     * Create an admin zone that covers everything in the player's current dimension.
     */
    public static Result createGlobal(ServerPlayer p, String name, int priority) {
        if (!NAME.matcher(name).matches()) return Result.fail("Zone names can only use letters, numbers, _ and - (32 characters at most).");
        if (AreaProtection.zones().get(name) != null) return Result.fail("A zone called " + name + " already exists.");

        Zone z = new Zone();
        z.name = name;
        // Takes the dimension from the player's current level, so no selection is needed.
        z.dimension = SelectionManager.dimId(Compat.level(p));
        z.setGlobal();
        z.priority = priority;
        AreaProtection.zones().add(z);
        return new Result(null, z);
    }

    /**
     * Claim a plot from the current box selection. The plot is named after the player and owned by them.
     */
    public static Result claim(ServerPlayer p, String suffix) {
        APConfig cfg = AreaProtection.config();
        if (!cfg.plotsEnabled) return Result.fail("Player plots are disabled on this server.");

        // The plot name is the player's name, "_" and the suffix, so a player named Builder with
        // suffix home gets Builder_home. The combined name must still fit the 32-character
        // pattern.
        String name = p.getGameProfile().name() + "_" + suffix;
        if (!NAME.matcher(name).matches()) return Result.fail("That plot name is not valid.");
        if (AreaProtection.zones().get(name) != null) return Result.fail("You already have a plot called " + suffix + ".");

        SelectionManager.Selection sel = SelectionManager.getHere(p);
        if (sel == null || !sel.complete()) return Result.fail("Finish your selection first.");
        if (sel.mode != Shape.BOX) return Result.fail("Plots have to be box selections.");

        // Counts plots owned across every zone. The test is >=, so with a limit of 3 a player who
        // already owns 3 is refused.
        long owned = AreaProtection.zones().all().stream().filter(z -> z.plot && z.isOwner(p.getUUID())).count();
        if (owned >= cfg.plotMaxPerPlayer) return Result.fail("You can only own " + cfg.plotMaxPerPlayer + " plots.");

        Zone z = new Zone();
        z.name = name;
        z.dimension = sel.dim;
        sel.shape(z);
        // Size limits use the selection's bounds before stretch. Width counts both ends, so minX
        // 10 to maxX 25 is 16 blocks.
        if (z.volume() > cfg.plotMaxVolume) return Result.fail("That plot is too big (" + cfg.plotMaxVolume + " blocks at most).");
        if ((z.maxX - z.minX + 1) > cfg.plotMaxSide || (z.maxZ - z.minZ + 1) > cfg.plotMaxSide)
            return Result.fail("Plots can be " + cfg.plotMaxSide + " blocks wide at most.");
        stretch(z, p);
        // The overlap test runs after stretch, so full-height bounds are compared. The first
        // overlapping zone found is the one named in the error.
        for (Zone other : AreaProtection.zones().all())
            if (z.overlapsBounds(other)) return Result.fail("That area overlaps the zone " + other.name + ".");

        // Plots get priority 1 and the claimer as owner, keyed by UUID string with their name as
        // the value. The plot preset is applied before the zone is added.
        z.plot = true;
        z.priority = 1;
        z.owners.put(p.getUUID().toString(), p.getGameProfile().name());
        Presets.apply(z, "plot");
        AreaProtection.zones().add(z);
        return new Result(null, z);
    }

    /**
     * Re-shape a zone with the current selection. Returns an error or {@code null}.
     */
    public static String redefine(ServerPlayer p, Zone z) {
        // Changes the existing zone in place and saves it. Unlike create, there is no name or
        // duplicate check, because the zone already exists.
        SelectionManager.Selection sel = SelectionManager.getHere(p);
        if (sel == null || !sel.complete()) return "Finish your selection first.";
        z.dimension = sel.dim;
        sel.shape(z);
        stretch(z, p);
        AreaProtection.zones().save(z);
        return null;
    }

    /**
     * Teleport the player into a zone.
     */
    public static void teleport(ServerPlayer p, Zone z) {
        var server = Compat.server(p);
        // With no server available the player gets no message at all.
        if (server == null) return;
        // A malformed dimension string and a dimension that is not loaded both end in the same
        // message.
        Identifier dim = Identifier.tryParse(z.dimension);
        ServerLevel world = dim == null ? null : server.getLevel(ResourceKey.create(Registries.DIMENSION, dim));
        if (world == null) {
            error(p, "That dimension is not loaded.");
            return;
        }
        if (z.shape() == Shape.GLOBAL) {
            error(p, "A global zone has no location.");
            return;
        }
        // Aims at the centre of the block span and one block above the top, keeping the player's
        // facing. For minX 0 and maxX 9, x is (0+9+1)/2.0 = 5.0.
        Compat.teleport(p, world, (z.minX + z.maxX + 1) / 2.0, z.maxY + 1, (z.minZ + z.maxZ + 1) / 2.0, p.getYRot(), p.getXRot());
    }

    /**
     * Tries online players first, then the server's name-to-id cache. The result is empty when
     * neither knows the name.
     */
    public static Optional<GameProfile> findProfile(MinecraftServer server, String name) {
        ServerPlayer online = server.getPlayerList().getPlayerByName(name);
        if (online != null) return Optional.of(online.getGameProfile());
        return server.services().nameToIdCache().get(name)
                     .map(n -> new GameProfile(n.id(), n.name()));
    }

    /**
     * Dispatch a zone action requested by a player. Returns {@code true} on success.
     */
    public static boolean handle(ServerPlayer p, Payloads.ZoneAction a) {
        // admin is computed once and decides both the permission checks and which create path
        // runs.
        boolean admin = Access.isAdmin(p);
        var server = Compat.server(p);
        ZoneManager zm = AreaProtection.zones();
        String act = a.action();

        switch (act) {
        case "LIST":
            ServerNet.sendZoneList(p, true);
            return true;

        case "CREATE", "CREATE_GLOBAL": {
            Result r;
            if (act.equals("CREATE_GLOBAL")) {
                if (!admin) {
                    error(p, "You don't have permission to do that.");
                    return false;
                }
                // Global zones get priority -1000; admin box zones get 0 and plots get 1.
                r = createGlobal(p, a.zone(), -1000);
            } else r = admin ? create(p, a.zone(), 0) : claim(p, a.zone());
            if (r.error() != null) {
                error(p, r.error());
                return false;
            }
            ok(p, "Created " + r.zone().name + ".");
            ServerNet.broadcastZoneList(server);
            // Only admins are sent the full zone data after creating; everyone gets the list
            // broadcast.
            if (admin) ServerNet.sendZoneData(p, r.zone(), true);
            return true;
        }

        default:
            break;
        }

        // every other action addresses an existing zone
        Zone z = zm.get(a.zone());
        if (z == null) {
            error(p, "There is no zone called " + a.zone() + ".");
            return false;
        }
        if (!Access.canEdit(p, z)) {
            error(p, "You can't manage that zone.");
            return false;
        }
        if (act.equals("OPEN") && !admin) {
            error(p, "You don't have permission to do that.");
            return false; // only admins see the full view
        }
        if (!admin && ADMIN_ONLY.contains(act)) {
            error(p, "Only admins can do that.");
            return false;
        }

        switch (act) {

        case "OPEN":
            ServerNet.sendZoneData(p, z, true);
            return true;
        case "TP":
            teleport(p, z);
            return true;

        case "DELETE":
            // Non-admins can delete only plots. The branch returns straight away and skips the
            // shared tail, since the zone no longer exists; the player gets the full list instead.
            if (!admin && !z.plot) {
                error(p, "Only admins can delete that zone.");
                return false;
            }
            zm.remove(z);
            ok(p, "Deleted " + z.name + ".");
            ServerNet.broadcastZoneList(server);
            ServerNet.sendZoneList(p, true);
            return true;

        case "REDEFINE": {
            String err = redefine(p, z);
            if (err != null) {
                error(p, err);
                return false;
            }
            ok(p, z.name + " now uses your selection.");
            // Leaving the switch through break runs the shared tail at the end.
            break; // continues to resort + refresh
        }
        case "RENAME": {
            String n = a.value();
            // A taken name is refused unless it equals the zone's own name ignoring case, so a
            // case-only rename of the same zone passes.
            if (!NAME.matcher(n).matches() || (zm.get(n) != null && !n.equalsIgnoreCase(z.name))) {
                error(p, "That name is invalid or already taken.");
                return false;
            }
            zm.rename(z, n);
            break;
        }
        case "PRIORITY":
            try {
                // The value is trimmed, so " 5 " gives 5; "5.5" or an empty value fails parsing.
                z.priority = Integer.parseInt(a.value().trim());
            } catch (NumberFormatException e) {
                error(p, "The priority has to be a number.");
                return false;
            }
            zm.save(z);
            break;

        case "FLAG": {
            Flag f = Flag.byKey(a.key());
            if (f == null) {
                error(p, "Unknown flag.");
                return false;
            }
            // Boolean.parseBoolean gives true only for "true" ignoring case; any other value, such
            // as "yes", stores false.
            z.flags.put(f.key, Boolean.parseBoolean(a.value()));
            zm.save(z);
            break;
        }
        case "FLAG_GROUP": {
            Flag f = Flag.byKey(a.key());
            if (f == null || !f.grouped) {
                error(p, "That flag has no group.");
                return false;
            }
            // Only flags marked as grouped accept a group. The stored value is the name of
            // whatever Group.parse returns.
            z.flagGroups.put(f.key, Group.parse(a.value()).name());
            zm.save(z);
            break;
        }
        case "RULE_GROUP": {
            RuleCategory c = RuleCategory.parse(a.key());
            if (c == null) {
                error(p, "Unknown rule category.");
                return false;
            }
            z.rule(c).appliesTo = Group.parse(a.value()).name();
            zm.save(z);
            break;
        }

        case "MSG": {
            String k = normalizeKey(a.key());
            if (k == null) {
                error(p, "Unknown message key.");
                return false;
            }
            // A blank value removes the zone's message for that key instead of storing an empty
            // one.
            if (a.value().isBlank()) z.messages.remove(k);
            else z.messages.put(k, a.value());
            zm.save(z);
            break;
        }
        case "ENTER_MSG":
            z.enterMessage = a.value();
            zm.save(z);
            break;
        case "LEAVE_MSG":
            z.leaveMessage = a.value();
            zm.save(z);
            break;

        case "MEMBER_ADD", "OWNER_ADD": {
            // The name is trimmed before the lookup, so the player must be online or already in
            // the name cache.
            var prof = findProfile(server, a.value().trim());
            if (prof.isEmpty()) {
                error(p, "Unknown player " + a.value() + ". They need to have joined the server before.");
                return false;
            }
            // Owners and members are keyed by UUID string, with the profile name as the value.
            String id = prof.get().id().toString();
            if (act.equals("OWNER_ADD")) z.owners.put(id, prof.get().name());
            else z.members.put(id, prof.get().name());
            zm.save(z);
            break;
        }
        case "MEMBER_REMOVE":
            // Removal uses the value as the map key, so it must be the UUID string stored by
            // MEMBER_ADD, not the player's name.
            z.members.remove(a.value());
            zm.save(z);
            break;
        case "OWNER_REMOVE":
            // Like MEMBER_REMOVE, this removes by the stored UUID string key.
            z.owners.remove(a.value());
            zm.save(z);
            break;

        case "COPY": {
            Zone src = zm.get(a.value());
            if (src == null) {
                error(p, "There is no zone called " + a.value() + ".");
                return false;
            }
            // Rules are copied into z from the named source zone. Only z is saved.
            z.copyRulesFrom(src);
            zm.save(z);
            ok(p, "Copied the settings of " + src.name + ".");
            break;
        }
        case "PRESET":
            // Presets.apply reports an unknown preset name by returning false, and then nothing is
            // saved.
            if (!Presets.apply(z, a.value())) {
                error(p, "Unknown preset. Available: " + String.join(", ", Presets.NAMES));
                return false;
            }
            zm.save(z);
            ok(p, "Applied the " + a.value().toLowerCase() + " preset.");
            break;

        case "MODE", "ADD", "REMOVE", "CLEAR": {
            RuleCategory c = RuleCategory.parse(a.key());
            if (c == null) {
                error(p, "Unknown rule category.");
                return false;
            }
            RuleSet rs = z.rule(c);
            switch (act) {

            case "MODE":
                // The rule set's current mode is passed as the second argument to RuleMode.parse.
                rs.setMode(RuleMode.parse(a.value(), rs.mode()));
                break;
            case "ADD":
                // Splits on commas, trims each part and skips empty parts and parts of 200
                // characters or more. For example, "a, ,b" adds a and b.
                for (String e : a.value().split(",")) {
                    String s = e.trim();
                    if (!s.isEmpty() && s.length() < 200) rs.entries.add(s);
                }
                break;
            case "REMOVE":
                // Unlike ADD, the value is not split or trimmed, so it must equal the stored entry
                // exactly.
                rs.entries.remove(a.value());
                break;
            default: // CLEAR
                rs.entries.clear();
                break;
            }
            zm.save(z);
            break;
        }
        default:
            error(p, "Unknown action " + act + ".");
            return false;
        }

        // Shared tail for every change that reaches it: zones are resorted, since priority, name
        // or shape may have changed. The editor gets the zone without the full view, and all
        // players get the refreshed list.
        zm.resort();
        ServerNet.sendZoneData(p, z, false);
        ServerNet.broadcastZoneList(server);
        return true;
    }
}
