/*
 * Holds one wand selection per player on the server and turns clicks into box corners, cylinder
 * centre and edge, or polygon points. Every mutating entry point except clear goes through ensure,
 * which resets a selection left over from another dimension. After each change the selection is
 * pushed to the client with ServerNet.sendSelection. A Selection becomes real geometry through
 * shape(Zone), and its volume is measured by shaping a throwaway Zone.
 */
package dev.talnomex.areaprotection.selection;

import dev.talnomex.areaprotection.compat.Compat;
import dev.talnomex.areaprotection.net.ServerNet;
import dev.talnomex.areaprotection.zone.Shape;
import dev.talnomex.areaprotection.zone.Zone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Per-player "wand" selection, server-side. Boxes use two corner positions,
 * cylinders a centre and an edge position, polygons an ordered list of points.
 */
public final class SelectionManager {

    private SelectionManager() {
    }

    /**
     * Mutable working state for one player, edited in place by the static methods below.
     */
    public static final class Selection {
        /**
         * Dimension the stored positions belong to; ensure and getHere compare it with the
         * player's current dimension.
         */
        public String dim = "";
        public Shape mode = Shape.BOX;
        /** p1 = first corner / centre, p2 = second corner / edge. */
        public BlockPos p1;
        public BlockPos p2;
        /** Ordered polygon points. */
        public List<BlockPos> points = new ArrayList<>();
        /**
         * Optional vertical bounds. When present they override the Y levels of
         * the clicked positions.
         */
        public Integer yMin;
        public Integer yMax;

        /**
         * A polygon needs three points to enclose an area, while box and cylinder modes need both
         * clicks; anything less counts as incomplete.
         */
        public boolean complete() {
            return mode == Shape.POLYGON ? points.size() >= 3 : (p1 != null && p2 != null);
        }

        public int lowY() {
            // An explicit bound wins; otherwise the lowest clicked Y is used, and 0 for a polygon
            // with no points.
            if (yMin != null) return yMin;
            return mode == Shape.POLYGON
                    ? points.stream().mapToInt(Vec3i::getY).min().orElse(0)
                    : Math.min(p1.getY(), p2.getY());
        }

        public int highY() {
            if (yMax != null) return yMax;
            return mode == Shape.POLYGON
                    ? points.stream().mapToInt(Vec3i::getY).max().orElse(0)
                    : Math.max(p1.getY(), p2.getY());
        }

