/*
 * Tests the area-protection zone model directly, with no running game: rule sets matched against
 * block ids, namespace wildcards and tags; containment and volume for each zone shape; deep
 * copying of rules between zones; the manager's choice of the zone that governs a point; and the
 * presets and enum parsers the commands use. Each test builds its own Zone or ZoneManager, so no
 * state passes between tests. Tag membership is faked with a predicate handed to allows, which
 * answers whether OAK is in the tag it is given.
 */
package dev.talnomex.areaprotection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.talnomex.areaprotection.zone.Flag;
import dev.talnomex.areaprotection.zone.Group;
import dev.talnomex.areaprotection.zone.Presets;
import dev.talnomex.areaprotection.zone.RuleCategory;
import dev.talnomex.areaprotection.zone.RuleMode;
import dev.talnomex.areaprotection.zone.RuleSet;
import dev.talnomex.areaprotection.zone.Shape;
import dev.talnomex.areaprotection.zone.Zone;
import dev.talnomex.areaprotection.zone.ZoneManager;

import java.util.List;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

/** The zone model: rules, shapes, copies, presets, ordering and the parsers the commands use. */
class ZoneRulesTest {
    private static final Identifier OAK = Identifier.parse("minecraft:oak_log");

    /**
     * Builds a rule set in the given mode and appends the entries to its entries collection in the
     * order given.
     */
    private static RuleSet rule(RuleMode mode, String... entries) {
        RuleSet r = new RuleSet(mode);
        r.entries.addAll(List.of(entries));
        return r;
    }

    @Test
    void ruleModesOverIdsNamespacesAndTags() {
        assertTrue(rule(RuleMode.ALLOW_ALL).allows(OAK, t -> false));
        assertFalse(rule(RuleMode.DENY_ALL, "minecraft:oak_log").allows(OAK, t -> true));
        assertTrue(rule(RuleMode.WHITELIST, "minecraft:oak_log").allows(OAK, t -> false));
        assertFalse(rule(RuleMode.WHITELIST, "minecraft:stone").allows(OAK, t -> false));
        // A namespace wildcard such as minecraft:* matches any id in that namespace, so oak_log
        // passes it while other:* does not.
        assertTrue(rule(RuleMode.WHITELIST, "minecraft:*").allows(OAK, t -> false));
        assertFalse(rule(RuleMode.WHITELIST, "other:*").allows(OAK, t -> false));
        // An entry starting with # names a tag, and the predicate decides membership, so the
        // blacklist denies oak only when the predicate reports it in minecraft:logs.
        assertFalse(rule(RuleMode.BLACKLIST, "#minecraft:logs").allows(OAK, t -> t.toString().equals("minecraft:logs")));
        assertTrue(rule(RuleMode.BLACKLIST, "#minecraft:logs").allows(OAK, t -> false));
        // A tag entry that is not a valid identifier does not let the whitelist pass, even when
        // the predicate would say yes to any tag.
        assertFalse(rule(RuleMode.WHITELIST, "#Bad Tag!").allows(OAK, t -> true));
        // A mode field holding a string that names no RuleMode still lets the block through, as
        // ALLOW_ALL would.
        RuleSet stored = new RuleSet();
        stored.mode = "nonsense";
        assertTrue(stored.allows(OAK, t -> false));
    }

    @Test
    void containmentAndVolumeByShape() {
        Zone box = new Zone();
        // Corners may come in either order: (4,70,4) and (0,60,0) give x and z 0..4 and y 60..70
        // inclusive, so x=5 is outside and the volume is 5 * 11 * 5 = 275. A new zone reads as
        // minecraft:overworld, so the nether lookup fails even inside those coordinates.
        box.setBox(4, 70, 4, 0, 60, 0);
        assertTrue(box.contains("minecraft:overworld", 0, 60, 4));
        assertFalse(box.contains("minecraft:overworld", 5, 60, 4));
        assertFalse(box.contains("minecraft:the_nether", 1, 61, 1));
        assertEquals(5 * 11 * 5, box.volume());
        Zone cyl = new Zone();
        // The expected volume is PI * 9 * 10 cast to long, 282: a squared radius of 9 over 10
        // block heights. The point 3 along x lies on the rim and counts, while 3 along both x and
        // z is about 4.24 away and falls outside.
        cyl.setCylinder(0, 0, 3, 0, 9);
        assertTrue(cyl.contains("minecraft:overworld", 3, 5, 0));
        assertFalse(cyl.contains("minecraft:overworld", 3, 5, 3));
        assertEquals((long) (Math.PI * 9 * 10), cyl.volume());
        Zone poly = new Zone();
        // A right triangle with corners (0,0), (10,0) and (0,10) and one block of height: area 50,
        // so volume 50; (2,2) is inside, while (8,8) lies past the edge because 8 + 8 > 10.
        poly.setPolygon(new int[] {0, 10, 0}, new int[] {0, 0, 10}, 0, 0);
        assertTrue(poly.contains("minecraft:overworld", 2, 0, 2));
        assertFalse(poly.contains("minecraft:overworld", 8, 0, 8));
        assertEquals(50, poly.volume());
        Zone global = new Zone();
        // The global zone contains any coordinates, even Integer.MAX_VALUE, reports Long.MAX_VALUE
        // as its volume, and is reported as not overlapping the box in either direction.
        global.setGlobal();
        assertTrue(global.contains("minecraft:overworld", Integer.MAX_VALUE, -5000, 7));
        assertEquals(Long.MAX_VALUE, global.volume());
        assertFalse(global.overlapsBounds(box));
        assertFalse(box.overlapsBounds(global));
        Zone near = new Zone();
        // This box runs 4..9 on x and z and 70..80 on y, so it shares the inclusive corner column
        // x=4, z=4 at y=70 with the first box; once moved to another dimension it no longer
        // overlaps.
        near.setBox(4, 70, 4, 9, 80, 9);
        assertTrue(box.overlapsBounds(near));
        near.dimension = "minecraft:the_end";
        assertFalse(box.overlapsBounds(near));
    }

