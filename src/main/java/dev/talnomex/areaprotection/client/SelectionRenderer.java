/*
 * Draws wireframe outlines each frame from a Fabric level-render listener that runs just before
 * gizmos, using data held in ClientState. Nothing is drawn unless a player and level exist and
 * either zone display is on or a wand is held. In that case every non-global zone in the current
 * dimension that lies within range of the camera is outlined in a colour derived from its name.
 * When the wand is held in the selection's dimension, the in-progress selection is drawn on top.
 * Box, circle and polygon outlines are all built from single Gizmos line calls, converting
 * whole-block coordinates to block edges or block centres.
 */
package dev.talnomex.areaprotection.client;

import dev.talnomex.areaprotection.item.ModItems;
import dev.talnomex.areaprotection.net.Payloads;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side rendering (via the Fabric rendering API + Gizmos):
 *
 * - zones in the current dimension and within range are drawn while zone display
 *   is enabled or the area wand is held
 * - the active selection (outline box/circle/polygon as the player builds it) is
 *   drawn while the wand is held
 */
@Environment(EnvType.CLIENT)
public final class SelectionRenderer {
    /**
     * Distance in blocks, added to a zone's half-size on each axis, beyond which the zone is not
     * drawn.
     */
    private static final double RANGE = 256.0;

    private static final float LINE_WIDTH = 2.5f;

    private SelectionRenderer() {
    }

    /**
     * Each call adds another listener, so calling this twice would draw every outline twice.
     */
    public static void register() {
	LevelRenderEvents.BEFORE_GIZMOS.register(SelectionRenderer::render);
    }

    private static boolean holdingWand(LocalPlayer p) {
	// && binds tighter than ||, so a golden axe in either hand counts only when ClientState.admin
	// is true, while the area wand counts for anyone.
	return p.getMainHandItem().is(ModItems.AREA_WAND) || p.getOffhandItem().is(ModItems.AREA_WAND)
		|| (p.getMainHandItem().is(Items.GOLDEN_AXE) || p.getOffhandItem().is(Items.GOLDEN_AXE)) && ClientState.admin;
    }

    private static void render(LevelRenderContext ctx) {
	Minecraft mc = Minecraft.getInstance();
	if (mc.player == null || mc.level == null)
	    return;

	boolean holding = holdingWand(mc.player);
	if (!ClientState.showZones && !holding)
	    return;

	String dim = mc.level.dimension().identifier().toString();
	Vec3 cam = ctx.levelState().cameraRenderState.pos;

	for (Payloads.ZoneInfo z : ClientState.zones) {
	    if (z.global() || !z.dim().equals(dim))
		continue;
	    // Max coordinates are inclusive block positions, hence the +1: minX=0, maxX=9 gives centre
	    // 5.0 and half-width 5.0.
	    double cx = (z.minX() + z.maxX() + 1) / 2.0, cy = (z.minY() + z.maxY() + 1) / 2.0,
		    cz = (z.minZ() + z.maxZ() + 1) / 2.0;
	    double hx = (z.maxX() - z.minX() + 1) / 2.0, hy = (z.maxY() - z.minY() + 1) / 2.0,
		    hz = (z.maxZ() - z.minZ() + 1) / 2.0;
	    // This is a per-axis box test, not a true distance: for that zone, x fails once the camera
	    // is more than 261 blocks from x=5.
	    if (Math.abs(cam.x - cx) > RANGE + hx || Math.abs(cam.y - cy) > RANGE + hy
		    || Math.abs(cam.z - cz) > RANGE + hz)
		continue;

	    // Each of the hash's low three bytes maps one channel into 0.35..1.0, so a name always
	    // gets the same colour and no channel goes below 0.35; a byte of 0 gives 0.35 and a byte
	    // of 255 gives 1.0.
	    int h = z.name().hashCode();
	    float r = 0.35f + (h & 0xFF) / 255f * 0.65f, g = 0.35f + ((h >> 8) & 0xFF) / 255f * 0.65f, b = 0.35f
		    + ((h >> 16) & 0xFF) / 255f * 0.65f;
	    switch (z.shape()) {
	    // The +0.5 moves the centre to the middle of the block and extends the radius to the outer
	    // edge of the edge block; maxY+1 reaches the top face of the highest block.
	    case "CYLINDER" -> circle(z.cx() + 0.5, z.cz() + 0.5, z.radius() + 0.5, z.minY(), z.maxY() + 1, r, g, b);
	    case "POLYGON" -> polygon(z.px(), z.pz(), z.minY(), z.maxY() + 1, r, g, b, true);
	    default -> box(z.minX(), z.minY(), z.minZ(), z.maxX(), z.maxY(), z.maxZ(), r, g, b);
	    }
	}

	// The selection is drawn only when its stored dimension matches the one being rendered.
	if (holding && ClientState.selectionDim.equals(dim))
	    drawSelection();
    }

