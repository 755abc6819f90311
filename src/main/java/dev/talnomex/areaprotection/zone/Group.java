package dev.talnomex.areaprotection.zone;

/** Which players an entry in a rule/flag applies to. */
public enum Group {
    /** Everyone not invited to this zone, default. */
    NON_MEMBERS("Non-members"),
    /** Owners and members. */
    MEMBERS("Members"),
    /** Everyone (including the owner). */
    ALL("Everyone");

    public final String label;

    Group(String label) {
        this.label = label;
    }

    public Group next() {
        Group[] v = values();
        // Cycles through the groups in declaration order and wraps around, so ALL is followed by
        // NON_MEMBERS.
        return v[(ordinal() + 1) % v.length];
    }

    public static Group parse(String s) {
        try {
            // Any unparseable value, including null, falls back to NON_MEMBERS, so bad stored data
            // targets non-members.
            return valueOf(s.toUpperCase());
        } catch (Exception e) {
            return NON_MEMBERS;
        }
    }
}
