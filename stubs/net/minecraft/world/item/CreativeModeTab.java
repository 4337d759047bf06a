// Stand-in for Minecraft's CreativeModeTab (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

import java.util.*;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

/**
 * The icon supplier runs on every m_40787_ call, whereas Minecraft builds the icon once and caches
 * it; duplicate stacks are simply kept in the display list here, where Minecraft's display builder
 * throws.
 */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;
    private final List<ItemStack> displayItems = new ArrayList<>();
    CreativeModeTab(Builder b) { title = b.title; icon = b.icon; generator = b.generator; }
    public static Builder builder() { return new Builder(); }
    public Component m_40786_() { return title; }
    public ItemStack m_40787_() { return icon.get(); }
    public Collection<ItemStack> m_260957_() { return displayItems; }
    // Fills the display list by running the tab's generator (the host calls this when the tab is shown).
    public void buildContents(ItemDisplayParameters params) { displayItems.clear(); generator.m_257865_(params, displayItems::add); }

    public record ItemDisplayParameters(boolean hasPermissions) {}
    @FunctionalInterface public interface DisplayItemsGenerator { void m_257865_(ItemDisplayParameters params, Output output); }
    @FunctionalInterface public interface Output {
        void accept(ItemStack stack);
        default void m_246326_(ItemLike item) { accept(new ItemStack(item)); }
        default void m_246342_(ItemStack stack) { accept(stack); }
    }
    public static class Builder {
        private Component title = Component.m_237113_("");
        private Supplier<ItemStack> icon = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator generator = (p, o) -> {};
        public Builder m_257941_(Component t) { title = t; return this; }
        public Builder m_257737_(Supplier<ItemStack> i) { icon = i; return this; }
        public Builder m_257501_(DisplayItemsGenerator g) { generator = g; return this; }
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }
}
