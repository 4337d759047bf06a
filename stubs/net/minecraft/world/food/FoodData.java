// Stand-in for Minecraft's FoodData (not served by a registry): only the members this mod calls.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public void m_38705_(int foodLevel) { this.foodLevel = foodLevel; }
    public void m_38717_(float saturationLevel) { this.saturationLevel = saturationLevel; }
    public int m_38702_() { return foodLevel; }
    public float m_38722_() { return saturationLevel; }
}
