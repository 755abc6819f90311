// Stand-in for Minecraft (not the real game): a key press, by the game's key codes as the mod
// uses them: a to z are 4 to 29, Return 40, Escape 41, keypad Enter 88.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
