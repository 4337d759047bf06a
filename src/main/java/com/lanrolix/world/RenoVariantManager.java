/*
 * Keeps a world-saved record of which RenoVariant constants are taken, so each is handed out once
 * until released. The claim, release and register methods edit one shared set and call m_77762_
 * after changing it; m_7176_ writes the set as a list of constant names, load reads it back, and
 * get looks up one instance by name.
 */
package com.lanrolix.world;

import com.lanrolix.entity.RenoVariant;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class RenoVariantManager extends SavedData {

    /**
     * EnumSet holds at most one entry per constant and iterates in declaration order, so names are
     * saved in that order.
     */
    private final Set<RenoVariant> usedVariants = EnumSet.noneOf(RenoVariant.class);

    /**
     * Picks the first unused constant in declaration order and returns null once all are taken; if
     * only the first constant is taken, the second is claimed.
     */
    public @Nullable RenoVariant claimNextVariant() {
        for (RenoVariant variant : RenoVariant.values()) {
            if (!usedVariants.contains(variant)) {
                usedVariants.add(variant);
                m_77762_();
                return variant;
            }
        }
        return null;
    }

    public void releaseVariant(RenoVariant variant) {
        // Null, or a variant that was not held, changes nothing and skips m_77762_.
        if (variant != null && usedVariants.remove(variant)) {
            m_77762_();
        }
    }

    /**
     * Unlike claimNextVariant, this adds a variant even if it is already held and still calls
     * m_77762_.
     */
    public void directRegisterVariant(RenoVariant variant) {
        if (variant != null) {
            usedVariants.add(variant);
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag compound) {
        ListTag list = new ListTag();
        for (RenoVariant variant : usedVariants) {
            list.add(StringTag.m_129297_(variant.name()));
        }
        compound.m_128365_("UsedRenoVariants", list);
        return compound;
    }

    public static RenoVariantManager load(CompoundTag compound) {
        RenoVariantManager manager = new RenoVariantManager();
        if (compound.m_128425_("UsedRenoVariants", 9)) {
            ListTag list = compound.m_128437_("UsedRenoVariants", 8);
            for (int i = 0; i < list.size(); i++) {
                try {
                    // Saved names that match no constant make valueOf throw and are skipped, so
                    // they are dropped at the next save.
                    RenoVariant variant = RenoVariant.valueOf(list.m_128778_(i));
                    manager.usedVariants.add(variant);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return manager;
    }

    public static RenoVariantManager get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        return overworld.m_8895_().m_164861_(RenoVariantManager::load, RenoVariantManager::new, "lanrolix_reno_variants");
    }
}
