package com.lanrolix.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.lanrolix.content.AllEntityTypes;
import com.lanrolix.world.RenoVariantManager;
import host.Host;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class EntityJobsTest {
    static final Host HOST = Host.get();

    static RenoEntity summonReno(ServerLevel level, double x, double y, double z) {
        RenoEntity reno = AllEntityTypes.RENO.get().m_20615_(level);
        reno.m_7678_(x, y, z, 0, 0);
        reno.m_6518_(level, level.m_6436_(reno.m_20183_()), MobSpawnType.COMMAND, null, null);
        level.m_7967_(reno);
        return reno;
    }

    @Test
    void summonedRenoClaimsAFreeVariantAndGetsGear() {
        ServerLevel level = HOST.server.m_129783_();
        RenoEntity reno = summonReno(level, 12000.5, 64, 0.5);
        try {
            assertTrue(reno.m_6084_());
            assertEquals(Items.f_42383_, reno.m_21205_().m_41720_());
            assertEquals(Items.f_42740_, reno.m_21206_().m_41720_());
            assertFalse(RenoVariantManager.get(level).claimNextVariant() == reno.getVariant());
        } finally { reno.m_146870_(); }
    }
}
