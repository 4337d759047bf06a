// Stand-in for Minecraft's AbstractClientPlayer (not served by a registry): only the members this mod calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    // The cape texture the server assigned, if any.
    public ResourceLocation cloakTexture;

    public AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    /**
     * Minecraft reads this from PlayerInfo.
     */
    public ResourceLocation getCloakTextureLocation() { return cloakTexture; }
}
