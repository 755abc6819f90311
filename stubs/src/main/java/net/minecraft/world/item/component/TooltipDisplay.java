// Stand-in for Minecraft (not the real game): which tooltip parts are shown.
package net.minecraft.world.item.component;

public enum TooltipDisplay {
    DEFAULT
}