    @Test
    void copyRulesFromCopiesDeeply() {
        Zone src = new Zone(), dst = new Zone();
        src.rule(RuleCategory.BREAK).entries.add("minecraft:stone");
        src.flags.put(Flag.PVP.key, true);
        src.enterMessage = "Hi";
        // Changes made to src after the copy must not appear in dst, so the entries and flags are
        // copied rather than shared. FIRE, set on src only afterwards, keeps dst's default, which
        // reads as not allowed.
        dst.copyRulesFrom(src);
        src.rule(RuleCategory.BREAK).entries.add("minecraft:dirt");
        src.flags.put(Flag.FIRE.key, true);
        assertEquals(List.of("minecraft:stone"), List.copyOf(dst.rule(RuleCategory.BREAK).entries));
        assertTrue(dst.allowed(Flag.PVP));
        assertFalse(dst.allowed(Flag.FIRE));
        assertEquals("Hi", dst.enterMessage);
        assertEquals(RuleCategory.values().length, dst.rules.size());
    }

    @Test
    void topPrefersPriorityThenTheSmallerZone() {
        ZoneManager zm = new ZoneManager();
        // Each helper box spans from..to on x and z and ten blocks up from y: big covers 0..20,
        // small 0..5, High 5..30.
        Zone big = zone("big", 0, 0, 20), small = zone("small", 0, 0, 5), high = zone("High", 5, 5, 30);
        high.priority = 2;
        zm.add(big);
        zm.add(small);
        // The point lies in big and small at equal priority, so the smaller volume wins.
        assertSame(small, zm.top("minecraft:overworld", 1, 1, 1));
        zm.add(high);
        // The point lies in all three zones; High's priority of 2 beats the others even though its
        // box is the largest.
        assertSame(high, zm.top("minecraft:overworld", 6, 6, 6));
        assertSame(high, zm.get("HIGH"));
        // Adding a zone named high while High exists still leaves three names, so names match
        // without regard to case, and the list comes out sorted alphabetically.
        zm.add(zone("high", 50, 50, 51));
        assertEquals(List.of("big", "high", "small"), zm.names());
        assertNull(zm.top("minecraft:overworld", 100, 100, 100));
    }

    private static Zone zone(String name, int from, int y, int to) {
        Zone z = new Zone();
        z.name = name;
        z.setBox(from, y, from, to, y + 10, to);
        return z;
    }

    @Test
    void presetsAndParsers() {
        Zone z = new Zone();
        z.rule(RuleCategory.BREAK).entries.add("minecraft:stone");
        // Preset names match without regard to case. SPAWN sets BREAK to DENY_ALL and clears its
        // earlier entry; a later shop preset then denies ITEM_DROP, which SPAWN had allowed. An
        // unknown name such as castle gives false.
        assertTrue(Presets.apply(z, "SPAWN"));
        assertEquals(RuleMode.DENY_ALL, z.rule(RuleCategory.BREAK).mode());
        assertTrue(z.rule(RuleCategory.BREAK).entries.isEmpty());
        assertFalse(z.allowed(Flag.HUNGER));
        assertTrue(z.allowed(Flag.ITEM_DROP));
        assertTrue(Presets.apply(z, "shop"));
        assertFalse(z.allowed(Flag.ITEM_DROP));
        assertFalse(Presets.apply(z, "castle"));
        assertSame(Flag.MOB_DAMAGE, Flag.byKey("MOB_DAMAGE"));
        assertNull(Flag.byKey("nope"));
        // The parsers differ: Group.parse and Shape.parse accept lower case and Group.parse maps
        // null to NON_MEMBERS, while RuleMode.parse returns the given fallback for whitelist and
        // RuleCategory.parse gives null for break. The next methods wrap, so BLACKLIST steps to
        // ALLOW_ALL.
        assertSame(Group.ALL, Group.parse("all"));
        assertSame(Group.NON_MEMBERS, Group.parse(null));
        assertSame(Group.NON_MEMBERS, Group.ALL.next());
        assertSame(RuleMode.ALLOW_ALL, RuleMode.BLACKLIST.next());
        assertSame(RuleMode.DENY_ALL, RuleMode.parse("whitelist", RuleMode.DENY_ALL));
        assertSame(Shape.CYLINDER, Shape.parse("cylinder", Shape.BOX));
        assertNull(RuleCategory.parse("break"));
    }
}
