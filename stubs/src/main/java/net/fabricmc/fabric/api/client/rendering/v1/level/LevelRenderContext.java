// Stand-in for Fabric API (not the real library): what a frame is drawn with.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.client.renderer.state.LevelRenderState;

public record LevelRenderContext(LevelRenderState levelState) {
}
