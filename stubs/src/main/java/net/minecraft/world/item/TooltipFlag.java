// Stand-in for Minecraft (not the real game): whether advanced tooltips are on.
package net.minecraft.world.item;

public enum TooltipFlag {
    NORMAL, ADVANCED
}
