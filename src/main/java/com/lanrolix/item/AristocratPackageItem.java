/*
 * Declares a package item built on PackageItem with its own fixed style, translation key,
 * boost-related constants and tag key names. Its m_5812_ result follows a boolean stored in the
 * stack's tag. Using the item has no other effect in this class than returning the held stack
 * through m_19098_.
 */
package com.lanrolix.item;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class AristocratPackageItem extends PackageItem {


    /**
     * Passed to PackageItem in the constructor, so every instance of this item shares this one
     * style.
     */
    private static final PackageStyles.PackageStyle ARISTOCRAT_STYLE =
            new PackageStyles.PackageStyle("cardboard", 12, 12, 0.0f, true);


    public static final int SPEED_BOOST_DURATION = 200;

    public static final int COOLDOWN_TICKS = 1200;

    public static final int REGEN_LINGER_TICKS = 60;

    public static final double QUACK_AURA_RADIUS = 16.0;


    /**
     * Of these keys, only TAG_BOOST_ACTIVE is read in this class.
     */
    public static final String TAG_BOOST_ACTIVE = "AristocratBoostActive";
    public static final String TAG_BOOST_UNTIL = "AristocratBoostUntil";

    public AristocratPackageItem(Item.Properties properties) {
        super(properties, ARISTOCRAT_STYLE);
    }

    @Override
    public String m_5524_() {
        return "item.lanrolix.aristocrat_package";
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // A stack with no tag gives false; otherwise the result is the boolean m_128471_ returns
        // for TAG_BOOST_ACTIVE.
        return stack.m_41783_() != null &&
                stack.m_41783_().m_128471_(TAG_BOOST_ACTIVE);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(
            Level level, Player player, InteractionHand hand) {

        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
}
