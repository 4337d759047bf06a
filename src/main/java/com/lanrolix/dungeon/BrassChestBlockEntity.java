package com.lanrolix.dungeon;

import com.lanrolix.content.AllBlockEntityTypes;
import com.lanrolix.content.AllBlocks;
import com.lanrolix.util.CreateStyleMessages;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class BrassChestBlockEntity extends BlockEntity {
    /**
     * The registry name of the loot table to use for this chest.
     * Loot tables live under data/<namespace>/loot_tables/chests/
     */
    public static final ResourceLocation BRASS_CHEST_LOOT =
            new ResourceLocation("lanrolix", "chests/brass_chest");

    /**
     * Set of player UUIDs that have already looted this chest.
     */
    private final Set<UUID> lootedPlayers = new HashSet<>();

    /**
     * Not read or written anywhere in this class.
     */
    public long clientOpenTime = -1L;

    public BrassChestBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.BRASS_CHEST.get(), pos, state);
    }

    /**
     * Generates loot from the loot table and gives it to the player.
     *
     * SCALING: Each item stack's count is divided by the estimated party size.
     * If that leaves zero items, one item is still given with a probability of
     * count / party size.
     *
     * @param player The player who receives the loot (also used as loot table context)
     */
    public void generateAndGiveLoot(Player player) {
        // Loot is rolled only on the server. The client copy only mirrors the looted set through
        // the sync packet.
        if (f_58857_ == null || f_58857_.m_5776_()) return;

        UUID playerUUID = player.m_20148_();

        // Players who already looted this chest get no new loot roll
        if (lootedPlayers.contains(playerUUID)) {
            player.m_5661_(
                    CreateStyleMessages.warn("message.lanrolix.chest_already_looted"), true
            );
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11748_, SoundSource.BLOCKS, 1.0f, 1.0f);
            return;
        }

        // --- PARTY SCALING ---
        int partySize = 1;
        // Inside the dungeon dimension every player in that level counts as party. That level is
        // never empty here, because the looting player is in it.
        if (f_58857_.m_46472_() == DungeonManager.DUNGEON_DIMENSION) {
            // Count all players currently in the dungeon dimension
            partySize = f_58857_.m_6907_().size();
        } else {
            // Fallback: count nearby players within 50 blocks
            int nearby = f_58857_.m_45976_(
                    Player.class,
                    new AABB(f_58858_).m_82400_(50)
            ).size();
            // The search box always holds the looting player, so this floor of 1 only matters if
            // that player is outside the counted area. It also keeps the division below from ever
            // dividing by zero.
            partySize = Math.max(1, nearby);
        }

        // --- LOOT GENERATION ---
        ServerLevel serverLevel = (ServerLevel) f_58857_;
        LootTable lootTable = serverLevel.m_7654_().m_278653_()
                .m_278676_(BRASS_CHEST_LOOT);

        // Build the loot context with the chest position and this player
        LootParams.Builder builder = new LootParams.Builder(serverLevel)
                .m_287286_(LootContextParams.f_81460_, Vec3.m_82512_(f_58858_))
                .m_287286_(LootContextParams.f_81455_, player);

        List<ItemStack> generatedLoot = lootTable.m_287195_(builder.m_287235_(LootContextParamSets.f_81411_));

        boolean generatedAnything = false;

        for (ItemStack stack : generatedLoot) {
            if (stack.m_41619_()) continue;

            // --- DROP PROBABILITY SCALING BY PARTY SIZE ---
            // Floor-division divides the stack count. When that gives zero, one item
            // is kept with probability count / party size (e.g., 2 players = 50% chance
            // to get a single-count item).
            int originalCount = stack.m_41613_();
            // Integer division floors: 5 items shared by 2 players gives 2 each, and 1 item among
            // 3 players gives 0, which then falls through to the chance roll below.
            int scaledCount = originalCount / partySize;
            // Only reached when the floor is zero, so the chance is below 1: one item among 3
            // players is kept about a third of the time.
            if (scaledCount == 0 && serverLevel.f_46441_.m_188501_() < (float) originalCount / partySize) {
                scaledCount = 1;
            }
            if (scaledCount > 0) {
                stack.m_41764_(scaledCount);
                // Whatever does not fit in the inventory is dropped at the player's feet with no
                // pickup delay, so no loot is lost to a full inventory.
                if (!player.m_150109_().m_36054_(stack)) {
                    ItemEntity itemEntity = new ItemEntity(f_58857_,
                            player.m_20185_(), player.m_20186_(), player.m_20189_(), stack);
                    itemEntity.m_32061_();
                    f_58857_.m_7967_(itemEntity);
                }
                generatedAnything = true;
            }
        }

        // --- RANDOM FROGPORT DROP ---
        CompoundTag persistentData = player.getPersistentData();
        int chestsOpened = persistentData.m_128451_("lanrolix_chests_opened");
        boolean frogportDropped = persistentData.m_128471_("lanrolix_frogport_dropped");
        
        double frogportChance;
        // After the frogport has dropped once for this player, the chance is a flat 1%; before
        // that it grows 0.3 points per chest opened, so 10 chests opened gives 0.03 + 0.03 = 6%.
        if (frogportDropped) {
            frogportChance = 0.01;
        } else {
            frogportChance = 0.03 + (0.003 * chestsOpened);
        }

        boolean frogportRolled = serverLevel.f_46441_.m_188500_() < frogportChance;
        if (frogportRolled) {
            ItemStack frogportStack = new ItemStack(AllBlocks.COORDINATOR_FROGPORT.get().m_5456_());
            if (!player.m_150109_().m_36054_(frogportStack)) {
                ItemEntity itemEntity = new ItemEntity(f_58857_, player.m_20185_(), player.m_20186_(), player.m_20189_(), frogportStack);
                itemEntity.m_32061_();
                f_58857_.m_7967_(itemEntity);
            }
            generatedAnything = true;
            
            if (!frogportDropped) {
                persistentData.m_128379_("lanrolix_frogport_dropped", true);
            }
            player.m_5661_(CreateStyleMessages.success("message.lanrolix.frogport_dropped"), true);
        }

        // Increment success counter
        persistentData.m_128405_("lanrolix_chests_opened", chestsOpened + 1);

        if (generatedAnything) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12497_,
                    SoundSource.BLOCKS, 1.0f, 1.0f);
            // A frogport drop has already sent its own action-bar message, so the generic looted
            // message is shown only when no frogport rolled.
            if (!frogportRolled || frogportChance <= 0) {
                // Notify player with feedback (use actionbar so it doesn't spam chat)
                player.m_5661_(
                        CreateStyleMessages.success("message.lanrolix.chest_looted"), true
                );
            }
        } else {
            player.m_5661_(
                    CreateStyleMessages.info("message.lanrolix.chest_looted_empty"), true
            );
        }

        // Mark as looted once the loot table has been rolled.
        lootedPlayers.add(playerUUID);
        // Marking the chest dirty saves the looted set with the chunk, and the block update with
        // flag 3 sends the new data to clients.
        m_6596_();
        if (f_58857_ != null) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    // --- NBT SERIALIZATION ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ListTag listTag = new ListTag();
        for (UUID uuid : lootedPlayers) {
            listTag.add(StringTag.m_129297_(uuid.toString()));
        }
        tag.m_128365_("LootedPlayers", listTag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Clear before reading, so a load or sync replaces the set instead of adding to stale
        // entries.
        lootedPlayers.clear();
        // 9 = list tag, 8 = string tag
        if (tag.m_128425_("LootedPlayers", 9)) {
            ListTag listTag = tag.m_128437_("LootedPlayers", 8);
            for (int i = 0; i < listTag.size(); i++) {
                try {
                    lootedPlayers.add(UUID.fromString(listTag.m_128778_(i)));
                } catch (IllegalArgumentException ignored) {
                    // Discard malformed UUID entries silently
                }
            }
        }
    }

    /**
     * Returns true if the given player has already looted this chest.
     */
    public boolean hasPlayerLooted(UUID playerUUID) {
        return lootedPlayers.contains(playerUUID);
    }

    // --- NETWORK SYNC ---

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // The update tag reuses full saving, so clients receive the same looted-player list that
        // is written to disk.
        m_183515_(tag);
        return tag;
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt) {
        super.onDataPacket(net, pkt);
        if (pkt.m_131708_() != null) {
            // Client-side copy of the looted set, rebuilt from the packet payload.
            m_142466_(pkt.m_131708_());
        }
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }
}
