/*
 * Keeps each player's package companions in step with the packages they carry. Once per server
 * tick, it counts package items from the first free pet and the best bag, caps each count and
 * lowers it by pending death cooldowns. It then removes surplus LanrolixPackageEntity companions
 * owned by the player within 64 blocks and spawns the missing ones. After that it sorts the
 * companions, reassigns their companion and giant sub-indices, and runs a giant intro sequence
 * whose state lives in the player's persistent data keys (needs_spawn, intro x/y/z, entity id,
 * unfreeze tick, protect tick). addCooldown and getActiveCount share the static deathCooldowns map
 * and use the same integer type codes (0–7 and 20–29) as getItemForType. Attack events pass the
 * player's hit target to nearby companions under a bitmask setting, and right-click use of some
 * package items is cancelled.
 */
package com.lanrolix.events;

import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.content.AllItems;
import com.lanrolix.entity.LanrolixPackageEntity;
import com.lanrolix.item.BoxBagItem;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber
public class LanrolixPackageHandler {

    /**
     * Only the intro branch of onPlayerTick logs, when the giant cannot be found.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Tracks respawn cooldowns per player, per package type. */
    public static final Map<UUID, Map<Integer, List<Long>>> deathCooldowns = new HashMap<>();

    /**
     * Each call appends one more unlock time, so repeated deaths stack: two entries pending for a
     * type lower that type's target by two. Inner maps and lists are created on first use for each
     * player UUID and type.
     */
    public static void addCooldown(Player player, int type) {
        // The unlock time is the level's m_46467_ value plus 600, on the same clock that
        // getActiveCount compares against; a death recorded at 12000 stays pending until 12600.
        long unlockTime = player.m_9236_().m_46467_() + 600L;
        deathCooldowns
            .computeIfAbsent(player.m_20148_(), k -> new HashMap<>())
            .computeIfAbsent(type, k -> new ArrayList<>())
            .add(unlockTime);
    }

    /**
     * Compute the number of entities that should actually be spawned for a package type,
     * subtracting packages currently on respawn cooldown (history-based).
     */
    public static int getActiveCount(Player player, int type, int desiredTarget) {
        // A player with no recorded cooldowns keeps the full desired target.
        Map<Integer, List<Long>> playerCooldowns = deathCooldowns.get(player.m_20148_());
        if (playerCooldowns == null) return desiredTarget;

        List<Long> typeCooldowns = playerCooldowns.get(type);
        if (typeCooldowns == null || typeCooldowns.isEmpty()) return desiredTarget;

        long currentTime = player.m_9236_().m_46467_();
        // Expired entries are pruned in place, so this read also shrinks the shared list; an entry
        // expires on exactly its unlock tick, because the test is >=.
        typeCooldowns.removeIf(time -> currentTime >= time);

        // Each pending entry cancels one companion: desired 3 with 2 pending gives 1, and desired
        // 1 with 2 pending clamps to 0 rather than going negative.
        return Math.max(0, desiredTarget - typeCooldowns.size());
    }

    /**
     * Codes 0–7 map to fixed items and 20–29 to RARE_PACKAGES entries; codes 8–19, 30 and above,
     * and negatives all return null.
     */
    public static Item getItemForType(int type) {
        if (type == 0) return AllItems.LANROLIX_PACKAGE.get();
        if (type == 1) return AllItems.INFERNAL_PACKAGE.get();
        if (type == 2) return AllItems.ARISTOCRAT_PACKAGE.get();
        if (type == 3) return AllItems.GIANT_LANROLIX_PACKAGE.get();
        if (type == 4) return AllItems.WARRIOR_BOX_10X8.get();
        if (type == 5) return AllItems.WARRIOR_BOX_10X12.get();
        if (type == 6) return AllItems.WARRIOR_BOX_12X10.get();
        if (type == 7) return AllItems.WARRIOR_BOX_12X12.get();
        // The rare range indexes RARE_PACKAGES by type minus 20, so type 23 looks up the fourth
        // name.
        if (type >= 20 && type < 30) {
            Item item = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(
                new net.minecraft.resources.ResourceLocation("create", RARE_PACKAGES[type - 20]));
            // Rejecting both null and Items.f_41852_ means a registry answer that is not a
            // distinct item falls through to the null return.
            if (item != null && item != net.minecraft.world.item.Items.f_41852_) return item;
        }
        return null;
    }

