// Stand-in for Create's PackageEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.box;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A package lying in the world.
public class PackageEntity extends Entity {
    public ItemStack box = ItemStack.f_41583_;

    public static final EntityType<PackageEntity> TYPE = EntityType.Builder.<PackageEntity>m_20704_(PackageEntity::new, net.minecraft.world.entity.MobCategory.MISC).m_20712_("package");

    public PackageEntity(EntityType<?> type, Level level) { super(type, level); }

    public static PackageEntity fromDroppedItem(Level level, Entity original, ItemStack stack) {
        PackageEntity e = new PackageEntity(TYPE, level);
        e.box = stack.m_41777_();
        e.m_6034_(original.m_20185_(), original.m_20186_(), original.m_20189_());
        e.m_20256_(original.m_20184_());
        e.m_6210_();
        return e;
    }

    // Size follows the box style (pixels to blocks).
    public EntityDimensions getDimensions(Pose pose) {
        if (box != null && box.m_41720_() instanceof PackageItem pi)
            return EntityDimensions.m_20398_(pi.style.width() / 16f, pi.style.height() / 16f);
        return EntityDimensions.m_20398_(.75f, .75f);
    }

    public EntityDimensions m_6972_(Pose pose) { return getDimensions(pose); }

    // Right click picks the package up.
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!m_9236_().f_46443_) {
            player.m_150109_().m_150079_(box.m_41777_());
            m_146870_();
        }
        return InteractionResult.SUCCESS;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return interact(player, hand); }

    // Breaking the package spills its contents.
    public boolean hurt(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || !m_6084_()) return false;
        for (ItemStack s : PackageItem.getContents(box)) m_19983_(s);
        m_146870_();
        return true;
    }

    public boolean m_6469_(DamageSource source, float amount) { return hurt(source, amount); }

    protected void m_8097_() {}

    protected void m_7378_(CompoundTag tag) { box = ItemStack.m_41712_(tag.m_128469_("Box")); }

    protected void m_7380_(CompoundTag tag) { tag.m_128365_("Box", box.m_41739_(new CompoundTag())); }
}
