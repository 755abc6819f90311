// Stand-in for Minecraft (not the real game): the client's on-screen state: the open screen.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() { return screen; }

    /** Opens a screen (laid out anew) or, with null, closes it. */
    public void setScreen(Screen s) {
        screen = s;
        // Always 480 by 270 here; Minecraft uses the window's scaled size.
        if (s != null) s.init(minecraft, 480, 270);
    }
}
