/*
 * Decides how a rule's entry list is read, from allow everything to deny only the listed ids.
 */
package dev.talnomex.areaprotection.zone;

/** How a rule's entry list is interpreted. */
public enum RuleMode {
    ALLOW_ALL("Allow all", "Everything is allowed"),
    DENY_ALL("Deny all", "Nothing is allowed"),
    WHITELIST("Whitelist", "Only the listed entries are allowed"),
    BLACKLIST("Blacklist", "The listed entries are denied");

    public final String label;
    public final String description;

    RuleMode(String label, String description) {
        this.label = label;
        this.description = description;
    }

    /**
     * Steps through the modes in declaration order, so BLACKLIST wraps back to ALLOW_ALL.
     */
    public RuleMode next() {
        RuleMode[] v = values();
        return v[(ordinal() + 1) % v.length];
    }

    /**
     * An unknown, differently cased or null name yields the caller's fallback.
     */
    public static RuleMode parse(String s, RuleMode fallback) {
        try {
            return valueOf(s);
        } catch (Exception e) {
            return fallback;
        }
    }
}
