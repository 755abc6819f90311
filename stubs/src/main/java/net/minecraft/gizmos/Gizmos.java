// Stand-in for Minecraft (not the real game): debug shapes drawn this frame; here the lines are
// recorded so that they can be printed.
package net.minecraft.gizmos;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public final class Gizmos {
    private Gizmos() {
    }

    public record Line(Vec3 from, Vec3 to, int color, float width) {
    }

    public static final List<Line> LINES = new ArrayList<>();

    public static void line(Vec3 from, Vec3 to, int color, float width) {
        LINES.add(new Line(from, to, color, width));
    }
}
