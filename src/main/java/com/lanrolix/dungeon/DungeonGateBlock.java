package com.lanrolix.dungeon;

import com.lanrolix.entity.DungeonKeyProjectileEntity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Horizontal gate block whose right-click flow runs on the server only: a busy key animation, an
 * active dungeon, an existing party, the cooldown and finally the held key are checked in that
 * order.
 */
@SuppressWarnings("null")
public class DungeonGateBlock extends Block implements EntityBlock {

    /**
     * Only this property is registered, so every state of the block is one of four horizontal
     * facings.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    // Create mod style colors
    private static final TextColor CREATE_ACCENT = TextColor.m_131266_(0xCBB682);    // Brass accent
    private static final TextColor CREATE_GREY = TextColor.m_131266_(0x9E9E9E);      // Grey for label
    private static final TextColor CREATE_SUCCESS = TextColor.m_131266_(0x88C070);   // Green for success
    private static final TextColor CREATE_WARNING = TextColor.m_131266_(0xD4A24E);   // Orange/brass for warnings

    public DungeonGateBlock() {
        super(BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283889_)
            .m_60913_(5.0F, 1200.0F) // Hardness 5, Blast Resistance 1200
            .m_60955_()
            .m_60953_(state -> 7) // Light level 7
            .m_222994_()
            .m_60999_()); // Requires correct tool
        
        // Until placement sets it, the default state faces north.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Placed facing back toward the player, so the front face looks at whoever placed it.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success here; all gate logic and messages run on the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResult.PASS;
        }

        // Get BlockEntity for gate state
        BlockEntity be = level.m_7702_(pos);
        // With no gate block entity there is no cooldown or animation state to check, so the click
        // passes.
        if (!(be instanceof DungeonGateBlockEntity gateBE)) {
            return InteractionResult.PASS;
        }

        // Check if animation is already in progress
        if (gateBE.isAnimating()) {
            serverPlayer.m_213846_(createMessage(Component.m_237115_("gui.lanrolix.dungeon.gate_activating"), CREATE_WARNING));
            // While a key is in flight the gate refuses new activations; the flag is cleared only
            // in onKeyInserted.
            return InteractionResult.FAIL;
        }

        // Get dungeon manager
        DungeonManager manager = DungeonManager.get(serverPlayer.f_8924_);

        // Check if player is already in a dungeon
        if (manager.isPlayerInDungeon(serverPlayer.m_20148_())) {
            // If actually inside the dungeon dimension, refuse
            if (manager.isInDungeonDimension(serverPlayer)) {
                // A player inside the dungeon dimension cannot open another gate; elsewhere the
                // dungeon record is taken as stale and dropped before going on.
                serverPlayer.m_213846_(createMessage(Component.m_237115_("gui.lanrolix.dungeon.already_in_dungeon"), CREATE_WARNING));
                return InteractionResult.FAIL;
            }
            // Otherwise they're trying to open a new gate - let them
            manager.forceCleanupPlayer(serverPlayer); // Clean up stale dungeon state
        }

        // Check if party already exists at this gate
        DungeonParty existingParty = manager.getPartyForGate(pos);
        // An existing party takes priority over both cooldown and key, so a gate on cooldown can
        // still be joined.
        if (existingParty != null) {
            // Party already exists
            if (existingParty.isMember(serverPlayer.m_20148_())) {
                // Player is already a member, re-send party update
                manager.resendPartyUpdate(pos, serverPlayer.f_8924_);
                // Members clicking again just get the party update resent, without joining twice.
                return InteractionResult.SUCCESS;
            }

            // Try to join as additional member
            boolean joined = manager.addToParty(serverPlayer, pos);
            // A failed join sends no message here but still returns SUCCESS.
            if (joined) {
                serverPlayer.m_213846_(createMessage(Component.m_237115_("gui.lanrolix.dungeon.joined_party"), CREATE_SUCCESS));
            }
            return InteractionResult.SUCCESS;
        }

        // No party exists - check if we can open the gate
        ItemStack heldItem = player.m_21120_(hand);
        
        // Check if gate is on cooldown
        if (gateBE.isOnCooldown()) {
            // Show cooldown message
            String timeLeft = gateBE.getFormattedCooldown();
            // The cooldown is checked only when there is no party, and it blocks the key before
            // any animation starts.
            serverPlayer.m_213846_(createLabel()
                .m_7220_(Component.m_237115_("gui.lanrolix.dungeon.cooldown")
                    .m_130948_(Style.f_131099_.m_131148_(CREATE_GREY)))
                .m_7220_(Component.m_237113_(timeLeft)
                    .m_130948_(Style.f_131099_.m_131148_(CREATE_WARNING).m_131136_(true))));
            return InteractionResult.FAIL;
        }
        
        // The key stack is not consumed here; only the animation flag and the projectile are set
        // up.
        if (heldItem.m_41720_() instanceof DungeonKeyItem keyItem) {
            // Set animating state
            gateBE.setAnimating(true);
            
            // Spawn projectile to animate key being thrown into lock
            DungeonKeyProjectileEntity keyEntity = new DungeonKeyProjectileEntity(level);
            Vec3 playerPos = player.m_20182_();
            Direction blockFacing = state.m_61143_(FACING);
            
            // The gate position and facing go to the projectile, which later calls onKeyInserted
            // for this gate.
            keyEntity.initialize(playerPos, pos, serverPlayer.m_20148_(), keyItem.getDungeonType(), blockFacing);
            level.m_7967_(keyEntity);
            
            serverPlayer.m_213846_(createMessage(Component.m_237115_("gui.lanrolix.dungeon.key_activated"), CREATE_ACCENT));
            return InteractionResult.SUCCESS;
        }

        // No key and no party = show message
        serverPlayer.m_213846_(createMessage(Component.m_237115_("gui.lanrolix.dungeon.need_key"), CREATE_WARNING));
        return InteractionResult.FAIL;
    }

    /**
     * Called when the key reaches the gate.
     * Starts the gate cooldown and creates the party.
     */
    public static void onKeyInserted(Level level, BlockPos gatePos, UUID playerUUID, DungeonType dungeonType) {
        // Runs only on a server level; the projectile may call it from either side.
        if (level.f_46443_ || !(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Get the gate block entity
        BlockEntity blockEntity = level.m_7702_(gatePos);
        // The cooldown starts when the key hits, not when it was thrown, so a 10-minute default is
        // counted from the hit.
        if (blockEntity instanceof DungeonGateBlockEntity gateBE) {
            // Clear animating state and start cooldown from when key actually hits
            gateBE.setAnimating(false);
            gateBE.startCooldown();
        }

        // Get the player
        ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(playerUUID);
        // If the thrower has logged off, the cooldown still starts but no party is made and the
        // key is used up.
        if (player == null) {
            return;
        }

        // Get dungeon manager and create party
        DungeonManager manager = DungeonManager.get(player.f_8924_);
        // The party is keyed by gatePos, and the next click at this gate looks it up by that
        // position.
        manager.createParty(dungeonType, player, gatePos);

        player.m_213846_(createMessage(Component.m_237115_("gui.lanrolix.dungeon.gate_open"), CREATE_SUCCESS));
        level.m_5594_(null, gatePos, SoundEvents.f_11736_, SoundSource.BLOCKS, 1.0F, 0.8F);
    }

    /**
     * Builds the shared "[label] " prefix, with grey brackets and a brass label, that every gate
     * message starts with.
     */
    private static MutableComponent createLabel() {
        return Component.m_237113_("[")
            .m_130948_(Style.f_131099_.m_131148_(CREATE_GREY))
            .m_7220_(Component.m_237115_("gui.lanrolix.dungeon.label")
                .m_130948_(Style.f_131099_.m_131148_(CREATE_ACCENT)))
            .m_7220_(Component.m_237113_("] ")
                .m_130948_(Style.f_131099_.m_131148_(CREATE_GREY)));
    }

    private static MutableComponent createMessage(Component text, TextColor color) {
        // The text is copied before it is styled, so the caller's component is left unchanged.
        return createLabel().m_7220_(text.m_6881_().m_130948_(Style.f_131099_.m_131148_(color)));
    }
    
    // ===========================================
    // Block Entity Methods
    // ===========================================
    
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DungeonGateBlockEntity(pos, state);
    }
    
    /**
     * Remaining cooldown is worked out from wall-clock time whenever it is asked for, so no ticker
     * is needed.
     */
    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticking needed - cooldown is calculated from timestamps
        return null;
    }

}
