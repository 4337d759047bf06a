// Stand-in for Minecraft's ItemStack (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Damage from m_41622_ ignores the Unbreaking enchantment, which Minecraft applies before adding
 * it; m_41663_ stores the level as an int tag where Minecraft uses a short; m_41651_ always uses
 * the plus key for modifiers, where Minecraft uses a take key for negative amounts, and adds no
 * durability or other advanced lines; m_41640_ awards no item-used statistic, unlike Minecraft.
 */
public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);
    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.m_5456_(); this.count = count; }

    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }
    public boolean m_150930_(Item i) { return m_41720_() == i; }
    public boolean is(Item i) { return m_150930_(i); }
    public boolean m_204117_(TagKey<Item> t) { return t.contains(m_41720_()); }

    public int m_41613_() { return m_41619_() ? 0 : count; }
    public int getCount() { return m_41613_(); }
    public void m_41764_(int n) { count = n; }
    public void m_41769_(int n) { count += n; }
    public void m_41774_(int n) { count -= n; }
    public ItemStack m_41620_(int n) {
        int k = Math.min(n, m_41613_());
        ItemStack r = m_41777_();
        r.m_41764_(k);
        m_41774_(k);
        return k > 0 ? r : f_41583_;
    }
    public int m_41741_() { return m_41720_().maxStackSize; }
    public boolean m_41753_() { return m_41741_() > 1 && (!m_41763_() || !m_41768_()); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack c = new ItemStack(item, count);
        if (tag != null) c.tag = tag.m_6426_();
        return c;
    }

    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.m_128456_(); }
    @Nullable public CompoundTag m_41783_() { return tag; }
    public CompoundTag m_41784_() { if (tag == null) tag = new CompoundTag(); return tag; }
    public void m_41751_(@Nullable CompoundTag t) { tag = t; }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(m_41720_())));
        out.m_128344_("Count", (byte) m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }
    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item i = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (i == null || i == Items.f_41852_) return f_41583_;
        ItemStack s = new ItemStack(i, in.m_128445_("Count"));
        if (in.m_128425_("tag", 10)) s.tag = in.m_128469_("tag").m_6426_();
        return s;
    }

    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }
    public static boolean m_150942_(ItemStack a, ItemStack b) {
        return m_41656_(a, b) && (a.m_41619_() && b.m_41619_() || Objects.equals(a.tag, b.tag));
    }
    public static boolean m_41728_(ItemStack a, ItemStack b) {
        return a == b || a.m_41619_() && b.m_41619_() || a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    public Component m_41786_() { return m_41720_().m_7626_(this); }
    public InteractionResultHolder<ItemStack> m_41682_(Level level, Player player, InteractionHand hand) { return m_41720_().m_7203_(level, player, hand); }

    public void m_41663_(Enchantment e, int level) {
        if (!m_41784_().m_128425_("Enchantments", 9)) tag.m_128365_("Enchantments", new ListTag());
        CompoundTag t = new CompoundTag();
        t.m_128359_("id", e.m_44704_().toString());
        t.m_128405_("lvl", level);
        tag.m_128437_("Enchantments", 10).add(t);
    }
    public boolean m_41793_() { return tag != null && tag.m_128425_("Enchantments", 9) && !tag.m_128437_("Enchantments", 10).isEmpty(); }

    public int m_41776_() { return m_41720_().maxDamage; }
    public boolean m_41763_() { return !m_41619_() && m_41720_().m_41465_() && (tag == null || !tag.m_128471_("Unbreakable")); }
    public int m_41773_() { return m_41720_().getDamage(this); }
    public void m_41721_(int d) { m_41720_().setDamage(this, d); }
    public boolean m_41768_() { return m_41763_() && m_41773_() > 0; }
    // The tooltip as vanilla builds it: the name, the item's own lines, each slot's attribute block; Forge's ItemTooltipEvent last
    public java.util.List<Component> m_41651_(@Nullable Player player, TooltipFlag flag) {
        java.util.List<Component> lines = new java.util.ArrayList<>(java.util.List.of(m_41786_()));
        m_41720_().m_7373_(this, player == null ? null : player.m_9236_(), lines, flag);
        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            var modifiers = m_41720_().getAttributeModifiers(slot, this);
            if (modifiers.isEmpty()) continue;
            lines.add(Component.m_237119_());
            lines.add(Component.m_237115_("item.modifiers." + slot.name().toLowerCase(java.util.Locale.ROOT)));
            modifiers.forEach((a, m) -> lines.add(Component.m_237110_("attribute.modifier.plus." + m.m_22217_().ordinal(), m.m_22218_(), Component.m_237115_(a.m_22087_()))));
        }
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.ItemTooltipEvent(this, player, lines, flag));
        return lines;
    }
    public void m_41640_(LivingEntity target, Player attacker) { m_41720_().m_7579_(this, target, attacker); }
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBreak) {
        if (!m_41763_() || entity.m_9236_().f_46443_ || entity instanceof Player p && p.m_150110_().f_35937_) return;
        int d = m_41773_() + amount;
        m_41721_(d);
        if (d >= m_41776_()) { onBreak.accept(entity); m_41774_(1); m_41721_(0); }
    }
    public String toString() { return m_41613_() + " " + m_41720_(); }
}
