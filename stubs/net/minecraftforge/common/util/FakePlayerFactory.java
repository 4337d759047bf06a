// Stand-in for Forge's FakePlayerFactory (not served by a registry): only the members this mod calls.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    private static final GameProfile MINECRAFT = new GameProfile(UUID.fromString("41C82C87-7AfB-4024-BA57-13D2C99CAE77"), "[Minecraft]");
    private static final Map<ServerLevel, FakePlayer> PLAYERS = new WeakHashMap<>();
    public static synchronized FakePlayer getMinecraft(ServerLevel level) { return PLAYERS.computeIfAbsent(level, l -> new FakePlayer(l, MINECRAFT)); }
    public static synchronized void unloadLevel(ServerLevel level) { PLAYERS.remove(level); }
}
