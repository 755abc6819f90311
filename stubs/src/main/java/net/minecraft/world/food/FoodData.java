// Stand-in for Minecraft (not the real game): a player's food level.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int n) { foodLevel = n; }
}
