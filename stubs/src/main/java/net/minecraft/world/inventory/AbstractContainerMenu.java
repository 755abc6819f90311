// Stand-in for Minecraft (not the real game): the open inventory screen on the server.
package net.minecraft.world.inventory;

public class AbstractContainerMenu {
    /** Sends the inventory to the client again; the host's client mirrors it anyway. */
    public void sendAllDataToRemote() {
    }
}
