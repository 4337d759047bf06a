// Stand-in for Minecraft's Mob (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.*;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public abstract class Mob extends LivingEntity {
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected JumpControl f_21343_;
    protected PathNavigation f_21344_;
    protected final GoalSelector f_21345_ = new GoalSelector();
    protected final GoalSelector f_21346_ = new GoalSelector();
    private final Sensing sensing;
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean noAi, persistenceRequired, leftHanded;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = m_6037_(level);
        this.sensing = new Sensing(this);
        for (EquipmentSlot s : EquipmentSlot.values()) dropChances.put(s, 0.085f);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() { return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_); }
    protected void m_8099_() {}
    protected PathNavigation m_6037_(Level level) { return new PathNavigation(this, level); }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity t) { target = t; }
    public LookControl m_21563_() { return f_21365_; }
    public MoveControl m_21566_() { return f_21342_; }
    public JumpControl m_21569_() { return f_21343_; }
    public PathNavigation m_21573_() { return f_21344_; }
    public Sensing m_21574_() { return sensing; }
    public GoalSelector goalSelector() { return f_21345_; }
    public GoalSelector targetSelector() { return f_21346_; }

    public boolean m_21525_() { return noAi; }
    public void m_21557_(boolean v) { noAi = v; }
    public void m_21530_() { persistenceRequired = true; }
    public boolean m_21532_() { return persistenceRequired; }
    public void m_21559_(boolean v) { leftHanded = v; }
    public boolean m_21526_() { return leftHanded; }
    @Override public HumanoidArm m_5737_() { return leftHanded ? HumanoidArm.LEFT : HumanoidArm.RIGHT; }
    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float m_21519_(EquipmentSlot slot) { return dropChances.get(slot); }
    @Override protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack st = m_6844_(slot);
            float chance = dropChances.get(slot);
            // Minecraft also skips stacks with Curse of Vanishing, lets looting raise the chance
            // and damages drops that are not guaranteed; this stub does none of that.
            if (!st.m_41619_() && (chance > 1f || hitByPlayer && m_217043_().m_188501_() < chance)) { m_19983_(st); m_8061_(slot, ItemStack.f_41583_); }
        }
    }
    public boolean m_6785_(double distSq) { return true; }
    public boolean m_6573_(Player player) { return true; }
    protected boolean m_8028_() { return false; }

    public boolean m_7327_(Entity target) {
        float dmg = (float) m_21133_(Attributes.f_22281_);
        // Only the attack damage attribute is used here, while Minecraft also adds enchantment
        // damage, attack knockback and fire aspect.
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), dmg);
        if (hurt) m_21335_(target);
        return hurt;
    }
    public void m_21335_(Entity target) { if (target instanceof LivingEntity l) m_6703_(l); }

    /**
     * The data is returned unchanged, while Minecraft's version also rolls a follow range bonus
     * and may make the mob left-handed.
     */
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason, SpawnGroupData data, CompoundTag tag) { return data; }

    @Override public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Unlike Minecraft, leads, name tags and spawn eggs are not handled before the mob's own
        // interaction.
        if (!m_6084_()) return InteractionResult.PASS;
        return m_6071_(player, hand);
    }
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    @Override protected void m_6140_() {
        if (noAi) return;
        sensing.m_26789_();
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
        f_21343_.m_8124_();
    }

    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("LeftHanded", leftHanded);
        if (noAi) tag.m_128379_("NoAI", true);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        leftHanded = tag.m_128471_("LeftHanded");
        noAi = tag.m_128471_("NoAI");
    }
}
