// Stand-in for Create's ItemVaultBlockEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.vault;

import com.simibubi.create.api.packager.InventoryIdentifier;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.item.SmartInventory;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.ItemStackHandler;

// One vault block; a multiblock vault is led by its controller block.
public class ItemVaultBlockEntity extends SmartBlockEntity {
    public static final int SLOTS_PER_BLOCK = 20;
    protected SmartInventory inventory;
    protected BlockPos controller;
    protected int radius = 1, length = 1;
    protected InventoryIdentifier invId;

    public ItemVaultBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        inventory = new SmartInventory(SLOTS_PER_BLOCK, this);
    }

    public ItemStackHandler getInventoryOfBlock() { return inventory; }

    public boolean isController() { return controller == null || controller.equals(f_58858_); }

    public BlockPos getController() { return isController() ? f_58858_ : controller; }

    public InventoryIdentifier getInvId() {
        if (invId == null) invId = new InventoryIdentifier.Single(getController());
        return invId;
    }

    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128365_("Inventory", inventory.save());
        tag.m_128405_("Size", radius);
        tag.m_128405_("Length", length);
    }

    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        if (tag.m_128441_("Inventory")) inventory.load(tag.m_128469_("Inventory"));
        if (tag.m_128441_("Size")) radius = tag.m_128451_("Size");
        if (tag.m_128441_("Length")) length = tag.m_128451_("Length");
    }
}
