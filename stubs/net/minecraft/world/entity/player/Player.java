// Stand-in for Minecraft's Player (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final GameProfile gameProfile;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    public final AbstractContainerMenu f_36095_;
    public AbstractContainerMenu f_36096_;
    public final List<Component> receivedMessages = new ArrayList<>();
    protected boolean spectator;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        if (profile != null && profile.getId() != null) this.uuid = profile.getId();
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0f);
        // The player's own menu is an empty anonymous menu with no slots and a null menu type,
        // unlike the game's inventory menu with its crafting, armour and inventory slots.
        this.f_36095_ = new AbstractContainerMenu(null, 0) {};
        this.f_36096_ = f_36095_;
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_)
                .m_22266_(net.minecraftforge.common.ForgeMod.BLOCK_REACH.get()); // Forge adds its reach to players
    }

    public Inventory m_150109_() { return inventory; }
    public Inventory getInventory() { return inventory; }
    public Abilities m_150110_() { return abilities; }
    public GameProfile m_36316_() { return gameProfile; }
    public GameProfile getGameProfile() { return gameProfile; }
    public ItemCooldowns m_36335_() { return cooldowns; }
    public FoodData m_36324_() { return foodData; }
    public boolean m_7500_() { return abilities.f_35937_; }
    @Override public boolean m_5833_() { return spectator; }
    public void setSpectator(boolean v) { spectator = v; }
    public boolean m_7578_() { return false; }
    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }
    @Override public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }
    @Override public String m_6302_() { return gameProfile.getName(); }

    /**
     * The actionBar flag is ignored: every message is appended to receivedMessages, whereas the
     * game chooses between the action bar and chat by that flag.
     */
    public void m_5661_(Component msg, boolean actionBar) { receivedMessages.add(msg); }
    public void m_213846_(Component msg) { receivedMessages.add(msg); }
    public void sendSystemMessage(Component msg) { m_213846_(msg); }

    @Override public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }
    @Override public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (stack == null) stack = ItemStack.f_41583_;
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    // Forge fires AttackEntityEvent first; a cancelled event stops the attack
    public void m_5706_(net.minecraft.world.entity.Entity target) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.AttackEntityEvent(this, target))) return;
        // Damage here is only the attack-damage attribute: unlike the game's attack, there is no
        // attack-strength scaling, critical hit, sweep, knockback or enchantment bonus.
        float dmg = (float) m_21133_(Attributes.f_22281_);
        if (dmg > 0 && target.m_6469_(m_269291_().m_269075_(this), dmg) && target instanceof LivingEntity l) {
            m_21335_(l);
            if (!m_9236_().f_46443_ && !m_21205_().m_41619_()) m_21205_().m_41640_(l, this); // the held item hits the enemy
        }
    }
    public void attack(net.minecraft.world.entity.Entity target) { m_5706_(target); }
    public void m_21335_(net.minecraft.world.entity.Entity target) { if (target instanceof LivingEntity l) l.m_6703_(this); }
    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) { return m_7197_(stack, throwRandomly, false); }
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) { return m_36176_(stack, throwRandomly); }
    /**
     * throwRandomly and retainOwnership are ignored, so the item spawns with no motion and no
     * thrower, while the game tosses it forward or scatters it.
     */
    public ItemEntity m_7197_(ItemStack stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.m_41619_()) return null;
        ItemEntity e = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        e.m_32010_(40);
        if (!m_9236_().f_46443_) m_9236_().m_7967_(e);
        return e;
    }

    /**
     * Only item cooldowns advance each tick. Hunger, experience and the other per-tick player
     * updates of the game do not run.
     */
    @Override public void m_8119_() {
        super.m_8119_();
        cooldowns.m_41518_();
    }
    /**
     * Only the inventory and the selected slot are saved and loaded. The game also stores
     * abilities, food, experience and more.
     */
    @Override protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
    }
    @Override protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Inventory")) inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
    }
}
