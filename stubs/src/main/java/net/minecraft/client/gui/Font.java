// Stand-in for Minecraft (not the real game): the font, six pixels a character.
package net.minecraft.client.gui;

public class Font {
    /**
     * Minecraft's font measures each glyph's own width instead.
     */
    public int width(String text) { return text.length() * 6; }
}
