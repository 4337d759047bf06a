package com.lanrolix.dungeon;

import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.FireChargeItem;
import net.minecraft.world.item.FlintAndSteelItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MinecartItem;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "lanrolix")
public class DungeonProtectionHandler {

    // ── Brand colors ──────────────────────────────────────────────────────────────

    private static final TextColor BRASS  = TextColor.m_131266_(0xCBB682);
    private static final TextColor GREY   = TextColor.m_131266_(0x9E9E9E);
    private static final TextColor ACCENT = TextColor.m_131266_(0xD4A24E);

    /** Minimum ticks between repeated "not allowed" messages per player. */
    private static final int MESSAGE_COOLDOWN_TICKS = 30;

    // ── Explicit item deny-lists ──────────────────────────────────────────────────

    /** Items banned by exact reference. */
    private static final Set<Item> BANNED_ITEMS = Set.of(
        Items.f_42730_,
        Items.f_42584_,
        Items.f_42545_,
        Items.f_42499_,
        Items.f_42453_,
        Items.f_42742_, Items.f_42743_, Items.f_42744_, Items.f_42745_, Items.f_42746_,
        Items.f_220204_, Items.f_271386_, Items.f_244624_,
        Items.f_220207_, Items.f_220208_, Items.f_220200_,
        Items.f_220201_, Items.f_220202_, Items.f_220203_, Items.f_220205_,
        Items.f_271490_, Items.f_244260_,
        Items.f_42650_,
        Items.f_42617_,
        Items.f_151063_,
        Items.f_42487_,
        Items.f_42449_,
        Items.f_42519_,
        Items.f_42694_,
        Items.f_42693_,
        Items.f_42520_,
        Items.f_42657_
    );

    /**
     * Resource-location substrings checked when the item is not in BANNED_ITEMS.
     * Covers Create blueprints and schematics generically without hard-coding every variant.
     */
    private static final String[] BANNED_ID_CONTAINS = {
        "create:schematic",
        "create:blueprint",
        "create:crafting_blueprint"
    };

    // ── Event handlers ────────────────────────────────────────────────────────────
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // The handler runs at HIGHEST priority so the cancel is in place before lower-priority
        // listeners see the event. Non-server players are ignored.
        if (!(event.getPlayer() instanceof ServerPlayer sp)) return;
        if (!isInDungeon(sp)) return;
        // Creative players are exempt from this rule. The dungeon check comes before the creative
        // check, so players outside the dungeon are never restricted regardless of mode.
        if (sp.m_7500_()) return;   // creative bypass

