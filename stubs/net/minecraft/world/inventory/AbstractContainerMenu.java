// Stand-in for Minecraft's AbstractContainerMenu (not served by a registry): only the members this mod calls.
package net.minecraft.world.inventory;

import java.util.*;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;
    protected AbstractContainerMenu(MenuType<?> type, int containerId) { menuType = type; f_38840_ = containerId; }
    public MenuType<?> m_6772_() { return menuType; }
    public Slot m_38853_(int i) { return f_38839_.get(i); }
    protected Slot m_38897_(Slot slot) { slot.f_40219_ = f_38839_.size(); f_38839_.add(slot); return slot; }
    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack s) { carried = s == null ? ItemStack.f_41583_ : s; }
    public void m_38946_() {} // sending slot changes to the client is the runtime host's part
    public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
    public boolean m_6875_(Player player) { return true; }
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) { player.m_150109_().m_150079_(carried); carried = ItemStack.f_41583_; }
    }

    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            if (pass == 0 && !stack.m_41753_()) continue;
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot s = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack in = s.m_7993_();
                if (pass == 0 && !in.m_41619_() && ItemStack.m_150942_(stack, in)) {
                    int n = Math.min(stack.m_41613_(), s.m_5866_(in) - in.m_41613_());
                    if (n > 0) { in.m_41769_(n); stack.m_41774_(n); s.m_6654_(); moved = true; }
                } else if (pass == 1 && in.m_41619_() && s.m_5857_(stack)) {
                    s.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), s.m_5866_(stack))));
                    moved = true;
                }
            }
        }
        return moved;
    }

    // A click on slot id (-999 = outside the window); button is the mouse button, or the hotbar index for SWAP.
    public void m_150399_(int id, int button, ClickType type, Player player) {
        // Ids outside the slot list do nothing, including -999, so clicking outside the window
        // never drops the carried stack as it does in the game.
        if (id < 0 || id >= f_38839_.size()) return;
        Slot s = f_38839_.get(id);
        ItemStack in = s.m_7993_();
        // Only QUICK_MOVE, PICKUP and SWAP act. CLONE, THROW, QUICK_CRAFT and PICKUP_ALL leave the
        // menu unchanged, unlike the game.
        if (type == ClickType.QUICK_MOVE) {
            for (ItemStack r = m_7648_(player, id); !r.m_41619_() && r.m_41720_() == s.m_7993_().m_41720_(); r = m_7648_(player, id)) {}
        } else if (type == ClickType.PICKUP) {
            if (in.m_41619_()) {
                if (!carried.m_41619_() && s.m_5857_(carried))
                    s.m_269060_(carried.m_41620_(Math.min(button == 0 ? carried.m_41613_() : 1, s.m_5866_(carried))));
            } else if (s.m_8010_(player)) {
                if (carried.m_41619_()) {
                    carried = s.m_6201_(button == 0 ? in.m_41613_() : (in.m_41613_() + 1) / 2);
                    s.m_142406_(player, carried);
                } else if (ItemStack.m_150942_(in, carried)) {
                    int n = Math.min(button == 0 ? carried.m_41613_() : 1, s.m_5866_(carried) - in.m_41613_());
                    if (n > 0 && s.m_5857_(carried)) { in.m_41769_(n); carried.m_41774_(n); s.m_6654_(); }
                } else if (s.m_5857_(carried) && carried.m_41613_() <= s.m_5866_(carried)) {
                    s.m_269060_(carried); carried = in;
                }
            }
        } else if (type == ClickType.SWAP) {
            Inventory inv = player.m_150109_();
            ItemStack h = inv.m_8020_(button);
            if (h.m_41619_() && !in.m_41619_() && s.m_8010_(player)) { inv.m_6836_(button, in); s.m_269060_(ItemStack.f_41583_); s.m_142406_(player, in); }
            else if (!h.m_41619_() && s.m_5857_(h)) {
                if (in.m_41619_()) { s.m_269060_(h.m_41620_(Math.min(h.m_41613_(), s.m_5866_(h)))); if (h.m_41619_()) inv.m_6836_(button, ItemStack.f_41583_); }
                else if (s.m_8010_(player) && h.m_41613_() <= s.m_5866_(h)) { s.m_269060_(h); inv.m_6836_(button, in); }
            }
        }
    }
}
