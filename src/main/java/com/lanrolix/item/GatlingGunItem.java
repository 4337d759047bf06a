package com.lanrolix.item;

import com.lanrolix.entity.GatlingGunEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Places a gatling gun on the face of the block the player uses it on, turned the way the player
 * looks. The wrench pick-up and the gun's destruction give this item back.
 */
public class GatlingGunItem extends Item {

    public GatlingGunItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // The gun stands on the block next to the clicked face, centred on it.
        BlockPos pos = context.m_8083_().m_121945_(context.m_43719_());
        // The entity is built before the check so that its own box is what gets tested. Only x and
        // z get +0.5 to centre it; y stays at the block's bottom, so pos (10, 64, -3) gives (10.5,
        // 64, -2.5).
        GatlingGunEntity gun = new GatlingGunEntity(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        // Refused where the gun's box would overlap blocks.
        if (!level.m_45786_(gun)) return InteractionResult.FAIL;

        // Turning, spawning and using up the stack happen only when f_46443_ is false; the overlap
        // check above runs either way.
        if (!level.f_46443_) {
            Player player = context.m_43723_();
            // With no player the gun keeps its default yaw.
            if (player != null) gun.m_146922_(player.m_146908_());
            level.m_7967_(gun);
            // Creative players keep the item.
            if (player == null || !player.m_150110_().f_35937_) context.m_43722_().m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