    private static void drawSelection() {
	// In both two-point modes pos1 is marked orange and pos2 cyan, and the green outline appears
	// only once both are set.
	BlockPos p1 = ClientState.pos1, p2 = ClientState.pos2;
	switch (ClientState.selectionMode) {
	case "POLYGON" -> {
	    List<BlockPos> pts = ClientState.points;
	    if (pts.isEmpty())
		return;
	    int[] xs = new int[pts.size()], zs = new int[pts.size()];
	    int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
	    for (int i = 0; i < pts.size(); i++) {
		BlockPos p = pts.get(i);
		xs[i] = p.getX();
		zs[i] = p.getZ();
		lo = Math.min(lo, p.getY());
		hi = Math.max(hi, p.getY());
		// Each clicked point gets an orange one-block box while the Y span is collected from all
		// points.
		box(p.getX(), p.getY(), p.getZ(), p.getX(), p.getY(), p.getZ(), 1f, 0.55f, 0f);
	    }
	    // An explicit Y range in ClientState overrides the span of the clicked points.
	    if (ClientState.hasY) {
		lo = ClientState.yMin;
		hi = ClientState.yMax;
	    }
	    // With fewer than three points the outline stays an open chain, since closing two points
	    // would retrace the same segment.
	    polygon(xs, zs, lo, hi + 1, 0.2f, 1f, 0.2f, pts.size() >= 3);
	}
	case "CYLINDER" -> {
	    if (p1 != null)
		box(p1.getX(), p1.getY(), p1.getZ(), p1.getX(), p1.getY(), p1.getZ(), 1f, 0.55f, 0f);
	    if (p2 != null)
		box(p2.getX(), p2.getY(), p2.getZ(), p2.getX(), p2.getY(), p2.getZ(), 0f, 0.9f, 1f);
	    if (p1 != null && p2 != null) {
		double dx = p2.getX() - p1.getX(), dz = p2.getZ() - p1.getZ();
		// The radius is the horizontal distance from pos1 to pos2, rounded up and at least 1:
		// dx=3, dz=4 gives 5; dx=dz=1 gives ceil(1.414)=2; identical points give 1.
		int radius = Math.max(1, (int) Math.ceil(Math.sqrt(dx * dx + dz * dz)));
		int lo = ClientState.hasY ? ClientState.yMin : Math.min(p1.getY(), p2.getY());
		int hi = ClientState.hasY ? ClientState.yMax : Math.max(p1.getY(), p2.getY());
		circle(p1.getX() + 0.5, p1.getZ() + 0.5, radius + 0.5, lo, hi + 1, 0.2f, 1f, 0.2f);
	    }
	}
	default -> {
	    if (p1 != null)
		box(p1.getX(), p1.getY(), p1.getZ(), p1.getX(), p1.getY(), p1.getZ(), 1f, 0.55f, 0f);
	    if (p2 != null)
		box(p2.getX(), p2.getY(), p2.getZ(), p2.getX(), p2.getY(), p2.getZ(), 0f, 0.9f, 1f);
	    if (p1 != null && p2 != null) {
		box(Math.min(p1.getX(), p2.getX()), Math.min(p1.getY(), p2.getY()), Math.min(p1.getZ(), p2.getZ()),
			Math.max(p1.getX(), p2.getX()), Math.max(p1.getY(), p2.getY()), Math.max(p1.getZ(), p2.getZ()),
			0.2f, 1f, 0.2f);
	    }
	}
	}
    }

