// Stand-in for Create's PackagePortBlockEntity (not served by a registry): only the members this mod calls.
package com.simibubi.create.content.logistics.packagePort;

import com.simibubi.create.AllMenuTypes;
import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.item.SmartInventory;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.LazyOptional;

public abstract class PackagePortBlockEntity extends SmartBlockEntity implements MenuProvider {
    public PackagePortTarget target;
    public SmartInventory inventory;
    protected LazyOptional<PackagePortAutomationInventoryWrapper> itemHandler;
    public String addressFilter = "";
    public boolean acceptsPackages = true;
    public final OpenTracker openTracker = new OpenTracker();

    public PackagePortBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        inventory = new SmartInventory(18, this, (slot, stack) -> PackageItem.isPackage(stack));
        itemHandler = LazyOptional.of(() -> new PackagePortAutomationInventoryWrapper(inventory, this));
    }

    public void lazyTick() {
        super.lazyTick();
        if (f_58857_ != null && target != null) target.register(this, f_58857_, f_58858_);
    }

    public void filterChanged() {
        if (target != null && f_58857_ != null) {
            target.deregister(this, f_58857_, f_58858_);
            target.register(this, f_58857_, f_58858_);
        }
        notifyUpdate();
    }

    public void destroy() {
        super.destroy();
        if (target != null && f_58857_ != null) target.deregister(this, f_58857_, f_58858_);
        for (int i = 0; i < inventory.getSlots(); i++) {
            drop(inventory.getStackInSlot(i));
            inventory.setStackInSlot(i, ItemStack.f_41583_);
        }
    }

    // Full when no slot is empty; a backed-up port stops catching.
    public boolean isBackedUp() {
        for (int i = 0; i < inventory.getSlots(); i++) if (inventory.getStackInSlot(i).m_41619_()) return false;
        return true;
    }

    /**
     * Exact match here; Create matches addresses as patterns with * wildcards.
     */
    public boolean matchesFilter(ItemStack box) { return addressFilter.equals(PackageItem.getAddress(box)); }

    public void drop(ItemStack box) {
        if (box == null || box.m_41619_() || f_58857_ == null || f_58857_.f_46443_) return;
        f_58857_.m_7967_(new ItemEntity(f_58857_, f_58858_.m_123341_() + .5, f_58858_.m_123342_() + .5, f_58858_.m_123343_() + .5, box.m_41777_()));
    }

    protected void write(CompoundTag tag, boolean clientPacket) {
        super.write(tag, clientPacket);
        tag.m_128365_("Inventory", inventory.save());
        if (target != null) tag.m_128365_("Target", target.write());
        tag.m_128359_("AddressFilter", addressFilter);
        tag.m_128379_("AcceptsPackages", acceptsPackages);
    }

    protected void read(CompoundTag tag, boolean clientPacket) {
        super.read(tag, clientPacket);
        if (tag.m_128441_("Inventory")) inventory.load(tag.m_128469_("Inventory"));
        target = tag.m_128441_("Target") ? PackagePortTarget.read(tag.m_128469_("Target")) : null;
        addressFilter = tag.m_128461_("AddressFilter");
        acceptsPackages = !tag.m_128441_("AcceptsPackages") || tag.m_128471_("AcceptsPackages");
    }

    public Component m_5446_() { return Component.m_237115_("block.create.package_port"); }

    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
        return new PackagePortMenu(AllMenuTypes.PACKAGE_PORT, id, inv, this);
    }

    // Counts the players who have this port's menu open.
    public static class OpenTracker {
        public int openCount;
    }
}