        // The event is cancelled before the message is sent, so a failure while building the
        // message cannot let the break go through.
        event.setCanceled(true);
        sendDenialMessage(sp, "Breaking blocks");
    }
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Placements made by non-player entities pass through unchecked.
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isInDungeon(sp)) return;
        if (sp.m_7500_()) return;   // creative bypass

        event.setCanceled(true);
        sendDenialMessage(sp, "Placing blocks");
    }
    /**
     * Fires when the right-click target is a block.
     * Denies: block items, buckets, fire tools, spawn eggs, boats, minecarts, deny-list items.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isInDungeon(sp)) return;
        if (sp.m_7500_()) return;   // creative bypass

        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;   // empty hand is always fine

        Item item = stack.m_41720_();
        String action = null;

        // The order of these branches decides which message is shown. A BlockItem that also sits
        // on the deny-list reports "Placing blocks".
        if (item instanceof BlockItem) {
            // Covers anything registered as a BlockItem.
            action = "Placing blocks";
        } else if (item instanceof BucketItem) {
            action = "Using buckets";
        } else if (item instanceof FlintAndSteelItem || item instanceof FireChargeItem) {
            action = "Using fire";
        } else if (item instanceof SpawnEggItem) {
            action = "Spawning entities";
        } else if (item instanceof BoatItem || item instanceof MinecartItem) {
            action = "Placing vehicles";
        } else if (isBannedItem(stack)) {
            action = "Using this item";
        }

        if (action != null) {
            event.setCanceled(true);
            sendDenialMessage(sp, action);
        }
    }

    /**
     * Fires when the player uses an item in air (no block target).
     * Denies buckets and deny-list items.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;
        if (!isInDungeon(sp)) return;
        if (sp.m_7500_()) return;   // creative bypass

        ItemStack stack = event.getItemStack();
        if (stack.m_41619_()) return;

        Item item = stack.m_41720_();
        String action = null;

        // In-air use checks only buckets and the deny-list. Block items, fire tools, eggs and
        // vehicles are handled only when a block is targeted.
        if (item instanceof BucketItem) {
            action = "Using buckets";
        } else if (isBannedItem(stack)) {
            action = "Using this item";
        }

        if (action != null) {
            event.setCanceled(true);
            sendDenialMessage(sp, action);
        }
    }

    /**
     * Prevent all explosions from damaging blocks inside the dungeon world.
     * Explosion damage to players is also cancelled for dungeon participants.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        // Explosions outside the dungeon dimension are left untouched.
        if (!sl.m_46472_().equals(DungeonManager.DUNGEON_DIMENSION)) return;

        DungeonManager manager = DungeonManager.get(sl.m_7654_());
        // Block damage is cleared for every explosion in this dimension, whoever set it off, while
        // only players tracked as dungeon participants are dropped from the entity list. Mobs and
        // other entities still take blast damage.
        event.getAffectedBlocks().clear();
        event.getAffectedEntities().removeIf(entity ->
            entity instanceof ServerPlayer sp && manager.isPlayerInDungeon(sp.m_20148_()));
    }

    /**
     * Prevents decoration entities, vehicles, blueprints and schematics from
     * being added near dungeon players.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        Entity entity = event.getEntity();
        // The client-side check runs before any registry lookup or manager access, so the rest of
        // the handler only ever runs against a server level.
        if (event.getLevel().m_5776_()) return; // client-side — skip

        boolean blockedEntity = entity instanceof ArmorStand
            || entity instanceof ItemFrame
            || entity instanceof Painting
            || entity instanceof Boat
            || entity instanceof Minecart;

        // Catch any entity type whose id mentions blueprints or schematics
        if (!blockedEntity) {
            ResourceLocation entityTypeId =
                ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            if (entityTypeId != null) {
                String id = entityTypeId.toString();
                blockedEntity = id.contains("blueprint") || id.contains("schematic");
            }
        }
        if (!blockedEntity) return;

        if (!(event.getLevel() instanceof ServerLevel sl)) return;
        DungeonManager manager = DungeonManager.get(sl.m_7654_());

        // Only cancel if a dungeon player is very close (within 10 blocks)
        for (ServerPlayer sp : sl.m_6907_()) {
            if (!manager.isPlayerInDungeon(sp.m_20148_())) continue;
            // Squared distance is compared against 100.0, so the cutoff is a 10-block radius with
            // no square root. A player 9 blocks away gives 81 and cancels; one 11 blocks away
            // gives 121 and does not.
            if (sp.m_20280_(entity) < 100.0) {
                event.setCanceled(true);
                sendDenialMessage(sp, "Placing entities");
                return;
            }
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private static boolean isInDungeon(ServerPlayer player) {
        // The manager is resolved from the player's server on every call, with no caching.
        return DungeonManager.get(player.f_8924_).isPlayerInDungeon(player.m_20148_());
    }

    /** Returns true if the item should be blocked regardless of its behaviour class. */
    private static boolean isBannedItem(ItemStack stack) {
        // An empty stack is never banned, even though both callers already return early on empty
        // hands.
        if (stack.m_41619_()) return false;

        // Exact reference match — fastest path
        if (BANNED_ITEMS.contains(stack.m_41720_())) return true;

        // Resource-location substring match for Create schematics/blueprints
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (rl != null) {
            String id = rl.toString();
            // A substring match means any id containing these strings is banned, including longer
            // variants.
            for (String banned : BANNED_ID_CONTAINS) {
                if (id.contains(banned)) return true;
            }
        }
        return false;
    }

    /**
     * Sends a Create-styled action-bar message with a per-player cooldown so the
     * message doesn't flood when the player spams a blocked action.
     */
    private static void sendDenialMessage(ServerPlayer player, String action) {
        CompoundTag data = player.getPersistentData();
        String key = "lanrolix_deny_cd";
        long now = player.m_9236_().m_46467_();

        // The cooldown is shared across all actions, so a denial for placing blocks also silences
        // a denial for buckets within the next 30 ticks. The timestamp is stored in the player's
        // persistent data, and elapsed time is measured from the level's game time.
        if (data.m_128441_(key) && now - data.m_128454_(key) < MESSAGE_COOLDOWN_TICKS) return;
        // The timestamp is written only when a message actually goes out, so spamming a blocked
        // action cannot keep pushing the cooldown forward.
        data.m_128356_(key, now);

        MutableComponent msg = Component.m_237119_()
            .m_7220_(
                Component.m_237113_("⚙ ")
                    .m_130948_(Style.f_131099_.m_131148_(ACCENT).m_131136_(true))
            )
            .m_7220_(
                Component.m_237113_(action)
                    .m_130948_(Style.f_131099_.m_131148_(BRASS))
            )
            .m_7220_(
                Component.m_237113_(" is not allowed in the ")
                    .m_130948_(Style.f_131099_.m_131148_(GREY))
            )
            .m_7220_(
                Component.m_237113_("Dungeon")
                    .m_130948_(Style.f_131099_.m_131148_(ACCENT).m_131136_(true))
            );

        // The second argument sends the text to the action bar rather than chat.
        player.m_5661_(msg, true);
    }
}