        /**
         * Horizontal distance from centre to edge, rounded up and never below 1. For example, a
         * centre at x=0, z=0 and an edge at x=3, z=4 give sqrt(25) = 5, and an edge on the centre
         * gives 1.
         */
        public int radius() {
            double dx = p2.getX() - p1.getX(), dz = p2.getZ() - p1.getZ();
            return Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dz * dz)));
        }

        /**
         * Both corners must be set, so callers check complete() first.
         */
        public BlockPos min() {
            return new BlockPos(Math.min(p1.getX(), p2.getX()), Math.min(p1.getY(), p2.getY()),
                    Math.min(p1.getZ(), p2.getZ()));
        }

        public BlockPos max() {
            return new BlockPos(Math.max(p1.getX(), p2.getX()), Math.max(p1.getY(), p2.getY()),
                    Math.max(p1.getZ(), p2.getZ()));
        }

        public void shape(Zone z) {
            // BOX and any other mode fall to the default branch and become an axis-aligned box
            // from the two corners, which keep their own Y levels rather than yMin and yMax.
            switch (mode) {
                case CYLINDER -> z.setCylinder(p1.getX(), p1.getZ(), radius(), lowY(), highY());
                case POLYGON -> {
                    int[] xs = points.stream().mapToInt(Vec3i::getX).toArray();
                    int[] zs = points.stream().mapToInt(Vec3i::getZ).toArray();
                    z.setPolygon(xs, zs, lowY(), highY());
                }
                default -> {
                    BlockPos a = min(), b = max();
                    z.setBox(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
                }
            }
        }

        /** Volume of the current selection (0 if incomplete). */
        public long volume() {
            // The check comes first because shape() reads p1 and p2, or the point list, without
            // null guards.
            if (!complete()) return 0;
            Zone z = new Zone();
            shape(z);
            return z.volume();
        }
    }

    /**
     * Keyed by player UUID; entries stay until forget removes them.
     */
    private static final Map<UUID, Selection> SELECTIONS = new ConcurrentHashMap<>();

    /** Canonical dimension id, the identifier's full string, e.g. "minecraft:overworld". */
    public static String dimId(Level world) {
        return world.dimension().identifier().toString();
    }

    public static Selection get(ServerPlayer p) {
        return SELECTIONS.get(p.getUUID());
    }

    /** The selection only if it's in the player's current dimension. */
    public static Selection getHere(ServerPlayer p) {
        Selection s = SELECTIONS.get(p.getUUID());
        // Returns null both when no selection exists and when the selection belongs to a different
        // dimension.
        return (s != null && s.dim.equals(dimId(Compat.level(p)))) ? s : null;
    }

    private static Selection ensure(ServerPlayer p) {
        String dim = dimId(Compat.level(p));
        Selection s = SELECTIONS.computeIfAbsent(p.getUUID(), k -> new Selection());
        // Only the positions and Y bounds are wiped; the chosen mode survives a dimension change.
        if (!dim.equals(s.dim)) { // stale selection from another dimension
            s.p1 = s.p2 = null;
            s.points.clear();
            s.yMin = s.yMax = null;
            s.dim = dim;
        }
        return s;
    }

    /** Switch selection shape, clears previous points. */
    public static void setMode(ServerPlayer p, Shape mode) {
        // Points and bounds are cleared even when the mode is unchanged, so positions never carry
        // over into another shape.
        Selection s = ensure(p);
        s.mode = mode;
        s.p1 = s.p2 = null;
        s.points.clear();
        s.yMin = s.yMax = null;
        ServerNet.sendSelection(p);
    }

    /** Apply a left/right click. Sends back an overlay and syncs the selection to the client. */
    public static void click(ServerPlayer p, boolean left, BlockPos pos) {
        Selection s = ensure(p);
        // Copied so a mutable position passed in cannot change the stored selection later.
        BlockPos at = pos.immutable();
        ChatFormatting color = left ? ChatFormatting.GOLD : ChatFormatting.AQUA;
        String msg;

        if (s.mode == Shape.POLYGON) {
            // In polygon mode, left click undoes one point and right click appends one.
            if (left) { // left click cancels the last point (undo one step)
                if (s.points.isEmpty()) {
                    Compat.overlay(p, Component.literal("There are no points to remove.").withStyle(ChatFormatting.RED));
                    return;
                }
                s.points.remove(s.points.size() - 1);
                msg = "Removed the last point (" + s.points.size() + " left)";
            } else {
                // Caps the polygon at 64 points; the click is refused with a message and nothing
                // is synced.
                if (s.points.size() >= 64) {
                    Compat.overlay(p, Component.literal("A polygon can have at most 64 points.").withStyle(ChatFormatting.RED));
                    return;
                }
                s.points.add(at);
                msg = "Point " + s.points.size() + " added at " + at.getX() + ", " + at.getY() + ", " + at.getZ();
            }
        } else {
            // Left click sets p1 (corner 1 or centre), right click sets p2 (corner 2 or edge).
            if (left) s.p1 = at;
            else s.p2 = at;
            String what = (s.mode == Shape.CYLINDER) ? (left ? "Center" : "Edge") : "Position " + (left ? 1 : 2);
            msg = what + " set to " + at.getX() + ", " + at.getY() + ", " + at.getZ();
        }

        // The volume is added only once the shape is complete, so a half-set box shows just the
        // position.
        if (s.complete()) msg += " (" + s.volume() + " blocks)";
        Compat.overlay(p, Component.literal(msg).withStyle(color));
        ServerNet.sendSelection(p);
    }

    public static void clear(ServerPlayer p) {
        // Does not create a selection or reset its mode or dimension, but still syncs so the
        // client drops what it shows.
        Selection s = SELECTIONS.get(p.getUUID());
        if (s != null) {
            s.p1 = s.p2 = null;
            s.points.clear();
            s.yMin = s.yMax = null;
        }
        ServerNet.sendSelection(p);
    }

    /** Forget the player's selection. */
    public static void forget(UUID id) {
        // Takes a UUID rather than a player, so it works without a live player object.
        SELECTIONS.remove(id);
    }
}