    /**
     * Rounds each 0..1 channel to the nearest byte and forces full alpha: 0.35 becomes 89, since
     * 89.25+0.5 truncates to 89.
     */
    private static int argb(float r, float g, float b) {
	return 0xFF000000 | ((int) (r * 255 + 0.5f) << 16) | ((int) (g * 255 + 0.5f) << 8)
		| (int) (b * 255 + 0.5f);
    }

    private static void box(int minX, int minY, int minZ, int maxX, int maxY, int maxZ, float r, float g, float b) {
	// The bounds are pushed out by e so the edges lie just outside the block faces rather than
	// exactly on them; the max corner gets +1 because bounds are inclusive block coordinates.
	final double e = 0.004;
	double x0 = minX - e, y0 = minY - e, z0 = minZ - e, x1 = maxX + 1 + e, y1 = maxY + 1 + e, z1 = maxZ + 1 + e;
	line(x0, y0, z0, x1, y0, z0, r, g, b);
	line(x0, y1, z0, x1, y1, z0, r, g, b);
	line(x0, y0, z1, x1, y0, z1, r, g, b);
	line(x0, y1, z1, x1, y1, z1, r, g, b);
	line(x0, y0, z0, x0, y1, z0, r, g, b);
	line(x1, y0, z0, x1, y1, z0, r, g, b);
	line(x0, y0, z1, x0, y1, z1, r, g, b);
	line(x1, y0, z1, x1, y1, z1, r, g, b);
	line(x0, y0, z0, x0, y0, z1, r, g, b);
	line(x1, y0, z0, x1, y0, z1, r, g, b);
	line(x0, y1, z0, x0, y1, z1, r, g, b);
	line(x1, y1, z0, x1, y1, z1, r, g, b);
    }

    private static void line(double x1, double y1, double z1, double x2, double y2, double z2, float r, float g,
	    float b) {
	// Skips lines whose summed axis lengths are under 1e-4, meaning they have effectively zero
	// length.
	if (Math.abs(x2 - x1) + Math.abs(y2 - y1) + Math.abs(z2 - z1) < 1e-4)
	    return;
	Gizmos.line(new Vec3(x1, y1, z1), new Vec3(x2, y2, z2), argb(r, g, b), LINE_WIDTH);
    }

    /** Circle approximated with chords: bottom ring, top ring and periodic verticals. */
    private static void circle(double cx, double cz, double radius, double y0, double y1, float r, float g, float b) {
	// The chord count is four per block of radius, clamped to 24..96: radius 3.5 gives 14, which
	// is raised to 24; radius 30.5 gives 122, which is capped at 96.
	int steps = (int) Math.max(24, Math.min(96, radius * 4));
	// The ring starts at angle 0, and the last step (angle 2π) returns to that point, which closes
	// the ring.
	double px = cx + radius, pz = cz;
	for (int i = 1; i <= steps; i++) {
	    double a = (Math.PI * 2 * i) / steps;
	    double nx = cx + Math.cos(a) * radius, nz = cz + Math.sin(a) * radius;
	    line(px, y0, pz, nx, y0, nz, r, g, b);
	    line(px, y1, pz, nx, y1, nz, r, g, b);
	    // steps/8 is at least 3 because steps is at least 24, so the modulo never divides by zero;
	    // this gives exactly 8 verticals when steps is a multiple of 8.
	    if (i % (steps / 8) == 0)
		line(nx, y0, nz, nx, y1, nz, r, g, b);
	    px = nx;
	    pz = nz;
	}
    }

    private static void polygon(int[] xs, int[] zs, double y0, double y1, float r, float g, float b, boolean close) {
	int n = xs.length;
	for (int i = 0; i < n; i++) {
	    // Vertices are moved to block centres; each gets a vertical edge, then bottom and top
	    // edges to the next vertex, wrapping to the first vertex only when close is true.
	    double x = xs[i] + 0.5, z = zs[i] + 0.5;
	    line(x, y0, z, x, y1, z, r, g, b);
	    int j = i + 1;
	    if (j == n && !close)
		break;
	    if (j == n)
		j = 0;
	    double x2 = xs[j] + 0.5, z2 = zs[j] + 0.5;
	    line(x, y0, z, x2, y0, z2, r, g, b);
	    line(x, y1, z, x2, y1, z2, r, g, b);
	}
    }
}
