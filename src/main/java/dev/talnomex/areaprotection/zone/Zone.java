package dev.talnomex.areaprotection.zone;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A protected area: its dimension and shape, owners and members, and the
 * per-category rules and flags that apply inside it.
 */
public class Zone {
    public String name = "";
    /** Canonical dimension id, e.g. {@code minecraft:overworld}. */
    public String dimension = "minecraft:overworld";
    /** {@link Shape} name. */
    public String shape = Shape.BOX.name();

    // Bounding box (inclusive). For cylinders and polygons, the box around the shape.
    public int minX, minY, minZ;
    public int maxX, maxY, maxZ;
    public int cx, cz, radius;
    /** Polygon vertices (X and Z). */
    public int[] px = new int[0];
    public int[] pz = new int[0];

    public int priority;
    public boolean plot;

    public String enterMessage = "";
    public String leaveMessage = "";
    /** Keyed by player UUID string. */
    public Map<String, String> owners = new LinkedHashMap<>();
    public Map<String, String> members = new LinkedHashMap<>();

    /** {@link RuleCategory} name → rule. */
    public Map<String, RuleSet> rules = new LinkedHashMap<>();

    /** {@link Flag} key → allowed state; missing keys use {@code allowedByDefault}. */
    public Map<String, Boolean> flags = new LinkedHashMap<>();
    /** {@link Flag} key → {@link Group} name. */
    public Map<String, String> flagGroups = new LinkedHashMap<>();
    /** Custom messages by key. */
    public Map<String, String> messages = new LinkedHashMap<>();

    public Shape shape() {
        return Shape.parse(shape, Shape.BOX);
    }

    public RuleSet rule(RuleCategory c) {
        // Creates the rule on demand with the category's default mode and stores it, so reading a
        // rule also adds it to the zone.
        return rules.computeIfAbsent(c.name(), k -> new RuleSet(c.defaultMode));
    }

    public boolean allowed(Flag f) {
        return flags.getOrDefault(f.key, f.allowedByDefault);
    }

    public Group group(Flag f) {
        return Group.parse(flagGroups.getOrDefault(f.key, Group.NON_MEMBERS.name()));
    }

    /** Custom message for {@code key}, or {@code fallback} when unset or empty. */
    public String message(String key, String fallback) {
        String m = messages.get(key);
        return (m == null || m.isEmpty()) ? fallback : m;
    }

    public boolean isOwner(UUID id) {
        // Owners count as members, so member-only checks also admit owners.
        return owners.containsKey(id.toString());
    }

    public boolean isMember(UUID id) {
        return members.containsKey(id.toString()) || isOwner(id);
    }

    /** Fills defaults for collections absent from old data. */
    public void fixup() {
        if (owners == null) owners = new LinkedHashMap<>();
        if (members == null) members = new LinkedHashMap<>();
        if (rules == null) rules = new LinkedHashMap<>();
        if (flags == null) flags = new LinkedHashMap<>();
        if (flagGroups == null) flagGroups = new LinkedHashMap<>();
        if (messages == null) messages = new LinkedHashMap<>();
        if (enterMessage == null) enterMessage = "";
        if (leaveMessage == null) leaveMessage = "";
        if (px == null) px = new int[0];
        if (pz == null) pz = new int[0];
        // Ensures every category has a rule, including categories added after the data was saved.
        for (RuleCategory c : RuleCategory.values()) rule(c);
    }

    // ---- Containment ----

    public boolean contains(String dim, int x, int y, int z) {
        if (!dimension.equals(dim)) return false;
        Shape s = shape();
        if (s == Shape.GLOBAL) return true; // whole dimension: no spatial bounds
        // The cheap bounding-box check runs first, so the round-shape tests below only run for
        // points already inside the box.
        if (x < minX || x > maxX || y < minY || y > maxY || z < minZ || z > maxZ) return false;
        return switch (s) {
            case CYLINDER -> {
                // Computed in long so squaring large coordinate differences cannot overflow int.
                long dx = x - cx, dz = z - cz;
                yield dx * dx + dz * dz <= (long) radius * radius;
            }
            // Tests the block centre against vertices that are also shifted to block centres.
            case POLYGON -> inPolygon(x + 0.5, z + 0.5);
            default -> true;
        };
    }

    /** Ray-casting point in polygon on the XZ plane. */
    private boolean inPolygon(double x, double z) {
        boolean inside = false;
        for (int i = 0, j = px.length - 1; i < px.length; j = i++) {
            double xi = px[i] + 0.5, zi = pz[i] + 0.5, xj = px[j] + 0.5, zj = pz[j] + 0.5;
            // An edge counts only when it straddles z, so the division by (zj - zi) never runs on
            // a horizontal edge.
            if (((zi > z) != (zj > z)) && (x < (xj - xi) * (z - zi) / (zj - zi) + xi)) inside = !inside;
        }
        return inside;
    }

