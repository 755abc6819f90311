// Stand-in for Minecraft (not the real game): the open inventory screen on the server.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    public int resyncs;

    /** Sends the inventory to the client again; here only counted. */
    public void sendAllDataToRemote() {
        resyncs++;
    }
}
