// Stand-in for Minecraft (not the real game): text colours.
package net.minecraft;

public enum ChatFormatting {
    BLACK, DARK_RED, RED, GOLD, YELLOW, GREEN, AQUA, BLUE, LIGHT_PURPLE, GRAY, DARK_GRAY, WHITE
}
