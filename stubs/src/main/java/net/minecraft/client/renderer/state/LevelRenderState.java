// Stand-in for Minecraft (not the real game): the state a frame of the level is drawn from.
package net.minecraft.client.renderer.state;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
