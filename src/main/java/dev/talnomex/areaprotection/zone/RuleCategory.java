/*
 * Lists the player actions a rule can govern, each with a display label, a description and the
 * mode a fresh rule starts in.
 */
package dev.talnomex.areaprotection.zone;

/** What a rule governs on player interaction. */
public enum RuleCategory {
    BREAK("Break", "Blocks players can break", RuleMode.DENY_ALL),
    PLACE("Place", "Blocks players can place", RuleMode.DENY_ALL),
    INTERACT("Interact", "Blocks players can use (doors, chests, buttons...)", RuleMode.ALLOW_ALL),
    ITEMS("Items", "Items players can use (buckets, pearls, tools...)", RuleMode.ALLOW_ALL),
    ENTITIES("Entities", "Entities players can attack or interact with", RuleMode.ALLOW_ALL);

    public final String label;
    public final String description;
    /** What a newly-created rule starts as. */
    public final RuleMode defaultMode;

    RuleCategory(String label, String description, RuleMode defaultMode) {
        this.label = label;
        this.description = description;
        this.defaultMode = defaultMode;
    }

    /**
     * Exact, case-sensitive match on the constant name; an unknown or null name returns null
     * instead of throwing.
     */
    public static RuleCategory parse(String s) {
        try {
            return valueOf(s);
        } catch (Exception e) {
            return null;
        }
    }
}