    /**
     * Position i here is package type 20 + i, and also index i of the ten-slot targetRare and
     * currentRare arrays in onPlayerTick, so reordering or resizing this array changes all three
     * mappings.
     */
    public static final String[] RARE_PACKAGES = {
        "rare_creeper_package", "rare_marlow_package", "rare_tobin_package",
        "rare_quillon_package", "rare_fennick_package", "rare_orla_package",
        "rare_brisby_package", "rare_thunder_package", "rare_up_package",
        "rare_vector_package"
    };

    /**
     * HIGHEST priority lets the cancel take effect before lower-priority listeners run. Only these
     * three item classes and the giant package are blocked; warrior boxes and rare packages are
     * not checked here.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        net.minecraft.world.item.ItemStack stack = event.getItemStack();
        net.minecraft.world.item.Item item = stack.m_41720_();
        if (item instanceof com.lanrolix.item.LanrolixPackageItem ||
            item instanceof com.lanrolix.item.AristocratPackageItem ||
            item instanceof com.lanrolix.item.InfernalPackageItem ||
            item == com.lanrolix.content.AllItems.GIANT_LANROLIX_PACKAGE.get()) {
            event.setCanceled(true);
        }
    }

    /**
     * The tick handler recomputes everything from scratch each tick, so companions follow
     * inventory changes within one tick.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both START and END phases; handling only END runs the balancing
        // once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player.m_9236_().f_46443_) return;

        // Beyond the early return, this pattern binds sl, which every spawn, query and clock read
        // below uses.
        if (!(player.m_9236_() instanceof ServerLevel sl)) return;

        // One desired count per package type; targetRare[i] belongs to type 20 + i.
        int targetBronze = 0, targetInfernal = 0, targetAristocrat = 0, targetGiant = 0;
        int targetWarrior1 = 0, targetWarrior2 = 0, targetWarrior3 = 0, targetWarrior4 = 0;
        int[] targetRare = new int[10];

        // --- RECALCULATE DESIRED TARGETS ---

        ItemStack freePet = BoxBagItem.findFirstFreePet(player);
        // The free pet adds at most one to a single target.
        if (!freePet.m_41619_()) {
            Item freeItem = freePet.m_41720_();
            if (freeItem == AllItems.LANROLIX_PACKAGE.get()) targetBronze++;
            else if (freeItem == AllItems.INFERNAL_PACKAGE.get()) targetInfernal++;
            else if (freeItem == AllItems.ARISTOCRAT_PACKAGE.get()) targetAristocrat++;
            else if (freeItem == AllItems.GIANT_LANROLIX_PACKAGE.get()) targetGiant++;
            else if (freeItem == AllItems.WARRIOR_BOX_10X8.get()) targetWarrior1++;
            else if (freeItem == AllItems.WARRIOR_BOX_10X12.get()) targetWarrior2++;
            else if (freeItem == AllItems.WARRIOR_BOX_12X10.get()) targetWarrior3++;
            else if (freeItem == AllItems.WARRIOR_BOX_12X12.get()) targetWarrior4++;
            else {
                // Each rare name is looked up in the registry; the first match counts and stops
                // the scan, so an item matching none of the names adds nothing.
                for (int i = 0; i < 10; i++) {
                    Item rareItem = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(
                        new ResourceLocation("create", RARE_PACKAGES[i]));
                    if (rareItem != null && freeItem == rareItem) {
                        targetRare[i]++;
                        break;
                    }
                }
            }
        }

        // Each stack in the bag adds one to its type's target, whatever that stack's own count is.
        ItemStack bestBag = BoxBagItem.findBestBag(player);
        if (!bestBag.m_41619_()) {
            List<ItemStack> bagContents = BoxBagItem.getBagContents(bestBag);
            for (net.minecraft.world.item.ItemStack bagItem : bagContents) {
                Item item = bagItem.m_41720_();
                if (item == AllItems.LANROLIX_PACKAGE.get()) targetBronze++;
                else if (item == AllItems.INFERNAL_PACKAGE.get()) targetInfernal++;
                else if (item == AllItems.ARISTOCRAT_PACKAGE.get()) targetAristocrat++;
                else if (item == AllItems.GIANT_LANROLIX_PACKAGE.get()) targetGiant++;
                else if (item == AllItems.WARRIOR_BOX_10X8.get()) targetWarrior1++;
                else if (item == AllItems.WARRIOR_BOX_10X12.get()) targetWarrior2++;
                else if (item == AllItems.WARRIOR_BOX_12X10.get()) targetWarrior3++;
                else if (item == AllItems.WARRIOR_BOX_12X12.get()) targetWarrior4++;
                else {
                    for (int i = 0; i < 10; i++) {
                        Item rareItem = net.minecraftforge.registries.ForgeRegistries.ITEMS.getValue(
                            new ResourceLocation("create", RARE_PACKAGES[i]));
                        if (rareItem != null && item == rareItem) {
                            targetRare[i]++;
                            break;
                        }
                    }
                }
            }
        }

        // Caps: bronze 3, infernal 1, aristocrat 1, giant 2, each rare 1. The warrior targets are
        // not capped here. Five bronze packages in the bag still give a target of 3.
        targetBronze = Math.min(targetBronze, 3);
        targetInfernal = Math.min(targetInfernal, 1);
        targetAristocrat = Math.min(targetAristocrat, 1);
        targetGiant = Math.min(targetGiant, 2);
        for (int i = 0; i < 10; i++) {
            targetRare[i] = Math.min(targetRare[i], 1);
        }

        // Subtract packages on cooldown from targets
        targetBronze = getActiveCount(player, 0, targetBronze);
        // Cooldowns apply after the caps. Five bronze packages with one pending cooldown give
        // min(5,3) = 3, then 3 − 1 = 2.
        targetInfernal = getActiveCount(player, 1, targetInfernal);
        targetAristocrat = getActiveCount(player, 2, targetAristocrat);
        targetGiant = getActiveCount(player, 3, targetGiant);
        targetWarrior1 = getActiveCount(player, 4, targetWarrior1);
        targetWarrior2 = getActiveCount(player, 5, targetWarrior2);
        targetWarrior3 = getActiveCount(player, 6, targetWarrior3);
        targetWarrior4 = getActiveCount(player, 7, targetWarrior4);
        for (int i = 0; i < 10; i++) {
            // Rare slot i uses cooldown type 20 + i, matching the codes that spawnCom and
            // getItemForType use.
            targetRare[i] = getActiveCount(player, i + 20, targetRare[i]);
        }

        // ── Intro / Protect override ──────────────────────────────────────────
        boolean introActive  = player.getPersistentData().m_128441_("lanrolix_giant_unfreeze_tick");
        boolean protectActive = player.getPersistentData().m_128441_("lanrolix_giant_protect_tick");
        // During the intro exactly one giant is wanted even with no giant package carried or on
        // cooldown. During protection the target is raised to at least 1, and a carried second
        // giant keeps it at 2.
        if (introActive) {
            targetGiant = 1;
        } else if (protectActive) {
            targetGiant = Math.max(targetGiant, 1);
        }
        // Clear protect tick when it expires
        if (protectActive
                && sl.m_46467_() >= player.getPersistentData().m_128454_("lanrolix_giant_protect_tick")) {
            player.getPersistentData().m_128473_("lanrolix_giant_protect_tick");
        }
        // Suppress all non-giant spawns during intro
        if (introActive) {
            // Zeroing these makes the balancing step below remove every non-giant companion the
            // player already has while the intro runs.
            targetBronze = 0; targetInfernal = 0; targetAristocrat = 0;
            targetWarrior1 = 0; targetWarrior2 = 0; targetWarrior3 = 0; targetWarrior4 = 0;
            for (int i = 0; i < 10; i++) { targetRare[i] = 0; }
        }
        // ─────────────────────────────────────────────────────────────────────

        // ── Giant intro spawn: entity is not in "existing" yet ──
        if (player.getPersistentData().m_128471_("lanrolix_giant_intro_needs_spawn")) {
            // The flag is cleared first so this one-time spawn happens on a single tick only. The
            // giant is placed at the stored intro coordinates with the player's yaw, frozen with
            // m_21557_(true), and given zero motion.
            player.getPersistentData().m_128473_("lanrolix_giant_intro_needs_spawn");
            double introX = player.getPersistentData().m_128459_("lanrolix_giant_intro_x");
            double introY = player.getPersistentData().m_128459_("lanrolix_giant_intro_y");
            double introZ = player.getPersistentData().m_128459_("lanrolix_giant_intro_z");
            LanrolixPackageEntity giant = new LanrolixPackageEntity(
                AllEntityTypes.LANROLIX_PACKAGE.get(), sl);
            giant.setOwnerUUID(player.m_20148_());
            giant.setCompanionIndex(0);
            giant.setPackageType(3);
            giant.m_7678_(introX, introY, introZ, player.m_146908_(), 0f);
            giant.m_21557_(true);
            giant.m_20334_(0, 0, 0);
            giant.m_20242_(true);
            sl.m_7967_(giant);
            // The saved entity id lets this tick and later ticks find the giant by id, and keep it
            // in the companion list, even when the area query misses it.
            player.getPersistentData().m_128405_("lanrolix_giant_intro_entity_id", giant.m_19879_());
            // Send the position packet immediately
            if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                sp.f_8906_.m_9829_(
                    new net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket(giant));
            }
        }
        // ─────────────────────────────────────────────────────────────────────

        List<LanrolixPackageEntity> existing = new ArrayList<>(
                sl.m_6443_(
                        LanrolixPackageEntity.class,
                        new AABB(player.m_20183_()).m_82400_(64),
                        e -> player.m_20148_().equals(e.getOwnerUUID())));

        // Ensure the pre-spawned giant entity (from this tick OR a previous tick) is always present
        // in `existing` so it won't be double-spawned and setCompanionIndex stays stable.
        if (player.getPersistentData().m_128441_("lanrolix_giant_intro_entity_id")) {
            // The lookup by id is the only way an intro giant outside the 64-block box still
            // counts toward currentGiant.
            int giantId = player.getPersistentData().m_128451_("lanrolix_giant_intro_entity_id");
            net.minecraft.world.entity.Entity found = sl.m_6815_(giantId);
            // The type check guards against the id now naming some other entity, and the contains
            // check stops the giant from being counted twice.
            if (found instanceof LanrolixPackageEntity pkg && pkg.getPackageType() == 3 && !existing.contains(pkg)) {
                existing.add(pkg);
            }
        }

        // Companions whose type is outside 0–7 and 20–29 are not counted, so balancing never
        // removes them, but they still take part in the sorting and indexing below.
        int currentBronze = 0, currentInfernal = 0, currentAristocrat = 0, currentGiant = 0;
        int currentWarrior1 = 0, currentWarrior2 = 0, currentWarrior3 = 0, currentWarrior4 = 0;
        int[] currentRare = new int[10];

        for (LanrolixPackageEntity e : existing) {
            int type = e.getPackageType();
            if (type == 0) currentBronze++;
            else if (type == 1) currentInfernal++;
            else if (type == 2) currentAristocrat++;
            else if (type == 3) currentGiant++;
            else if (type == 4) currentWarrior1++;
            else if (type == 5) currentWarrior2++;
            else if (type == 6) currentWarrior3++;
            else if (type == 7) currentWarrior4++;
            else if (type >= 20 && type < 30) {
                // Type 20 + i maps to slot i, mirroring the index mapping of RARE_PACKAGES.
                currentRare[type - 20]++;
            }
        }

        boolean changed = false;

        // These calls only remove surplus. The current counts are not updated afterwards, which is
        // harmless because each spawn loop below runs only while current < target.
        changed |= balanceTypeAndReturnChanged(existing, 0, currentBronze, targetBronze);
        changed |= balanceTypeAndReturnChanged(existing, 1, currentInfernal, targetInfernal);
        changed |= balanceTypeAndReturnChanged(existing, 2, currentAristocrat, targetAristocrat);
        changed |= balanceTypeAndReturnChanged(existing, 3, currentGiant, targetGiant);
        changed |= balanceTypeAndReturnChanged(existing, 4, currentWarrior1, targetWarrior1);
        changed |= balanceTypeAndReturnChanged(existing, 5, currentWarrior2, targetWarrior2);
        changed |= balanceTypeAndReturnChanged(existing, 6, currentWarrior3, targetWarrior3);
        changed |= balanceTypeAndReturnChanged(existing, 7, currentWarrior4, targetWarrior4);
        for (int i = 0; i < 10; i++) {
            changed |= balanceTypeAndReturnChanged(existing, 20 + i, currentRare[i], targetRare[i]);
        }

        // The number spawned is target − current; with target 3 and current 1 the loop runs for i
        // = 1 and 2, adding two. Each new entity is appended to existing so that it gets indexed
        // this same tick.
        for (int i = currentBronze; i < targetBronze; i++) {
            // spawnCom only builds the entity; it is added to the level on the next line, and its
            // real companion index is set after sorting.
            LanrolixPackageEntity e = spawnCom(sl, player, 0);
            sl.m_7967_(e);
            existing.add(e);
            changed = true;
        }
        for (int i = currentInfernal; i < targetInfernal; i++) {
            LanrolixPackageEntity e = spawnCom(sl, player, 1);
            sl.m_7967_(e);
            existing.add(e);
            changed = true;
        }
        for (int i = currentAristocrat; i < targetAristocrat; i++) {
            LanrolixPackageEntity e = spawnCom(sl, player, 2);
            sl.m_7967_(e);
            existing.add(e);
            changed = true;
        }
        for (int i = currentGiant; i < targetGiant; i++) {
            LanrolixPackageEntity e = spawnCom(sl, player, 3);
            sl.m_7967_(e);
            existing.add(e);
            changed = true;
        }
        for (int i = currentWarrior1; i < targetWarrior1; i++) {
            LanrolixPackageEntity e = spawnCom(sl, player, 4);
            sl.m_7967_(e);
            existing.add(e);
            changed = true;
        }
        for (int i = currentWarrior2; i < targetWarrior2; i++) {
            LanrolixPackageEntity e = spawnCom(sl, player, 5);
            sl.m_7967_(e);
            existing.add(e);
            changed = true;
        }
        for (int i = currentWarrior3; i < targetWarrior3; i++) {
            LanrolixPackageEntity e = spawnCom(sl, player, 6);
            sl.m_7967_(e);
            existing.add(e);
            changed = true;
        }
        for (int i = currentWarrior4; i < targetWarrior4; i++) {
            LanrolixPackageEntity e = spawnCom(sl, player, 7);
            sl.m_7967_(e);
            existing.add(e);
            changed = true;
        }
        for (int i = 0; i < 10; i++) {
            for (int j = currentRare[i]; j < targetRare[i]; j++) {
                LanrolixPackageEntity e = spawnCom(sl, player, 20 + i);
                sl.m_7967_(e);
                existing.add(e);
                changed = true;
            }
        }

        // Companions with a live target (m_5448_ present and m_6084_ true) sort last, giants sort
        // after other types, then lower type codes come first, and the UUID breaks ties so the
        // order stays stable from tick to tick.
        existing.sort((a, b) -> {
            boolean aCombat = (a.m_5448_() != null && a.m_5448_().m_6084_());
            boolean bCombat = (b.m_5448_() != null && b.m_5448_().m_6084_());
            if (aCombat != bCombat) return aCombat ? 1 : -1;

            boolean aGiant = (a.getPackageType() == 3);
            boolean bGiant = (b.getPackageType() == 3);
            if (aGiant != bGiant) return aGiant ? 1 : -1;

            int typeCmp = Integer.compare(a.getPackageType(), b.getPackageType());
            if (typeCmp != 0) return typeCmp;
            
            return a.m_20148_().compareTo(b.m_20148_());
        });

        // Only update companion index if it actually changed
        for (int i = 0; i < existing.size(); i++) {
            // Writing only when the value differs leaves companions that kept their slot
            // untouched.
            if (existing.get(i).getCompanionIndex() != i) {
                existing.get(i).setCompanionIndex(i);
            }
        }

        // Giants are numbered 0, 1, … in sorted order, so with two giants the earlier one gets
        // sub-index 0 and the later one 1.
        int giantCounter = 0;
        for (LanrolixPackageEntity e : existing) {
            if (e.getPackageType() == 3) e.setGiantSubIndex(giantCounter++);
        }

        // --- Giant intro/protect: unfreeze or manage -----------------------
        if (player.getPersistentData().m_128441_("lanrolix_giant_unfreeze_tick")) {
            // This block runs every tick while the unfreeze key exists and handles both the frozen
            // phase and the hand-off to protection.
            long unfreezeTick = player.getPersistentData().m_128454_("lanrolix_giant_unfreeze_tick");
            long ticksLeft    = unfreezeTick - sl.m_46467_();

            // Prefer the already-saved entity ID
            LanrolixPackageEntity giant = null;
            // A giant found by the saved id is preferred; otherwise the first type-3 entity in
            // sorted order is used.
            if (player.getPersistentData().m_128441_("lanrolix_giant_intro_entity_id")) {
                int giantId = player.getPersistentData().m_128451_("lanrolix_giant_intro_entity_id");
                net.minecraft.world.entity.Entity found = sl.m_6815_(giantId);
                if (found instanceof LanrolixPackageEntity pkg && pkg.getPackageType() == 3) {
                    giant = pkg;
                    // Always ensure it's in `existing`
                    if (!existing.contains(giant)) existing.add(giant);
                }
            }
            // Fallback: scan existing by type
            if (giant == null) {
                for (LanrolixPackageEntity e : existing) {
                    if (e.getPackageType() == 3) { giant = e; break; }
                }
            }

            if (giant != null) {
                // Until the unfreeze tick the giant is snapped back to the intro spot, turned to
                // the player's current yaw, and has its motion zeroed every tick. The teleport
                // packet is resent each time, so any movement between ticks is undone on both the
                // server and the owner's client.
                if (sl.m_46467_() < unfreezeTick) {
                    // Freeze: zero velocity AND force position back to the intro spot.
                    double introX = player.getPersistentData().m_128459_("lanrolix_giant_intro_x");
                    double introY = player.getPersistentData().m_128459_("lanrolix_giant_intro_y");
                    double introZ = player.getPersistentData().m_128459_("lanrolix_giant_intro_z");
                    double curX = giant.m_20185_(), curY = giant.m_20186_(), curZ = giant.m_20189_();
                    giant.m_7678_(introX, introY, introZ, player.m_146908_(), 0f);
                    giant.m_5618_(player.m_146908_());
                    giant.m_5616_(player.m_146908_());
                    // m_21557_(true) makes the entity NoAI server-side.
                    giant.m_21557_(true);
                    giant.m_20242_(true);
                    giant.m_20334_(0, 0, 0);
                    if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                        sp.f_8906_.m_9829_(
                            new net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket(giant));
                    }
                } else {
                    // Unfreeze + start walk-only period
                    giant.m_21557_(false);
                    giant.m_20242_(false);
                    // introWalkOnlyTicks is set to 100 here, and only here in this file.
                    giant.introWalkOnlyTicks = 100; // 5 seconds
                    
                    // Start 10-second protection window now that we are unfreezing
                    player.getPersistentData().m_128356_("lanrolix_giant_protect_tick", sl.m_46467_() + 200L);

                    // Removing the unfreeze key ends the intro. From the next tick other
                    // companions are allowed again, while the protect tick set just above keeps at
                    // least one giant for 200 ticks.
                    player.getPersistentData().m_128473_("lanrolix_giant_unfreeze_tick");
                    player.getPersistentData().m_128473_("lanrolix_giant_intro_x");
                    player.getPersistentData().m_128473_("lanrolix_giant_intro_y");
                    player.getPersistentData().m_128473_("lanrolix_giant_intro_z");
                    player.getPersistentData().m_128473_("lanrolix_giant_intro_entity_id");
                }
            } else {
                // The intro keys are left in place, so the search and this warning repeat every
                // tick until a giant is found.
                LOGGER.warn("[INTRO] Giant Package entity NOT FOUND! Tried saved ID and existing list. existing types: {}",
                    existing.stream().map(e -> String.valueOf(e.getPackageType())).collect(Collectors.joining(", ")));
            }
        }
        // -------------------------------------------------------------------
    }

    /**
     * The scan runs backwards so that remove(i) does not shift entries not yet visited. It
     * discards the last entries of the given type first: with current 3 and target 1, the two
     * highest-positioned matches get m_146870_ and leave the list. It returns false when current ≤
     * target.
     */
    private static boolean balanceTypeAndReturnChanged(List<LanrolixPackageEntity> existing, int type, int current, int target) {
        boolean changed = false;
        if (current > target) {
            int toRemove = current - target;
            for (int i = existing.size() - 1; i >= 0 && toRemove > 0; i--) {
                LanrolixPackageEntity e = existing.get(i);
                if (e.getPackageType() == type) {
                    e.m_146870_();
                    existing.remove(i);
                    toRemove--;
                    changed = true;
                }
            }
        }
        return changed;
    }

