// Stand-in for Minecraft (not the real game): a key binding; each press is counted until consumed.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    public record Category(Identifier id) {
        public static Category register(Identifier id) { return new Category(id); }
    }

    private final String name;
    private final int key;
    private boolean down;
    private int clicks;

    /**
     * The category is dropped; the game's KeyMapping keeps it.
     */
    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    public String getName() { return name; }

    public int getKey() { return key; }

    public boolean isDown() { return down; }

    public void setDown(boolean on) {
        if (on && !down) clicks++;
        down = on;
    }

    public boolean consumeClick() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }
}
