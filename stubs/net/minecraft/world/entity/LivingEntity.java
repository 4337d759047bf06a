// Stand-in for Minecraft's LivingEntity (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.*;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class), lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public boolean f_20911_;
    public int f_20913_, f_20916_, f_20919_;
    public InteractionHand f_20912_;
    public float f_20921_, f_20900_, f_20901_, f_20902_;
    protected boolean f_20899_, f_20890_;
    private float speed, lastHurt;
    private int invulnerableTime;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private InteractionHand usedHand;
    private int useItemRemaining;
    private boolean usingItem;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_);
    }

    // attributes and health
    public AttributeMap m_21204_() { return attributes; }
    public AttributeInstance m_21051_(Attribute a) { return attributes.m_22146_(a); }
    public double m_21133_(Attribute a) { return attributes.m_22181_(a); }
    public float m_21223_() { return health; }
    public float getHealth() { return health; }
    public void m_21153_(float h) { health = Math.max(0f, Math.min(h, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /**
     * Forge's heal in Minecraft fires LivingHealEvent, which may change or cancel the amount; this
     * stub adds the amount straight to health.
     */
    public void m_5634_(float amount) { if (health > 0) m_21153_(health + amount); }
    public boolean m_21224_() { return health <= 0f; }
    @Override public boolean m_6084_() { return !m_213877_() && health > 0f; }
    @Override public boolean m_6087_() { return !m_213877_(); }

    // effects
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }
    public Map<MobEffect, MobEffectInstance> m_21221_() { return activeEffects; }
    public boolean m_21023_(MobEffect e) { return activeEffects.containsKey(e); }
    public MobEffectInstance m_21124_(MobEffect e) { return activeEffects.get(e); }
    public boolean m_7292_(MobEffectInstance inst) { return m_147207_(inst, null); }
    public boolean m_147207_(MobEffectInstance inst, Entity source) {
        MobEffectInstance old = activeEffects.get(inst.m_19544_());
        // Unlike Minecraft with Forge, there is no canBeAffected check and no
        // MobEffectEvent.Applicable here, so any effect is accepted.
        if (old == null) { activeEffects.put(inst.m_19544_(), new MobEffectInstance(inst)); return true; }
        return old.m_19558_(inst);
    }
    public boolean m_21195_(MobEffect e) { return activeEffects.remove(e) != null; }
    public boolean m_21219_() { boolean any = !activeEffects.isEmpty(); activeEffects.clear(); return any; }
    protected void m_21217_() { activeEffects.values().removeIf(i -> !i.m_19552_(this)); }

    // equipment and hands
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack); }
    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }
    public HumanoidArm m_5737_() { return HumanoidArm.RIGHT; }

    // swinging and item use
    public void m_6674_(InteractionHand hand) { m_21011_(hand, false); }
    public void m_21011_(InteractionHand hand, boolean broadcast) {
        // The broadcast flag is ignored, while Minecraft sends a swing animation packet from the
        // server; Minecraft's swing length can also vary with effects instead of being fixed at
        // six ticks.
        if (!f_20911_ || f_20913_ >= 3 || f_20913_ < 0) { f_20913_ = -1; f_20911_ = true; f_20912_ = hand; }
    }
    protected void m_21203_() {
        if (f_20911_) { if (++f_20913_ >= 6) { f_20913_ = 0; f_20911_ = false; } } else f_20913_ = 0;
        f_20921_ = (float) f_20913_ / 6f;
    }
    public void m_6672_(InteractionHand hand) {
        ItemStack s = m_21120_(hand);
        if (s.m_41619_() || usingItem) return;
        // Use time is always 72000 ticks here, while Minecraft takes the item's own use duration
        // and fires Forge's LivingEntityUseItemEvent.Start.
        usingItem = true; usedHand = hand; useItemRemaining = 72000;
    }
    public boolean m_6117_() { return usingItem; }
    public InteractionHand m_7655_() { return usedHand == null ? InteractionHand.MAIN_HAND : usedHand; }
    public int m_21212_() { return useItemRemaining; }
    public int m_21252_() { return usingItem ? 72000 - useItemRemaining : 0; }
    public void m_5810_() { usingItem = false; useItemRemaining = 0; }

    // movement input
    public void m_21564_(float v) { f_20902_ = v; }
    public void m_21570_(float v) { f_20900_ = v; }
    public void m_21567_(float v) { f_20901_ = v; }
    public void m_7910_(float v) { speed = v; }
    public float m_6113_() { return speed; }
    public void m_6862_(boolean v) { f_20899_ = v; }
    @Override public float m_6080_() { return f_20885_; }
    @Override public void m_5616_(float v) { f_20885_ = v; }
    @Override public void m_5618_(float v) { f_20883_ = v; }
    public void m_147240_(double strength, double x, double z) {
        // Forge's LivingKnockBackEvent, which can change or cancel knockback, is not fired here.
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0) return;
        Vec3 v = m_20184_(), d = new Vec3(x, 0, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2 - d.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2 + strength) : v.f_82480_, v.f_82481_ / 2 - d.f_82481_);
    }
    public boolean m_142582_(Entity e) {
        if (e.m_9236_() != m_9236_() || m_146892_().m_82557_(e.m_146892_()) > 128 * 128) return false;
        // Blocks are tested by their outline shape here, while Minecraft tests their collision
        // shape.
        return m_9236_().m_45547_(new net.minecraft.world.level.ClipContext(m_146892_(), e.m_146892_(), net.minecraft.world.level.ClipContext.Block.OUTLINE,
            net.minecraft.world.level.ClipContext.Fluid.NONE, this)).m_6662_() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    // damage
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public void m_6703_(LivingEntity e) { lastHurtByMob = e; lastHurtByMobTimestamp = f_19797_; }
    public int m_21213_() { return lastHurtByMobTimestamp; }
    @Override public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft, no LivingAttackEvent is fired and no armor, enchantment protection or
        // absorption is applied here.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
        } else {
            m_6475_(source, amount); invulnerableTime = 20; f_20916_ = 10;
        }
        lastHurt = Math.max(lastHurt, amount);
        if (source.m_7639_() instanceof LivingEntity attacker) m_6703_(attacker);
        if (m_21224_()) m_6667_(source);
        return true;
    }
    // Forge's hooks: LivingHurtEvent and LivingDamageEvent may change or cancel the amount
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || (amount = hurt.getAmount()) <= 0) return;
        LivingDamageEvent dmg = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(dmg) || (amount = dmg.getAmount()) <= 0) return;
        // Armor and absorption are not subtracted between the two events, so the amount comes off
        // health directly.
        m_21153_(health - amount);
    }
    public void m_6667_(DamageSource source) {
        if (f_20890_ || m_213877_() || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        f_20890_ = true;
        if (m_9236_().f_46443_) return;
        Collection<ItemEntity> drops = new ArrayList<>();
        Collection<ItemEntity> old = captureDrops(drops);
        m_7625_(source, source.m_7639_() instanceof net.minecraft.world.entity.player.Player);
        // Looting is always 0 here, while Minecraft takes the killer's looting level through
        // Forge's LootingLevelEvent.
        m_7472_(source, 0, source.m_7639_() instanceof net.minecraft.world.entity.player.Player);
        captureDrops(old);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops))) drops.forEach(m_9236_()::m_7967_);
    }
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {}
    // the entity's loot table entities/<type>, rolled with this entity, where it died and the damage source; Forge's global loot modifiers see the roll
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        net.minecraft.resources.ResourceLocation type = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(m_6095_());
        if (type == null || !(m_9236_() instanceof net.minecraft.server.level.ServerLevel level)) return;
        var params = new net.minecraft.world.level.storage.loot.LootParams.Builder(level).m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81455_, this)
                .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81460_, m_20182_()).m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81457_, source)
                .m_287235_(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.f_81415_);
        level.m_7654_().m_278653_().m_278676_(new net.minecraft.resources.ResourceLocation(type.m_135827_(), "entities/" + type.m_135815_())).m_287195_(params).forEach(this::m_19983_);
    }
    // applies the attribute modifiers of changed equipment, as the vanilla equipment check does every tick
    private void detectEquipmentUpdates() {
        // Unlike Minecraft, this does not fire Forge's LivingEquipmentChangeEvent when a slot
        // changes.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot), before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            if (ItemStack.m_41728_(before, now)) continue;
            if (!before.m_41619_()) before.m_41720_().getAttributeModifiers(slot, before).forEach((a, m) -> { AttributeInstance i = m_21051_(a); if (i != null) i.m_22130_(m); });
            if (!now.m_41619_()) now.m_41720_().getAttributeModifiers(slot, now).forEach((a, m) -> { AttributeInstance i = m_21051_(a); if (i != null) { i.m_22130_(m); i.m_22118_(m); } });
            lastEquipment.put(slot, now.m_41777_());
        }
    }

    @Override public void m_8119_() {
        super.m_8119_();
        f_20884_ = f_20883_; f_20886_ = f_20885_;
        if (invulnerableTime > 0) invulnerableTime--; else lastHurt = 0;
        if (f_20916_ > 0) f_20916_--;
        if (usingItem && --useItemRemaining <= 0) m_5810_();
        m_21217_();
        m_21203_();
        if (!m_9236_().f_46443_) detectEquipmentUpdates();
        if (m_21224_() && !m_213877_() && ++f_20919_ >= 20) m_142687_(RemovalReason.KILLED);
        if (!m_21224_()) m_8107_();
    }
    public void m_8107_() {
        if (!m_9236_().f_46443_) m_6140_();
        m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
    }
    protected void m_6140_() {}
    // no physics: steering input moves the entity horizontally along its facing at its current speed;
    // without input it coasts horizontally on its motion, slowed by friction (server players are moved by their client)
    public void m_7023_(Vec3 input) {
        double len = input.m_82553_();
        if (len < 1.0E-7 || speed <= 0f) {
            Vec3 v = m_20184_(); double f = this instanceof net.minecraft.server.level.ServerPlayer ? 0 : m_20096_() ? 0.546 : 0.91;
            if (f > 0) m_6478_(MoverType.SELF, new Vec3(v.f_82479_, 0, v.f_82481_));
            m_20334_(v.f_82479_ * f, v.f_82480_, v.f_82481_ * f); return;
        }
        Vec3 in = (len > 1 ? input.m_82541_() : input).m_82490_(speed);
        double s = Math.sin(m_146908_() * Math.PI / 180), c = Math.cos(m_146908_() * Math.PI / 180);
        Vec3 d = new Vec3(in.f_82479_ * c - in.f_82481_ * s, 0, in.f_82481_ * c + in.f_82479_ * s);
        m_20256_(d);
        m_6478_(MoverType.SELF, d);
    }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        // Equipment is saved under one Equip_<slot> key per slot, not in Minecraft's ArmorItems
        // and HandItems lists, so the saved data does not match.
        equipment.forEach((slot, st) -> { if (!st.m_41619_()) tag.m_128365_("Equip_" + slot.name(), st.m_41739_(new CompoundTag())); });
        tag.m_128379_("Dead", f_20890_);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        f_20890_ = tag.m_128471_("Dead");
        for (EquipmentSlot slot : EquipmentSlot.values()) if (tag.m_128441_("Equip_" + slot.name())) equipment.put(slot, ItemStack.m_41712_(tag.m_128469_("Equip_" + slot.name())));
    }
}