    /**
     * The third constructor argument is always 0; the caller must add the entity to the level and
     * set its real index.
     */
    private static LanrolixPackageEntity spawnCom(ServerLevel sl, Player player, int type) {
        return new LanrolixPackageEntity(sl, player, 0, type);
    }

    // Attack mode bitmask: 1=Hostile, 2=All Players, 4=Specific Players, 8=Any target; 0 disables
    @SubscribeEvent
    public static void onPlayerAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        // Only server-side attacks are handled; hits on non-living targets are ignored next.
        if (player.m_9236_().f_46443_) return;

        // 1. Entity must be LivingEntity
        if (!(event.getTarget() instanceof LivingEntity target)) return;

        if (player.m_9236_() instanceof ServerLevel sl) {
            // The panel's Attack switch: absent means on.
            if (player.getPersistentData().m_128441_("lanrolix_setting_attack_enabled")
                    && !player.getPersistentData().m_128471_("lanrolix_setting_attack_enabled")) return;

            // 2. Attack mode check — stored as a bitmask in Forge persistent data
            int flags = player.getPersistentData().m_128441_("lanrolix_attack_mode")
                    ? player.getPersistentData().m_128451_("lanrolix_attack_mode") : 8;
            // A missing key defaults to 8, so new players' companions join attacks on any living
            // target.
            if (flags == 0) return; // Disabled

            // 3. Filter target, not allowed unless a matching flag is on
            boolean allowed = false;
            if ((flags & 8) != 0) allowed = true; // Any target

            // Flags combine with OR: flags 5 (1|4) allow hostile mobs and listed players but not
            // other players, and any value with bit 8 allows everything.
            if ((flags & 1) != 0 && target instanceof Enemy) {
                allowed = true; // Hostile Mobs
            }
            if ((flags & 2) != 0 && target instanceof Player) {
                allowed = true; // All Players
            }
            // The list is comma-separated, and each entry is trimmed and compared in lower case
            // under Locale.ROOT, so " Foo ,bar" matches a player named FOO.
            if ((flags & 4) != 0 && target instanceof Player targetPlayer) {
                // Check if player name is in the specified target players list
                String names = player.getPersistentData().m_128461_("lanrolix_target_names");
                String targetName = targetPlayer.m_36316_().getName().toLowerCase(Locale.ROOT);
                for (String n : names.split(",")) {
                    if (n.trim().toLowerCase(Locale.ROOT).equals(targetName)) {
                        allowed = true;
                        break;
                    }
                }
            }

            if (!allowed) return;

            // 4. Search all LanrolixPackageEntity instances for this owner
            List<LanrolixPackageEntity> companions = sl.m_6443_(
                    LanrolixPackageEntity.class,
                    new AABB(player.m_20183_()).m_82400_(64),
                    e -> player.m_20148_().equals(e.getOwnerUUID()));

            // 5. Dispatch target to each non-rare companion, unless the target is one of the owner's own pets
            for (LanrolixPackageEntity companion : companions) {
                // Rare companions (type 20 and above) never receive attack targets.
                if (companion.getPackageType() >= 20) continue;
                if (target instanceof LanrolixPackageEntity targetPet) {
                    // Hitting one of the player's own companions does not turn the others against
                    // it; this check does not depend on the companion, so it skips every one of
                    // them.
                    if (player.m_20148_().equals(targetPet.getOwnerUUID())) continue;
                }
                // Every other owned companion within the 64-block box gets the same target.
                companion.setAttackTarget(target);
            }
        }
    }

    /**
     * Counts the total quantity of a specific item inside a player's inventory (main, armor, and offhand).
     */
    public static int countItem(Player player, Item targetItem) {
        // Every slot index from 0 up to m_6643_ of the m_150109_ container is visited, and the
        // stack sizes of matching stacks are summed; with no match the result is 0.
        int count = 0;
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(targetItem)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }
}
