/*
 * Defines a bag item whose pet and giant slot counts and drop immunity are fixed at construction,
 * and which keeps its contents as a "BagItems" list in the stack's tag. Using it on the server
 * opens a BoxBagMenu tied to the hand's inventory slot and sends that slot index and both counts
 * to the client. Static helpers read and write that list by position, and search a player's
 * inventory for bags and loose package items.
 */
package com.lanrolix.item;

import com.simibubi.create.content.logistics.box.PackageItem;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class BoxBagItem extends Item {
    
    /**
     * The container holds pet slots first and giant slots after them, so giant slot i sits at
     * index petSlots + i.
     */
    private final int petSlots;
    private final int giantSlots;
    private final Immunity immunity;

    /**
     * Only NONE is told apart here; any other value makes the dropped item a ProtectedBagEntity,
     * which receives the value.
     */
    public enum Immunity {
        NONE,
        FIRE_LAVA_CACTUS,
        ALL_EXCEPT_VOID
    }
    
    /**
     * Gives Immunity.NONE, so hasCustomEntity is false and createEntity makes no
     * ProtectedBagEntity.
     */
    public BoxBagItem(Properties properties, int petSlots, int giantSlots) {
        this(properties, petSlots, giantSlots, Immunity.NONE);
    }
    
    public BoxBagItem(Properties properties, int petSlots, int giantSlots, Immunity immunity) {
        super(properties);
        this.petSlots = petSlots;
        this.giantSlots = giantSlots;
        this.immunity = immunity;
    }

    public int getPetSlots() {
        return petSlots;
    }

    public int getGiantSlots() {
        return giantSlots;
    }

    public int getTotalSlots() {
        return petSlots + giantSlots;
    }

    public Immunity getImmunity() {
        return immunity;
    }

    @Override
    public boolean hasCustomEntity(ItemStack stack) {
        return immunity != Immunity.NONE;
    }

    @Nullable
    @Override
    public Entity createEntity(Level level, Entity location, ItemStack stack) {
        if (immunity == Immunity.NONE) return null;

        // location is cast without a check, so this expects the dropped ItemEntity; anything else
        // throws ClassCastException.
        ItemEntity original = (ItemEntity) location;
        ProtectedBagEntity entity = new ProtectedBagEntity(level,
            original.m_20185_(), original.m_20186_(), original.m_20189_(), stack, immunity);
        entity.m_20256_(original.m_20184_());
        entity.m_32010_(40);
        return entity;
    }



    @Override
    public @Nonnull InteractionResultHolder<ItemStack> m_7203_(@Nonnull Level level, @Nonnull Player player,
                                                                @Nonnull InteractionHand hand) {
        // This stack is captured by the MenuProvider below and supplies the menu title.
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The main hand uses the selected index f_35977_; any other hand maps to the fixed
            // index 40. BoxBagMenu loads, checks and saves through this index, so it must point at
            // the bag.
            int slotIndex = hand == InteractionHand.MAIN_HAND ? 
                           player.m_150109_().f_35977_ : 40;

            // The server builds its menu with the three-argument BoxBagMenu constructor, which
            // reads the counts from the bag stack itself.
            NetworkHooks.openScreen(serverPlayer, new MenuProvider() {
                @Override
                public @Nonnull Component m_5446_() {
                    return stack.m_41786_();
                }

                @Override
                public AbstractContainerMenu m_7208_(int windowId, @Nonnull Inventory inv, @Nonnull Player p) {
                    return new BoxBagMenu(windowId, inv, slotIndex);
                }
            }, buf -> {
                // Three ints in this order: slot index, pet count, giant count, the same order the
                // five-argument BoxBagMenu constructor takes them in; any reader must consume them
                // in this order.
                buf.m_130130_(slotIndex);
                buf.m_130130_(petSlots);
                buf.m_130130_(giantSlots);
            });
        }

        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }


    /**
     * Slots are restored by list position, so slot i gets entry i. Example: a stored list of 7
     * entries loaded with totalSlots 5 fills slots 0 to 4 and ignores the last two. No tag or no
     * list gives an all-empty container.
     */
    public static SimpleContainer loadInventory(ItemStack bagStack, int totalSlots) {
        SimpleContainer container = new SimpleContainer(totalSlots);
        CompoundTag tag = bagStack.m_41783_();
        // 9 = list tag, 10 = compound tag
        if (tag != null && tag.m_128425_("BagItems", 9)) {
            ListTag list = tag.m_128437_("BagItems", 10);
            for (int i = 0; i < list.size() && i < totalSlots; i++) {
                container.m_6836_(i, ItemStack.m_41712_(list.m_128728_(i)));
            }
        }
        return container;
    }

    public static void saveInventory(ItemStack bagStack, SimpleContainer container) {
        ListTag list = new ListTag();
        boolean hasAnyItem = false;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack slot = container.m_8020_(i);
            // Empty slots are still written as empty compounds so later entries keep their
            // positions for loadInventory.
            list.add(slot.m_41619_() ? new CompoundTag() : slot.m_41739_(new CompoundTag()));
            if (!slot.m_41619_()) hasAnyItem = true;
        }
        // If no slot holds an item, the "BagItems" key is removed rather than saving a list of
        // blanks, and m_41751_(null) drops the tag when m_128456_ holds for what remains.
        if (hasAnyItem) {
            bagStack.m_41784_().m_128365_("BagItems", list);
        } else if (bagStack.m_41782_()) {
            bagStack.m_41783_().m_128473_("BagItems");
            if (bagStack.m_41783_().m_128456_()) bagStack.m_41751_(null);
        }
    }

    /**
     * Only a strictly larger total replaces the current pick, so ties keep the earliest inventory
     * index. Example: bags with totals 2, 5 and 5 return the first 5-slot bag. Since bestTotal
     * starts at 0, a bag with zero total slots is never chosen, and with no bag f_41583_ is
     * returned.
     */
    public static ItemStack findBestBag(Player player) {
        ItemStack bestBag = ItemStack.f_41583_;
        int bestTotal = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof BoxBagItem bag && bag.getTotalSlots() > bestTotal) {
                bestTotal = bag.getTotalSlots();
                bestBag = stack;
            }
        }
        return bestBag;
    }

    /**
     * Keeps non-empty entries only, so result positions need not match slot indices, and reads at
     * most getTotalSlots entries. Each stack is newly decoded, so changing it does not change the
     * stored tag.
     */
    public static List<ItemStack> getBagContents(ItemStack bagStack) {
        List<ItemStack> result = new ArrayList<>();
        if (bagStack.m_41619_() || !(bagStack.m_41720_() instanceof BoxBagItem bag)) return result;
        CompoundTag tag = bagStack.m_41783_();
        if (tag == null || !tag.m_128425_("BagItems", 9)) return result;
        ListTag list = tag.m_128437_("BagItems", 10);
        int totalSlots = bag.getTotalSlots();
        for (int i = 0; i < list.size() && i < totalSlots; i++) {
            ItemStack item = ItemStack.m_41712_(list.m_128728_(i));
            if (!item.m_41619_()) result.add(item);
        }
        return result;
    }

    /**
     * Returns the first match in slot order; as it comes from getBagContents, it is detached from
     * the bag's tag.
     */
    public static ItemStack findItemInBag(ItemStack bagStack, Item targetItem) {
        for (ItemStack stack : getBagContents(bagStack)) {
            if (stack.m_150930_(targetItem)) return stack;
        }
        return ItemStack.f_41583_;
    }

    /**
     * Walks inventory slots in index order and returns the first non-empty stack isPackageItem
     * accepts, skipping bags.
     */
    public static ItemStack findFirstFreePet(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (!stack.m_41619_() && !(stack.m_41720_() instanceof BoxBagItem) && isPackageItem(stack)) {
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Unlike BoxBagMenu's private check, this one does not exclude the giant package item.
     */
    public static boolean isPackageItem(ItemStack stack) {
        return stack.m_41720_() instanceof PackageItem
            || stack.m_41720_() instanceof LanrolixPackageItem
            || stack.m_41720_() instanceof AristocratPackageItem
            || stack.m_41720_() instanceof InfernalPackageItem;
    }
}
