package dev.talnomex.areaprotection.zone;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

/**
 * A category's rule: a mode, the group it applies to, and a list of entries.
 * {@code appliesTo} lets a rule target members or everyone instead of only
 * non-members.
 */
public class RuleSet {
    /** {@link RuleMode} name. */
    public String mode = RuleMode.ALLOW_ALL.name();
    /**
     * Which players this entry targets: non-members, members or everyone.
     * Default {@code NON_MEMBERS}.
     */
    public String appliesTo = Group.NON_MEMBERS.name();
    /** Ids: {@code a:b}, {@code a:*} (namespace), or {@code #a:tag}. */
    public Set<String> entries = new LinkedHashSet<>();

    public RuleSet() {
    }

    public RuleSet(RuleMode mode) {
        this.mode = mode.name();
    }

    public RuleMode mode() {
        // The mode is kept as a string, so stored data that cannot be parsed is treated as
        // ALLOW_ALL.
        return RuleMode.parse(mode, RuleMode.ALLOW_ALL);
    }

    public void setMode(RuleMode m) {
        this.mode = m.name();
    }

    public Group group() {
        return Group.parse(appliesTo);
    }

    /** True when {@code id} matches an entry directly, by namespace, or through a tag. */
    public boolean matches(Identifier id, Predicate<Identifier> tagTest) {
        for (String e : entries) {
            // A tag entry that cannot be parsed is skipped rather than failing the whole match.
            if (e.startsWith("#")) {
                Identifier tag = Identifier.tryParse(e.substring(1));
                if (tag != null && tagTest.test(tag)) return true;
            } else if (e.endsWith(":*")) {
                if (id.getNamespace().equals(e.substring(0, e.length() - 2))) return true;
            } else if (e.equals(id.toString())) {
                return true;
            }
        }
        return false;
    }

    /** Whether this rule's mode and entries allow the action on {@code id}. */
    public boolean allows(Identifier id, Predicate<Identifier> tagTest) {
        // The mode decides whether entries matter: they are ignored under ALLOW_ALL and DENY_ALL,
        // required under WHITELIST, and excluded under BLACKLIST.
        return switch (mode()) {
            case ALLOW_ALL -> true;
            case DENY_ALL -> false;
            case WHITELIST -> matches(id, tagTest);
            case BLACKLIST -> !matches(id, tagTest);
        };
    }
}
