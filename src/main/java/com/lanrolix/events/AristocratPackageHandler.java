/*
 * Grants effects to players on the server who carry an aristocrat package, either in their
 * inventory or inside the bag chosen by findBestBag. At the end of each tick, an active package
 * keeps a short effect on the player and adds a second one near a Maestro frogport block entity.
 * The same tick handler also clears an expired hurt boost and starts the item's cooldown. Being
 * hurt starts that boost when the item is off cooldown and no boost is flagged. The flag and
 * expiry time live in the package's tag, and writeBackToBag copies tag changes into the bag.
 */
package com.lanrolix.events;

import com.lanrolix.block.frogport.MaestroFrogportBlockEntity;
import com.lanrolix.item.AristocratPackageItem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lanrolix", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class AristocratPackageHandler {

    /**
     * Inventory slots are searched before the bag, so an inventory package wins. An inventory
     * result is the live slot stack, which writeBackToBag relies on. Returns the empty stack when
     * neither source holds a package.
     */
    private static net.minecraft.world.item.ItemStack findAristocratPackage(Player player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            net.minecraft.world.item.ItemStack s = player.m_150109_().m_8020_(i);
            if (!s.m_41619_() && s.m_41720_() instanceof AristocratPackageItem)
                return s;
        }
        // Only the single bag picked by findBestBag is searched, not every bag the player carries.
        net.minecraft.world.item.ItemStack bestBag = com.lanrolix.item.BoxBagItem.findBestBag(player);
        if (!bestBag.m_41619_())
            return com.lanrolix.item.BoxBagItem.findItemInBag(bestBag,
                    com.lanrolix.content.AllItems.ARISTOCRAT_PACKAGE.get());
        return net.minecraft.world.item.ItemStack.f_41583_;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase is handled, so the work runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().f_46443_) return;

        long gameTime = player.m_9236_().m_46467_();

        net.minecraft.world.item.ItemStack stack = findAristocratPackage(player);
        boolean hasPackage = false;

        if (!stack.m_41619_()) {
            int invCount = 1;
            // When no package is found, hasPackage stays false, the effects below stop being
            // refreshed and they run out on their own.
            hasPackage = LanrolixPackageHandler.getActiveCount(player, 2, invCount) > 0;

            if (hasPackage) {
                net.minecraft.nbt.CompoundTag tag = stack.m_41784_();
                boolean boostActive = tag.m_128471_("AristocratBoostActive");
                if (boostActive) {
                    long boostUntil = tag.m_128454_("AristocratBoostUntil");
                    // For example, a hit at game time 1000 stores 1200. From tick 1200 the flags
                    // are removed and a 1200-tick cooldown starts, which makes onPlayerHurt ignore
                    // hits until it ends.
                    if (gameTime >= boostUntil) {
                        tag.m_128473_("AristocratBoostActive");
                        tag.m_128473_("AristocratBoostUntil");
                        player.m_36335_().m_41524_(stack.m_41720_(), 1200);
                        writeBackToBag(player, stack);
                    }
                }
            }
        }

        if (hasPackage) {
            // The 40-tick duration is renewed every tick, so the effect lasts only while the
            // package stays active and lapses about two seconds after.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 0, true, false, true));

            if (isNearMaestroFrogport(player)) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 0, true, false, true));
            }
        }
    }

    /**
     * Checks a box 33 wide, 17 tall and 33 deep, 18,513 positions per call, on every tick while a
     * package is active.
     */
    private static boolean isNearMaestroFrogport(Player player) {
        Level level = player.m_9236_();
        BlockPos playerPos = player.m_20183_();
        int radius = 16;
        for (int x = -radius; x <= radius; x++) {
            for (int y = -radius / 2; y <= radius / 2; y++) {
                for (int z = -radius; z <= radius; z++) {
                    BlockPos pos = playerPos.m_7918_(x, y, z);
                    // Positions whose squared distance exceeds 256 are skipped, giving a sphere of
                    // radius 16 clipped to 8 blocks above and below. For example, offset (16,0,1)
                    // gives 257 and is skipped.
                    if (playerPos.m_123331_(pos) > radius * radius) continue;
                    BlockEntity be = level.m_7702_(pos);
                    if (be instanceof MaestroFrogportBlockEntity) return true;
                }
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onPlayerHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;

        long gameTime = player.m_9236_().m_46467_();

        net.minecraft.world.item.ItemStack stack = findAristocratPackage(player);
        if (stack.m_41619_()) return;

        int invCount = 1;
        if (LanrolixPackageHandler.getActiveCount(player, 2, invCount) <= 0) return;

        // The cooldown started when a boost expires blocks new boosts here.
        if (player.m_36335_().m_41519_(stack.m_41720_())) return;

        net.minecraft.nbt.CompoundTag tag = stack.m_41784_();
        // A hit during an active boost does not restart or extend it; expiry is left to
        // onPlayerTick.
        if (tag.m_128471_("AristocratBoostActive")) return;

        player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 200, 1, false, true, true));
        tag.m_128379_("AristocratBoostActive", true);
        // The 200-tick window matches the effect duration given just above.
        tag.m_128356_("AristocratBoostUntil", gameTime + 200);
        writeBackToBag(player, stack);
    }

    /**
     * A package found in the bag is a copy decoded from the bag's tag, so its tag changes are
     * written back into the bag slot it came from; a package in an inventory slot needs nothing.
     */
    private static void writeBackToBag(Player player, net.minecraft.world.item.ItemStack stack) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i) == stack) return;
        }
        net.minecraft.world.item.ItemStack bag = com.lanrolix.item.BoxBagItem.findBestBag(player);
        net.minecraft.world.SimpleContainer contents = com.lanrolix.item.BoxBagItem.loadInventory(bag,
                ((com.lanrolix.item.BoxBagItem) bag.m_41720_()).getTotalSlots());
        for (int i = 0; i < contents.m_6643_(); i++) {
            // Only the first slot holding the same item is overwritten.
            if (contents.m_8020_(i).m_150930_(stack.m_41720_())) {
                contents.m_6836_(i, stack);
                break;
            }
        }
        // The bag's stored contents are rewritten from the modified container.
        com.lanrolix.item.BoxBagItem.saveInventory(bag, contents);
    }
}
