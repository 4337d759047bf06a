/*
 * Builds the menu for an opened bag: a SimpleContainer loaded from the bag stack at a fixed player
 * inventory index, laid out as centred pet rows of up to five, an optional giant row, then the
 * player's inventory and hotbar. Menu indices run bag slots first, 0 to totalSlots - 1, then
 * player slots, which shift-click routing relies on. Clicks that would move the bag are refused,
 * the menu stays valid only while that index holds a bag, and closing writes the container back to
 * it.
 */
package com.lanrolix.item;

import com.lanrolix.content.AllItems;
import com.lanrolix.content.AllMenuTypes;
import com.simibubi.create.content.logistics.box.PackageItem;

import javax.annotation.Nonnull;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class BoxBagMenu extends AbstractContainerMenu {

    private final int petSlots;
    private final int giantSlots;
    private final int totalSlots;
    private final SimpleContainer bagContainer;
    /**
     * Every load, validity check and save goes through this player inventory index.
     */
    private final int bagSlotIndex;

    /**
     * Reads the counts from the stack; a stack that is not a BoxBagItem falls back to 2 pet and 0
     * giant slots.
     */
    public BoxBagMenu(int windowId, Inventory playerInv, int bagSlotIndex) {
        super(AllMenuTypes.BOX_BAG_MENU.get(), windowId);
        this.bagSlotIndex = bagSlotIndex;

        ItemStack bagStack = playerInv.m_8020_(bagSlotIndex);
        if (bagStack.m_41720_() instanceof BoxBagItem bag) {
            this.petSlots = bag.getPetSlots();
            this.giantSlots = bag.getGiantSlots();
        } else {
            this.petSlots = 2;
            this.giantSlots = 0;
        }
        this.totalSlots = petSlots + giantSlots;

        this.bagContainer = BoxBagItem.loadInventory(bagStack, totalSlots);

        // Bag slots are added before player slots so menu indices below totalSlots are always the
        // bag's.
        addBagSlots();
        addPlayerSlots(playerInv);
    }

    /**
     * Takes the counts from the caller, in the order BoxBagItem writes them to its buffer; the
     * container is still loaded from the stack at bagSlotIndex.
     */
    public BoxBagMenu(int windowId, Inventory playerInv, int bagSlotIndex, int petSlots, int giantSlots) {
        super(AllMenuTypes.BOX_BAG_MENU.get(), windowId);
        this.bagSlotIndex = bagSlotIndex;
        this.petSlots = petSlots;
        this.giantSlots = giantSlots;
        this.totalSlots = petSlots + giantSlots;

        ItemStack bagStack = playerInv.m_8020_(bagSlotIndex);
        this.bagContainer = BoxBagItem.loadInventory(bagStack, totalSlots);

        addBagSlots();
        addPlayerSlots(playerInv);
    }

    private void addBagSlots() {
        // Pet slots wrap after five per row and each row is centred on the 176-pixel width by
        // itself. Example: 7 pet slots give a row of 5 at x = (176 - 90) / 2 + 1 = 44 and a row of
        // 2 at x = (176 - 36) / 2 + 1 = 71, at y 18 and 36.
        int slotsPerRow = Math.min(5, petSlots);
        
        for (int i = 0; i < petSlots; i++) {
            int row = i / slotsPerRow;
            int col = i % slotsPerRow;

            int slotsInThisRow = Math.min(slotsPerRow, petSlots - row * slotsPerRow);
            int rowWidth = slotsInThisRow * 18;
            int rowStartX = (176 - rowWidth) / 2 + 1;

            this.m_38897_(new PetPackageSlot(bagContainer, i,
                rowStartX + col * 18,18 + row * 18));
        }

        if (giantSlots > 0) {
            // Ceiling division counts pet rows: with 7 pet slots, petRows = (7 + 4) / 5 = 2 and
            // giantY = 18 + 36 + 4 = 58, four pixels below the pet rows.
            int petRows = (petSlots + slotsPerRow - 1) / slotsPerRow;
            int giantY = 18 + petRows * 18 + 4;
            int giantStartX = (176 - giantSlots * 18) / 2 + 1;
            for (int i = 0; i < giantSlots; i++) {
                this.m_38897_(new GiantPackageSlot(bagContainer, petSlots + i,
                    giantStartX + i * 18, giantY));
            }
        }
    }

    private void addPlayerSlots(Inventory playerInv) {
        int yOffset = getPlayerInvY();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player indices 9 to 35 make the three main rows; 0 to 8 form the hotbar, placed
                // 58 pixels below the first row.
                int slotIdx = col + row * 9 + 9;
                this.m_38897_(new Slot(playerInv, slotIdx,
                    8 + col * 18, yOffset + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col,
                8 + col * 18, yOffset + 58));
        }
    }

    /**
     * Must agree with addBagSlots: the 22 for a giant row is its 4-pixel gap plus 18. Example: 7
     * pet and 2 giant slots give 18 + 36 + 22 + 14 = 90, 14 pixels below the giant row that ends
     * at 76.
     */
    public int getPlayerInvY() {
        int slotsPerRow = Math.min(5, petSlots);
        int petRows = (petSlots + slotsPerRow - 1) / slotsPerRow;
        int bagContentHeight = petRows * 18;
        if (giantSlots > 0) {
            bagContentHeight += 22;
        }
        return 18 + bagContentHeight + 14;
    }

    public int getGuiHeight() {
        // 76 reaches the bottom of the hotbar row (58 + 18) and 8 adds a margin; the example above
        // gives 174.
        return getPlayerInvY() + 76 + 8;
    }

    public int getPetSlots() { return petSlots; }
    public int getGiantSlots() { return giantSlots; }
    public int getTotalSlots() { return totalSlots; }

    /**
     * From a bag slot the stack goes to the player range, totalSlots to the end. From a player
     * slot, a giant item may only go to giant slots and is refused when there are none, other
     * packages go to pet slots, and anything else is refused. A refusal or a failed m_38903_
     * returns f_41583_; otherwise the copy taken before the move is returned.
     */
    @Override
    public @Nonnull ItemStack m_7648_(@Nonnull Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);

        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();

            if (index < totalSlots) {
                if (!this.m_38903_(stack, totalSlots, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else {
                if (isGiantItem(stack)) {
                    if (giantSlots > 0) {
                        if (!this.m_38903_(stack, petSlots, totalSlots, false)) {
                            return ItemStack.f_41583_;
                        }
                    } else {
                        return ItemStack.f_41583_;
                    }
                } else if (isPackageItem(stack)) {
                    if (!this.m_38903_(stack, 0, petSlots, false)) {
                        return ItemStack.f_41583_;
                    }
                } else {
                    return ItemStack.f_41583_;
                }
            }

            // After m_38903_, a stack left empty resets the slot to f_41583_; otherwise m_6654_ is
            // called on the slot.
            if (stack.m_41619_()) {
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }

    @Override
    public void m_150399_(int slotId, int button, @Nonnull ClickType clickType, @Nonnull Player player) {
        // The open bag stays in its slot, whether clicked or swapped in by its hotbar key: once
        // moved, the menu closes with no bag to save into.
        Slot slot = slotId >= 0 && slotId < this.f_38839_.size() ? this.f_38839_.get(slotId) : null;
        // A slot counts as the bag only when it wraps this player's inventory at bagSlotIndex.
        // Slot ids outside the list, such as negative ones, give a null slot and go on to the
        // default handling.
        boolean onBag = slot != null && slot.f_40218_ == player.m_150109_() && slot.m_150661_() == bagSlotIndex;
        if (onBag || (clickType == ClickType.SWAP && button == bagSlotIndex)) return;
        super.m_150399_(slotId, button, clickType, player);
    }

    @Override
    public void m_6877_(@Nonnull Player player) {
        super.m_6877_(player);
        // Saving happens only where f_46443_ is false, and writes into whatever BoxBagItem now
        // sits at bagSlotIndex; nothing is saved if that index holds anything else.
        if (!player.m_9236_().f_46443_) {
            ItemStack bagStack = player.m_150109_().m_8020_(bagSlotIndex);
            if (bagStack.m_41720_() instanceof BoxBagItem) {
                BoxBagItem.saveInventory(bagStack, bagContainer);
            }
        }
    }

    @Override
    public boolean m_6875_(@Nonnull Player player) {
        // Any BoxBagItem at the remembered index passes, not only the one the menu was opened
        // from.
        ItemStack held = player.m_150109_().m_8020_(bagSlotIndex);
        return held.m_41720_() instanceof BoxBagItem;
    }

    /**
     * Identity with one registered item, so only GIANT_LANROLIX_PACKAGE is accepted by giant
     * slots.
     */
    private static boolean isGiantItem(ItemStack stack) {
        return stack.m_41720_() == AllItems.GIANT_LANROLIX_PACKAGE.get();
    }

    /**
     * Excluding the giant item keeps it out of pet slots and out of the pet branch of shift-click.
     */
    private static boolean isPackageItem(ItemStack stack) {
        return (stack.m_41720_() instanceof PackageItem
            || stack.m_41720_() instanceof LanrolixPackageItem
            || stack.m_41720_() instanceof AristocratPackageItem
            || stack.m_41720_() instanceof InfernalPackageItem)
            && !isGiantItem(stack);
    }

    /**
     * Accepts only what isPackageItem allows; m_6641_ returns 1 here, as in GiantPackageSlot.
     */
    private static class PetPackageSlot extends Slot {
        public PetPackageSlot(SimpleContainer container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(@Nonnull ItemStack stack) {
            return isPackageItem(stack);
        }

        @Override
        public int m_6641_() {
            return 1;
        }
    }

    private static class GiantPackageSlot extends Slot {
        public GiantPackageSlot(SimpleContainer container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(@Nonnull ItemStack stack) {
            return isGiantItem(stack);
        }

        @Override
        public int m_6641_() {
            return 1;
        }
    }
}
