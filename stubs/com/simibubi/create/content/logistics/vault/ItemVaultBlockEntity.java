// Stand-in for Create's ItemVaultBlockEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.vault;

import com.simibubi.create.api.packager.InventoryIdentifier;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.item.SmartInventory;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;

// One vault block; a multiblock vault is led by its controller block.
public class ItemVaultBlockEntity extends SmartBlockEntity {
    /**
     * Fixed at 20 slots per block here, where Create takes the per-block count from its server
     * config; a vault here is one block wide, as radius stays 1.
     */
    public static final int SLOTS_PER_BLOCK = 20, MAX_LENGTH = 3;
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

    // The whole vault's items: the inventories of its blocks one after another, from the controller on.
    public IItemHandlerModifiable getItemHandler() {
        if (!isController() && f_58857_.m_7702_(controller) instanceof ItemVaultBlockEntity lead) return lead.getItemHandler();
        IItemHandlerModifiable[] parts = new IItemHandlerModifiable[length];
        for (int i = 0; i < length; i++) parts[i] = ((ItemVaultBlockEntity) f_58857_.m_7702_(member(i))).inventory;
        return new CombinedInvWrapper(parts);
    }

    public InventoryIdentifier getInvId() {
        if (!isController() && f_58857_.m_7702_(controller) instanceof ItemVaultBlockEntity lead) return lead.getInvId();
        if (invId == null) invId = new InventoryIdentifier.Bounds(f_58858_, member(length - 1));
        return invId;
    }

    private BlockPos member(int i) {
        boolean x = m_58900_().m_61143_(ItemVaultBlock.HORIZONTAL_AXIS) == Direction.Axis.X;
        return getController().m_7918_(x ? i : 0, 0, x ? 0 : i);
    }

    private ItemVaultBlockEntity vaultAt(BlockPos pos, BlockState like) {
        BlockState s = f_58857_.m_8055_(pos);
        return s.m_60734_() == like.m_60734_() && s.m_61143_(ItemVaultBlock.HORIZONTAL_AXIS) == like.m_61143_(ItemVaultBlock.HORIZONTAL_AXIS)
                && f_58857_.m_7702_(pos) instanceof ItemVaultBlockEntity v ? v : null;
    }

    // Joins the vaults in a row with this one along its axis, at most MAX_LENGTH; the first one leads.
    public void updateConnectivity() {
        // Only the row along the axis is joined here, never a wider or taller vault as in Create.
        // Blocks past the third, or left outside a newly formed row, keep their old controller and
        // length.
        BlockState state = m_58900_();
        boolean x = state.m_61143_(ItemVaultBlock.HORIZONTAL_AXIS) == Direction.Axis.X;
        BlockPos start = f_58858_;
        while (vaultAt(start.m_7918_(x ? -1 : 0, 0, x ? 0 : -1), state) != null) start = start.m_7918_(x ? -1 : 0, 0, x ? 0 : -1);
        List<ItemVaultBlockEntity> row = new ArrayList<>();
        for (BlockPos p = start; row.size() < MAX_LENGTH && vaultAt(p, state) != null; p = p.m_7918_(x ? 1 : 0, 0, x ? 0 : 1)) row.add(vaultAt(p, state));
        if (!row.contains(this)) return;
        for (ItemVaultBlockEntity v : row) {
            v.controller = start;
            v.length = row.size();
            v.invId = null;
            v.notifyUpdate();
        }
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
