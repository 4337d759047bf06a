// Stand-in for Minecraft's Boat (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Boat extends Entity {
    public Boat(EntityType<? extends Boat> type, Level level) { super(type, level); f_19850_ = true; }
    @Override public boolean m_5829_() { return true; }
    @Override public boolean m_6087_() { return !m_213877_(); }
}
