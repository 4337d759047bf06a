package com.lanrolix.util;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.player.Player;

/**
 * Utility for creating Create-mod-style themed messages.
 * Builds the "[Lanrolix] Message" prefix followed by colored text.
 */
public final class CreateStyleMessages {

    // Color palette
    public static final TextColor ACCENT = TextColor.m_131266_(0xCBB682);      // Brass accent
    /**
     * All colours are fixed RGB values. Every message uses GREY for the brackets, ACCENT for the
     * mod name, and one of the remaining colours for the body.
     */
    public static final TextColor GREY = TextColor.m_131266_(0x9E9E9E);        // Metal grey for brackets
    public static final TextColor SUCCESS = TextColor.m_131266_(0x88C070);      // Green for success
    public static final TextColor WARNING = TextColor.m_131266_(0xD4A24E);      // Amber for warnings
    public static final TextColor INFO = TextColor.m_131266_(0xD4D4D4);         // Light grey for info
    public static final TextColor ERROR = TextColor.m_131266_(0xCF6A6A);        // Red for errors

    /**
     * This is a static utility class and is never instantiated.
     */
    private CreateStyleMessages() {}

    /**
     * Creates the "[Lanrolix] " prefix - bracket, accented prefix, bracket
     */
    public static MutableComponent label() {
        // A new component is built on every call, so callers can append to the result without
        // affecting other messages.
        return Component.m_237113_("[").m_130948_(Style.f_131099_.m_131148_(GREY))
            .m_7220_(Component.m_237113_("Lanrolix").m_130948_(Style.f_131099_.m_131148_(ACCENT)))
            .m_7220_(Component.m_237113_("] ").m_130948_(Style.f_131099_.m_131148_(GREY)));
    }

    /**
     * Creates a themed message with translatable key and color
     */
    public static MutableComponent msg(String translationKey, TextColor color) {
        // The key is resolved on the receiving client, so the text follows that client's language.
        return label().m_7220_(Component.m_237115_(translationKey).m_130948_(Style.f_131099_.m_131148_(color)));
    }

    /**
     * Creates a themed message with a Component and color
     */
    public static MutableComponent msg(Component text, TextColor color) {
        // The text is copied before its style is set, so the caller's component is not restyled.
        return label().m_7220_(text.m_6881_().m_130948_(Style.f_131099_.m_131148_(color)));
    }

    // Convenient semantic methods with translation keys
    public static MutableComponent success(String translationKey) { return msg(translationKey, SUCCESS); }
    public static MutableComponent warn(String translationKey) { return msg(translationKey, WARNING); }
    public static MutableComponent info(String translationKey) { return msg(translationKey, INFO); }
    public static MutableComponent error(String translationKey) { return msg(translationKey, ERROR); }

    // Player message utilities
    public static void sendChat(Player player, String translationKey, TextColor color) {
        // This goes to chat, whereas sendActionBar passes true to show the same message above the
        // hotbar instead.
        player.m_213846_(msg(translationKey, color));
    }

    public static void sendActionBar(Player player, String translationKey, TextColor color) {
        player.m_5661_(msg(translationKey, color), true);
    }

    // Convenience methods for common patterns
    public static void sendActionBarSuccess(Player player, String translationKey) {
        sendActionBar(player, translationKey, SUCCESS);
    }

    public static void sendActionBarWarn(Player player, String translationKey) {
        sendActionBar(player, translationKey, WARNING);
    }

    public static void sendActionBarError(Player player, String translationKey) {
        sendActionBar(player, translationKey, ERROR);
    }
}
