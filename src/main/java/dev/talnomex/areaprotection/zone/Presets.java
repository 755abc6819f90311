/*
 * Applies named templates to a zone by overwriting three or four rule categories and switching
 * chosen flags off. Each rule gets a fixed mode, targets non-members and loses its entries. Flags
 * outside a preset's list, and the ITEMS rule, are left as they were.
 */
package dev.talnomex.areaprotection.zone;

import java.util.List;

/** Built-in zone templates that set rules and flags. */
public final class Presets {

    private Presets() {
    }

    public static final List<String> NAMES = List.of("spawn", "shop", "plot");

    /** Applies a preset; returns false on an unknown name. */
    public static boolean apply(Zone z, String name) {
        // The name is lowercased, so "Spawn" and "SPAWN" both select the spawn preset.
        switch (name.toLowerCase()) {
            case "spawn" -> {
                lock(z, RuleCategory.BREAK, RuleMode.DENY_ALL, Group.NON_MEMBERS);
                lock(z, RuleCategory.PLACE, RuleMode.DENY_ALL, Group.NON_MEMBERS);
                lock(z, RuleCategory.INTERACT, RuleMode.ALLOW_ALL, Group.NON_MEMBERS);
                flags(z, false, Flag.PVP, Flag.EXPLOSIONS, Flag.FIRE, Flag.TRAMPLE, Flag.HOSTILE_SPAWN, Flag.MOB_DAMAGE, Flag.HUNGER);
            }
            case "shop" -> {
                lock(z, RuleCategory.BREAK, RuleMode.DENY_ALL, Group.NON_MEMBERS);
                lock(z, RuleCategory.PLACE, RuleMode.DENY_ALL, Group.NON_MEMBERS);
                lock(z, RuleCategory.INTERACT, RuleMode.ALLOW_ALL, Group.NON_MEMBERS);
                lock(z, RuleCategory.ENTITIES, RuleMode.DENY_ALL, Group.NON_MEMBERS);
                flags(z, false, Flag.PVP, Flag.EXPLOSIONS, Flag.FIRE, Flag.TRAMPLE, Flag.ITEM_DROP);
            }
            case "plot" -> {
                lock(z, RuleCategory.BREAK, RuleMode.DENY_ALL, Group.NON_MEMBERS);
                lock(z, RuleCategory.PLACE, RuleMode.DENY_ALL, Group.NON_MEMBERS);
                lock(z, RuleCategory.INTERACT, RuleMode.DENY_ALL, Group.NON_MEMBERS);
                lock(z, RuleCategory.ENTITIES, RuleMode.DENY_ALL, Group.NON_MEMBERS);
                flags(z, false, Flag.EXPLOSIONS, Flag.FIRE, Flag.TRAMPLE);
            }
            // Unknown names return before any lock or flags call, so the zone is left unchanged.
            default -> { return false; }
        }
        return true;
    }

    /**
     * z.rule creates a missing rule on first use; clearing the entries is needed because the
     * preset's mode would otherwise sit alongside stale whitelist or blacklist ids.
     */
    private static void lock(Zone z, RuleCategory c, RuleMode mode, Group g) {
        RuleSet r = z.rule(c);
        r.setMode(mode);
        r.appliesTo = g.name();
        r.entries.clear();
    }

    /**
     * Writes an explicit value, which overrides allowedByDefault. For example, the spawn preset
     * turns off MOB_DAMAGE, whose default is allowed.
     */
    private static void flags(Zone z, boolean value, Flag... fs) {
        for (Flag f : fs) z.flags.put(f.key, value);
    }
}
