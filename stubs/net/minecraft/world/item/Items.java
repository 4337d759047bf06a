// Stand-in for Minecraft's Items (not served by a registry): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

// The vanilla items the mod names; each registers itself in ForgeRegistries.ITEMS when this class loads.
public class Items {
    public static final Item f_41852_ = reg("air", new Item(new Item.Properties()));
    public static final Item f_42383_ = reg("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    public static final Item f_42388_ = reg("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    public static final Item f_42393_ = reg("netherite_sword", new SwordItem(Tiers.NETHERITE, 3, -2.4F, new Item.Properties().m_41486_()));
    public static final Item f_42420_ = reg("wooden_sword", new SwordItem(Tiers.WOOD, 3, -2.4F, new Item.Properties()));
    /**
     * Armor items are plain Items here, not Minecraft's ArmorItem, so they carry no defense or
     * equipment slot; only their durability matches.
     */
    public static final Item f_42407_ = armor("leather_helmet", 55), f_42408_ = armor("leather_chestplate", 80);
    public static final Item f_42468_ = armor("iron_helmet", 165), f_42469_ = armor("iron_chestplate", 240),
        f_42470_ = armor("iron_leggings", 225), f_42471_ = armor("iron_boots", 195);
    public static final Item f_42472_ = armor("diamond_helmet", 363), f_42473_ = armor("diamond_chestplate", 528),
        f_42474_ = armor("diamond_leggings", 495), f_42475_ = armor("diamond_boots", 429);
    /**
     * Bow, crossbow and shield are plain Items with only a durability, without the using behaviour
     * of Minecraft's own classes for them.
     */
    public static final Item f_42411_ = reg("bow", new Item(new Item.Properties().m_41503_(384)));
    public static final Item f_42717_ = reg("crossbow", new Item(new Item.Properties().m_41503_(465)));
    public static final Item f_42740_ = reg("shield", new Item(new Item.Properties().m_41503_(336)));
    public static final Item f_42736_ = reg("splash_potion", new Item(new Item.Properties().m_41487_(1)));
    /**
     * Potato and chorus fruit carry no food properties here, so using them does nothing, unlike
     * Minecraft, where they are eaten.
     */
    public static final Item f_42620_ = reg("potato", new Item(new Item.Properties()));
    public static final Item f_151052_ = reg("copper_ingot", new Item(new Item.Properties()));
    public static final Item COPPER_INGOT = f_151052_;
    public static final Item f_42730_ = reg("chorus_fruit", new Item(new Item.Properties()));
    public static final Item f_42584_ = reg("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42545_ = reg("ender_eye", new Item(new Item.Properties()));
    public static final Item f_42499_ = reg("bone_meal", new Item(new Item.Properties()));
    public static final Item f_42650_ = reg("armor_stand", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42617_ = reg("item_frame", new Item(new Item.Properties()));
    public static final Item f_151063_ = reg("glow_item_frame", new Item(new Item.Properties()));
    public static final Item f_42487_ = reg("painting", new Item(new Item.Properties()));
    public static final Item f_42453_ = boat("oak_boat"), f_42742_ = boat("spruce_boat"), f_42743_ = boat("birch_boat"),
        f_42744_ = boat("jungle_boat"), f_42745_ = boat("acacia_boat"), f_42746_ = boat("dark_oak_boat"),
        f_220204_ = boat("mangrove_boat"), f_271386_ = boat("cherry_boat"), f_244624_ = boat("bamboo_raft"),
        f_220207_ = boat("oak_chest_boat"), f_220208_ = boat("spruce_chest_boat"), f_220200_ = boat("birch_chest_boat"),
        f_220201_ = boat("jungle_chest_boat"), f_220202_ = boat("acacia_chest_boat"), f_220203_ = boat("dark_oak_chest_boat"),
        f_220205_ = boat("mangrove_chest_boat"), f_271490_ = boat("cherry_chest_boat"), f_244260_ = boat("bamboo_chest_raft");
    public static final Item f_42449_ = cart("minecart"), f_42519_ = cart("chest_minecart"), f_42694_ = cart("hopper_minecart"),
        f_42693_ = cart("tnt_minecart"), f_42520_ = cart("furnace_minecart"), f_42657_ = cart("command_block_minecart");

    private static Item armor(String name, int durability) { return reg(name, new Item(new Item.Properties().m_41503_(durability))); }
    private static Item boat(String name) { return reg(name, new BoatItem(new Item.Properties().m_41487_(1))); }
    private static Item cart(String name) { return reg(name, new MinecartItem(new Item.Properties().m_41487_(1))); }
    private static Item reg(String name, Item item) {
        ResourceLocation k = new ResourceLocation("minecraft", name);
        if (!ForgeRegistries.ITEMS.containsKey(k)) ForgeRegistries.ITEMS.register(k, item);
        return item;
    }
}