    // ---- Shape construction ----

    /** Volume of this shape in blocks. */
    public long volume() {
        // Bounds are inclusive, so the height counts both ends; for example Y levels 64 to 70 give
        // 7. Using long avoids int overflow.
        long h = (long) maxY - minY + 1;
        return switch (shape()) {
            // This is the ideal circle area times the height, truncated, so it is an approximation
            // of the block count.
            case CYLINDER -> (long) (Math.PI * radius * radius * h);
            case POLYGON -> {
                double a = 0;
                for (int i = 0, j = px.length - 1; i < px.length; j = i++)
                    a += (double) px[j] * pz[i] - (double) px[i] * pz[j];
                yield (long) (Math.abs(a) / 2.0 * h);
            }
            case GLOBAL -> Long.MAX_VALUE; // unbounded
            // The long height makes the whole product long, so large boxes do not overflow.
            default -> (maxX - minX + 1) * h * (maxZ - minZ + 1);
        };
    }

    public void setBox(int x1, int y1, int z1, int x2, int y2, int z2) {
        shape = Shape.BOX.name();
        minX = Math.min(x1, x2);
        minY = Math.min(y1, y2);
        minZ = Math.min(z1, z2);
        maxX = Math.max(x1, x2);
        maxY = Math.max(y1, y2);
        maxZ = Math.max(z1, z2);
    }

    public void setCylinder(int cx, int cz, int radius, int y1, int y2) {
        shape = Shape.CYLINDER.name();
        this.cx = cx;
        this.cz = cz;
        this.radius = radius;
        minX = cx - radius;
        maxX = cx + radius;
        minZ = cz - radius;
        maxZ = cz + radius;
        minY = Math.min(y1, y2);
        maxY = Math.max(y1, y2);
    }

    public void setPolygon(int[] xs, int[] zs, int y1, int y2) {
        shape = Shape.POLYGON.name();
        // Stores the given arrays directly, without copying.
        px = xs;
        pz = zs;
        // With empty arrays the X/Z bounds remain inverted at MAX/MIN, so no point is inside.
        minX = Integer.MAX_VALUE;
        minZ = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxZ = Integer.MIN_VALUE;
        for (int i = 0; i < xs.length; i++) {
            minX = Math.min(minX, xs[i]);
            maxX = Math.max(maxX, xs[i]);
            minZ = Math.min(minZ, zs[i]);
            maxZ = Math.max(maxZ, zs[i]);
        }
        minY = Math.min(y1, y2);
        maxY = Math.max(y1, y2);
    }

    /**
     * Creates a dimension-wide zone: bounds span the int range and
     * {@link #contains(String, int, int, int)} is decided by the dimension
     * match alone.
     */
    public void setGlobal() {
        shape = Shape.GLOBAL.name();
        minX = minY = minZ = Integer.MIN_VALUE;
        maxX = maxY = maxZ = Integer.MAX_VALUE;
    }

    /** Whether two zones occupy overlapping space, uses bounding boxes as a cheap test. */
    public boolean overlapsBounds(Zone o) {
        // A global zone's bounds span the whole int range, which would make the
        // box test below report an overlap with everything in its dimension;
        // global zones are never reported as overlapping.
        if (!dimension.equals(o.dimension)) return false;
        // A global zone is checked against the other zone's dimension match only, and is never
        // reported as overlapping.
        if (shape() == Shape.GLOBAL || o.shape() == Shape.GLOBAL) return false;
        return minX <= o.maxX && maxX >= o.minX && minY <= o.maxY && maxY >= o.minY
                && minZ <= o.maxZ && maxZ >= o.minZ;
    }

    /** Replaces rules and settings with deep copies of another zone's. */
    public void copyRulesFrom(Zone o) {
        rules.clear();
        o.rules.forEach((k, v) -> {
            RuleSet r = new RuleSet();
            r.mode = v.mode;
            r.appliesTo = v.appliesTo;
            // Entries are copied into a new set, so later edits to either zone do not affect the
            // other.
            r.entries.addAll(v.entries);
            rules.put(k, r);
        });

        flags = new LinkedHashMap<>(o.flags);
        flagGroups = new LinkedHashMap<>(o.flagGroups);
        messages = new LinkedHashMap<>(o.messages);
        enterMessage = o.enterMessage;
        leaveMessage = o.leaveMessage;
        // Restores any missing categories and null fields taken from the source zone.
        fixup();
    }
}
