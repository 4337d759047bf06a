package com.lanrolix.item;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Infernal Package — a variant of the Lanrolix Package.
 *
 * Uses the "cardboard" base style.
 */
public class InfernalPackageItem extends PackageItem {

    /**
     * Cardboard style with the width and height swapped relative to the Lanrolix package.
     */
    private static final PackageStyles.PackageStyle INFERNAL_STYLE =
            new PackageStyles.PackageStyle("cardboard", 10, 12, 0.0f, true);

    /** How long fire resistance lasts: 30 s */
    public static final int FIRE_RESISTANCE_DURATION = 600;

    /** Ticks of Regeneration: 10 s */
    public static final int REGENERATION_DURATION = 200;

    /** Cooldown after use: 2 minutes (120 seconds × 20 ticks) */
    public static final int COOLDOWN_TICKS = 2400;

    /** NBT key to track whether the fire-resistance window is currently active */
    public static final String TAG_ACTIVE = "InfernalPackageActive";

    /** NBT key to store the game-time tick at which the active window expires */
    public static final String TAG_ACTIVE_UNTIL = "InfernalPackageActiveUntil";

    public InfernalPackageItem(Item.Properties properties) {
        super(properties, INFERNAL_STYLE);
    }

    @Override
    public String m_5524_() {
        return "item.lanrolix.infernal_package";
    }

    /** Show the glint when the fire-resistance effect is currently active. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        // Glint follows the stored active flag; the expiry tick is not checked here.
        return stack.m_41783_() != null && stack.m_41783_().m_128471_(TAG_ACTIVE);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        // Right-click passes and does nothing here.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }
}
