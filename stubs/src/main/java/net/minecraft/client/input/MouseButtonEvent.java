// Stand-in for Minecraft (not the real game): a mouse click.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
