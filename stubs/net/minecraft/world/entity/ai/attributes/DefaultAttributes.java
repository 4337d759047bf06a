// Stand-in for Minecraft's DefaultAttributes (not served by a registry): only the members this mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.*;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();
    static { SUPPLIERS.put(EntityType.PLAYER, net.minecraft.world.entity.player.Player.m_36340_().m_22265_()); }
    public static void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }
    public static boolean m_22301_(EntityType<?> type) { return SUPPLIERS.containsKey(type); }
    public static AttributeSupplier m_22297_(EntityType<?> type) {
        AttributeSupplier s = SUPPLIERS.get(type);
        // An unregistered type gets plain living-entity defaults here, while Minecraft's lookup
        // gives null.
        return s != null ? s : LivingEntity.m_21183_().m_22265_();
    }
}
