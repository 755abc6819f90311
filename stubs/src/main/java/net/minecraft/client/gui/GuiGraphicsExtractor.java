// Stand-in for Minecraft (not the real game): what a screen draws; the texts are recorded, with whether they lie in a
// clipped (scrolling list) area, so that the screen can be printed.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, boolean inList) {
    }

    public final List<Text> texts = new ArrayList<>();
    private int[] scissor;

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void enableScissor(int x1, int y1, int x2, int y2) { scissor = new int[] {x1, y1, x2, y2}; }

    public void disableScissor() { scissor = null; }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (scissor != null && (y < scissor[1] || y >= scissor[3])) return;
        texts.add(new Text(text.getString(), x, y, scissor != null));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        texts.add(new Text(text.getString(), x - font.width(text.getString()) / 2, y, false));
    }

    public void item(ItemStack stack, int x, int y) {
    }
}
