// Stand-in for Forge's CombinedInvWrapper (not served by a registry): only the members this mod calls.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

// Several item handlers seen as one, their slots one after another.
public class CombinedInvWrapper implements IItemHandlerModifiable {
    protected final IItemHandlerModifiable[] itemHandler;

    public CombinedInvWrapper(IItemHandlerModifiable... itemHandler) { this.itemHandler = itemHandler; }

    /**
     * Slot counts are read afresh on every call, whereas Forge's class fixes each handler's offset
     * at construction. A slot past the end throws here instead of going to an empty handler.
     */
    private int index(int[] slot) {
        for (int i = 0; i < itemHandler.length; i++) {
            if (slot[0] < itemHandler[i].getSlots()) return i;
            slot[0] -= itemHandler[i].getSlots();
        }
        throw new IndexOutOfBoundsException("Slot out of range");
    }

    public int getSlots() { int n = 0; for (IItemHandlerModifiable h : itemHandler) n += h.getSlots(); return n; }
    public ItemStack getStackInSlot(int slot) { int[] s = {slot}; return itemHandler[index(s)].getStackInSlot(s[0]); }
    public void setStackInSlot(int slot, ItemStack stack) { int[] s = {slot}; itemHandler[index(s)].setStackInSlot(s[0], stack); }
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { int[] s = {slot}; return itemHandler[index(s)].insertItem(s[0], stack, simulate); }
    public ItemStack extractItem(int slot, int amount, boolean simulate) { int[] s = {slot}; return itemHandler[index(s)].extractItem(s[0], amount, simulate); }
    public int getSlotLimit(int slot) { int[] s = {slot}; return itemHandler[index(s)].getSlotLimit(s[0]); }
    public boolean isItemValid(int slot, ItemStack stack) { int[] s = {slot}; return itemHandler[index(s)].isItemValid(s[0], stack); }
}
