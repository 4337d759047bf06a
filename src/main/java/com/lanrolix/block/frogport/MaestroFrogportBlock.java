/*
 * Frogport block variant that ties itself to the maestro block entity class and type, and records
 * the placing player as owner on the server. It also swaps in a custom placement sound. The sound
 * type is built from the base type on the first query and then reused for every later state.
 */
package com.lanrolix.block.frogport;

import com.lanrolix.content.AllBlockEntityTypes;
import com.lanrolix.sounds.ModSounds;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlock;
import com.simibubi.create.content.logistics.packagePort.frogport.FrogportBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class MaestroFrogportBlock extends FrogportBlock {

    public MaestroFrogportBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Only a placing player becomes owner, and only on the server side; any other block entity
        // at the position is left untouched.
        if (placer instanceof Player player && !level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof MaestroFrogportBlockEntity maestro)
                maestro.setOwner(player);
        }
    }

    /**
     * Cached per block instance and built from whichever state is queried first.
     */
    private SoundType maestroSoundType;

    @Override
    public SoundType m_49962_(BlockState state) {
        if (maestroSoundType == null) {
            SoundType base = super.m_49962_(state);
            // Keeps the base volume, pitch, break, step, hit and fall sounds, and replaces only
            // the place sound.
            maestroSoundType = new SoundType(
                    base.m_56773_(), base.m_56774_(), base.m_56775_(), base.m_56776_(),
                    ModSounds.MAESTRO_FROGPORT_PLACE.get(), base.m_56778_(), base.m_56779_());
        }
        return maestroSoundType;
    }

    @Override
    public Class<FrogportBlockEntity> getBlockEntityClass() {
        // Class types are invariant in their type argument, so the maestro class is cast through
        // Class<?> to fit the parent's signature; the cast is unchecked.
        return (Class<FrogportBlockEntity>) (Class<?>) MaestroFrogportBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends FrogportBlockEntity> getBlockEntityType() {
        return AllBlockEntityTypes.MAESTRO_FROGPORT.get();
    }
}
