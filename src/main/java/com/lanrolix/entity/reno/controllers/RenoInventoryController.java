/*
 * Holds Reno's 36-slot item store, and moves weapons from it into Reno's hands for the melee and
 * ranged modes that RenoCombatController switches between. Lookups return the first matching slot,
 * and the store's stacks are copied into the hands with m_41777_. saveNBT and loadNBT keep the
 * slot layout under the key RenoInventory.
 */
package com.lanrolix.entity.reno.controllers;

import com.lanrolix.entity.RenoEntity;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class RenoInventoryController {
    private final RenoEntity reno;
    private final NonNullList<ItemStack> inventory;

    public RenoInventoryController(RenoEntity reno) {
        this.reno = reno;
        // Fixed size 36; the Slot index saved as a byte fits this range.
        this.inventory = NonNullList.m_122780_(36, ItemStack.f_41583_);
    }

    public void giveStartingLoot() {
        inventory.set(0, new ItemStack(Items.f_42383_));
        
        ItemStack potatoCannon = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("create", "potato_cannon")));
        // The registry lookup can yield an empty stack or Items.f_41852_ when the create entry is
        // absent, so Items.f_42411_ takes slot 1 instead.
        if (potatoCannon.m_41619_() || potatoCannon.m_41720_() == Items.f_41852_) {
            potatoCannon = new ItemStack(Items.f_42411_); // 没装 Create 时用替代物品占位
        }
        if (!potatoCannon.m_41782_()) potatoCannon.m_41751_(new CompoundTag()); 
        inventory.set(1, potatoCannon);
        
        inventory.set(2, new ItemStack(Items.f_42740_));
        
        // The hands are filled from slots 0 and 2 right after they are set.
        equipMelee();
    }

    public void equipMelee() {
        ItemStack sword = getFirstItemOf(Items.f_42383_);
        ItemStack shield = getFirstItemOf(Items.f_42740_);

        // m_41728_ compares the held stack with the store's stack, so a matching hand is left
        // alone; with none stored, a new default item is equipped anyway.
        if (!ItemStack.m_41728_(reno.m_21205_(), sword)) {
            reno.m_21008_(InteractionHand.MAIN_HAND, sword.m_41619_() ? new ItemStack(Items.f_42383_) : sword.m_41777_());
        }
        if (!ItemStack.m_41728_(reno.m_21206_(), shield)) {
            reno.m_21008_(InteractionHand.OFF_HAND, shield.m_41619_() ? new ItemStack(Items.f_42740_) : shield.m_41777_());
        }
    }

    public void equipRanged() {
        ItemStack potatoCannon = getFirstItemByName("create:potato_cannon");
        // The registry name is tried first, and Items.f_42411_ is the second choice; if neither
        // exists, the main hand becomes empty, and RenoCombatController then skips firing.
        if (potatoCannon.m_41619_()) potatoCannon = getFirstItemOf(Items.f_42411_);

        if (!ItemStack.m_41728_(reno.m_21205_(), potatoCannon)) {
            reno.m_21008_(InteractionHand.MAIN_HAND, potatoCannon.m_41619_() ? ItemStack.f_41583_ : potatoCannon.m_41777_());
        }
        // The off hand is always emptied in ranged mode, which removes the shield.
        if (!reno.m_21206_().m_41619_()) {
            reno.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_); 
        }
    }

    /**
     * Returns the live stack from the store, not a copy, so callers must copy it before handing it
     * out.
     */
    private ItemStack getFirstItemOf(Item targetItem) {
        for (ItemStack stack : inventory) if (stack.m_41720_() == targetItem) return stack;
        return ItemStack.f_41583_;
    }

    private ItemStack getFirstItemByName(String registryName) {
        for (ItemStack stack : inventory) {
            ResourceLocation loc = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            if (loc != null && loc.toString().equals(registryName)) return stack;
        }
        return ItemStack.f_41583_;
    }

    public NonNullList<ItemStack> getInventory() { return inventory; }

    public void saveNBT(CompoundTag compound) {
        ListTag nbtTagList = new ListTag();
        // Empty slots are skipped; each kept stack carries its index under Slot.
        for (int i = 0; i < this.inventory.size(); ++i) {
            ItemStack itemstack = this.inventory.get(i);
            if (!itemstack.m_41619_()) {
                CompoundTag itemTag = new CompoundTag();
                itemTag.m_128344_("Slot", (byte) i);
                itemstack.m_41739_(itemTag);
                nbtTagList.add(itemTag);
            }
        }
        compound.m_128365_("RenoInventory", nbtTagList);
    }

    public void loadNBT(CompoundTag compound) {
        this.inventory.clear();
        if (compound.m_128441_("RenoInventory")) {
            // 10 is the NBT compound tag type, so other tag types in the list are not read.
            ListTag nbtTagList = compound.m_128437_("RenoInventory", 10);
            for (int i = 0; i < nbtTagList.size(); ++i) {
                CompoundTag itemTag = nbtTagList.m_128728_(i);
                // & 255 turns the signed byte into 0..255, and the size check then drops anything
                // at 36 or above, such as slot 200.
                int slot = itemTag.m_128445_("Slot") & 255;
                if (slot >= 0 && slot < this.inventory.size()) {
                    this.inventory.set(slot, ItemStack.m_41712_(itemTag));
                }
            }
        }
    }
}
