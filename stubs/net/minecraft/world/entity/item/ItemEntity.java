// Stand-in for Minecraft's ItemEntity (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age, pickupDelay, health = 5;
    private UUID thrower, target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) { super(type, level); }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
    }
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        m_146922_(f_19796_.m_188501_() * 360f);
        m_32045_(stack);
    }

    public ItemStack m_32055_() { return item; }
    public ItemStack getItem() { return item; }
    public void m_32045_(ItemStack stack) { item = stack == null ? ItemStack.f_41583_ : stack; }
    public void m_32010_(int ticks) { pickupDelay = ticks; }
    public void m_32060_() { pickupDelay = 10; }
    public void m_32061_() { pickupDelay = 0; }
    public void m_32062_() { pickupDelay = 32767; }
    public boolean m_32063_() { return pickupDelay > 0; }
    public int m_32059_() { return age; }
    public void m_32052_(UUID thrower) { this.thrower = thrower; }
    public UUID getOwner() { return thrower; }
    public void m_266426_(UUID target) { this.target = target; }

    /**
     * Only empty-stack removal, aging and despawn after 6000 ticks happen here. Minecraft's item
     * tick also applies gravity and motion and merges nearby stacks.
     */
    @Override public void m_8119_() {
        super.m_8119_();
        if (item.m_41619_()) { m_146870_(); return; }
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (age != -32768) age++;
        if (!m_9236_().f_46443_ && age >= 6000) m_146870_();
    }
    @Override public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source) || m_9236_().f_46443_) return false;
        health = (int) (health - amount);
        if (health <= 0) m_146870_();
        return true;
    }
    /**
     * These three values are saved as ints where Minecraft uses shorts. The target UUID is not
     * saved, while Minecraft stores it as Owner.
     */
    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Health", health);
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }
    @Override protected void m_7378_(CompoundTag tag) {
        health = tag.m_128451_("Health");
        age = tag.m_128451_("Age");
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128451_("PickupDelay");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (item.m_41619_()) m_146870_();
    }
}
