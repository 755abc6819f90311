// Stand-in for Fabric API (not the real library): the point of a frame where gizmos are added.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;

public final class LevelRenderEvents {
    private LevelRenderEvents() {
    }

    public interface BeforeGizmos { void beforeGizmos(LevelRenderContext context); }

    public static final Event<BeforeGizmos> BEFORE_GIZMOS = new Event<>(l -> c -> l.forEach(x -> x.beforeGizmos(c)));
}
