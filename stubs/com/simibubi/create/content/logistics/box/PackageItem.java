// Stand-in for Create's PackageItem (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.box;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

// A box of items: its contents and its address live in the stack's tag.
public class PackageItem extends Item {
    public final PackageStyles.PackageStyle style;

    public PackageItem(Item.Properties properties, PackageStyles.PackageStyle style) {
        super(properties);
        this.style = style;
    }

    public static boolean isPackage(ItemStack stack) { return stack != null && stack.m_41720_() instanceof PackageItem; }

    public static String getAddress(ItemStack box) {
        CompoundTag tag = box.m_41783_();
        return tag == null ? "" : tag.m_128461_("Address");
    }

    public static void addAddress(ItemStack box, String address) { box.m_41784_().m_128359_("Address", address); }

    public static List<ItemStack> getContents(ItemStack box) {
        List<ItemStack> items = new ArrayList<>();
        CompoundTag tag = box.m_41783_();
        if (tag == null) return items;
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) items.add(ItemStack.m_41712_(list.m_128728_(i)));
        return items;
    }

    public static void setContents(ItemStack box, List<ItemStack> items) {
        ListTag list = new ListTag();
        for (ItemStack s : items) if (!s.m_41619_()) list.add(s.m_41739_(new CompoundTag()));
        box.m_41784_().m_128365_("Items", list);
    }

    // Opening a package hands its contents to the player and uses up the box.
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack box = player.m_21120_(hand);
        if (!level.f_46443_) {
            for (ItemStack s : getContents(box)) player.m_150109_().m_150079_(s.m_41777_());
            box.m_41774_(1);
        }
        return InteractionResultHolder.m_19092_(box, level.f_46443_);
    }

    // A dropped package lies in the world as a package entity (Forge swaps it in when it joins).
    @Override public boolean hasCustomEntity(ItemStack stack) { return true; }
    @Override public net.minecraft.world.entity.Entity createEntity(Level level, net.minecraft.world.entity.Entity location, ItemStack stack) {
        return PackageEntity.fromDroppedItem(level, location, stack);
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) { return use(level, player, hand); }
}
