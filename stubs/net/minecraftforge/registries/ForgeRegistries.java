// Stand-in for Forge's ForgeRegistries (not served by a registry): only the members this mod calls.
package net.minecraftforge.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = make("block", "air", BuiltInRegistries.f_256975_);
    public static final IForgeRegistry<Item> ITEMS = make("item", "air", BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event", null, BuiltInRegistries.f_256894_);
    /**
     * Attributes and menu types get no built-in registry to mirror here, so their entries stay out
     * of BuiltInRegistries, whereas Forge backs these registries with the vanilla ones.
     */
    public static final IForgeRegistry<Attribute> ATTRIBUTES = make("attribute", null, null);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make("entity_type", "pig", BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make("block_entity_type", null, BuiltInRegistries.f_257049_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make("menu", null, null);

    private static <V> IForgeRegistry<V> make(String name, String defaultPath, Registry<V> vanilla) {
        return new ForgeRegistry<>(new ResourceLocation("minecraft", name), defaultPath == null ? null : new ResourceLocation("minecraft", defaultPath), vanilla);
    }

    public static class Keys {
        // stands in for the registry key: DeferredRegister.create only needs to name the registry
        public static final IForgeRegistry<Codec<? extends IGlobalLootModifier>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                new ForgeRegistry<>(new ResourceLocation("forge", "global_loot_modifier_serializers"), null);
    }
}
