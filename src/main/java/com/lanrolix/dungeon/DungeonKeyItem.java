/*
 * Defines a single-stack item bound at construction to one dungeon type, which callers read
 * through getDungeonType, with no tooltip text.
 */
package com.lanrolix.dungeon;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * A key item carrying a specific DungeonType.
 */
public class DungeonKeyItem extends Item {

    private final DungeonType dungeonType;

    public DungeonKeyItem(DungeonType dungeonType) {
        // Limiting stacks to one keeps each key a separate item carrying its own type.
        super(new Properties().m_41487_(1));  // Max stack size 1
        this.dungeonType = dungeonType;
    }

    public DungeonType getDungeonType() {
        return dungeonType;
    }

    /**
     * Overrides the tooltip hook without adding anything.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                       List<Component> tooltip, TooltipFlag flag) {
        // No tooltip lines
    }
}
