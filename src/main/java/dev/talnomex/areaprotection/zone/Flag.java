package dev.talnomex.areaprotection.zone;

/**
 * Toggleable area flags with default states.
 * Flags with {@code grouped=true} can target Non-members, Members or Everyone.
 */
public enum Flag {
    PVP("pvp", "PvP", false, true,
            "PvP is disabled in this area."),
    MOB_DAMAGE("mob_damage", "Mob damage", true, true, ""),
    EXPLOSIONS("explosions", "Explosions", false, false, ""),
    FIRE("fire", "Fire spread", false, false, ""),
    FLUIDS("fluids", "Fluid flow", true, false, ""),
    HOSTILE_SPAWN("hostile_spawn", "Hostile spawns", true, false, ""),
    PASSIVE_SPAWN("passive_spawn", "Animal spawns", true, false, ""),
    TRAMPLE("trample", "Farmland trampling", false, false, ""),
    CROP_GROWTH("crop_growth", "Crop growth", true, false, ""),
    LEAF_DECAY("leaf_decay", "Leaf decay", true, false, ""),
    MELT("melt", "Snow and ice melting", true, false, ""),
    PISTONS("pistons", "Pistons", true, false, ""),
    HOPPERS("hoppers", "Hoppers", true, false, ""),
    /** Per-group gate for the ender pearls only. */
    ENDER_PEARL("ender_pearl", "Ender pearls", true, true,
            "Ender pearls are disabled here."),
    /** Per-group gate for the chorus fruit teleport. */
    CHORUS_FRUIT("chorus_fruit", "Chorus fruit", true, true,
            "Chorus fruit is disabled here."),
    /** Per-group gate for moving INTO the area. */
    ENTRY("entry", "Entering", true, true,
            "You can't enter this area."),
    /** Per-group gate for moving OUT of the area. */
    EXIT("exit", "Leaving", true, true,
            "You can't leave this area."),
    /** Per-group gate for using an elytra (gliding) inside an area. */
    ELYTRA("elytra", "Elytra flight", true, true,
            "Flying with an elytra is disabled here."),
    VEHICLES("vehicles", "Vehicles", true, true,
            "You can't use vehicles here."),
    ITEM_PICKUP("item_pickup", "Picking up items", true, true, ""),
    ITEM_DROP("item_drop", "Dropping items", true, true,
            "You can't drop items here."),
    HUNGER("hunger", "Hunger drain", true, true, "");

    public final String key;
    public final String label;
    /**
     * Used when a zone has no explicit entry for this flag; true means the action is permitted.
     */
    public final boolean allowedByDefault;
    /** Whether the flag can target a {@link Group}. */
    public final boolean grouped;
    /**
     * An empty string means no custom denial text is defined for this flag.
     */
    public final String denyMessage;

    Flag(String key, String label, boolean allowedByDefault, boolean grouped, String denyMessage) {
        this.key = key;
        this.label = label;
        this.allowedByDefault = allowedByDefault;
        this.grouped = grouped;
        this.denyMessage = denyMessage;
    }

    public static Flag byKey(String key) {
        if (key == null) return null;
        // Matching ignores case. An unknown or null key returns null, so callers must handle that
        // case.
        for (Flag f : values()) if (f.key.equalsIgnoreCase(key)) return f;
        return null;
    }
}
