package com.lanrolix.item;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Package item with the Cardboard base style.
 * Overrides the translation key to get the correct name.
 */
public class LanrolixPackageItem extends PackageItem {
    
    /**
     * Package using the cardboard style whose translation key comes from its registry name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("LanrolixPackage");
    
    private static final PackageStyles.PackageStyle LANROLIX_STYLE = 
        new PackageStyles.PackageStyle("cardboard", 12, 10, 0.0f, true);
    
    /**
     * Cached after the first lookup; a fallback chosen before registration stays cached for good.
     */
    private String descriptionId;
    
    public LanrolixPackageItem(Item.Properties properties) {
        super(properties, LANROLIX_STYLE);
    }
    
    @Override
    public String m_5524_() {
        // Resolved lazily on the first call
        if (descriptionId == null) {
            // Try to get the ID from the registry
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(this);
            // The registry lookup returns null while the item is still unregistered, which is why
            // the fallback exists.
            if (key != null) {
                // Build translation key manually: "item." + namespace + "." + path
                descriptionId = "item." + key.m_135827_() + "." + key.m_135815_();
            } else {
                // Fallback if the item isn't registered yet
                descriptionId = "item.lanrolix.lanrolix_package";
            }
        }
        return descriptionId;
    }
    
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        // Right-click always fails, so this package can't be opened by hand.
        return InteractionResultHolder.m_19100_(player.m_21120_(hand));
    }
}
