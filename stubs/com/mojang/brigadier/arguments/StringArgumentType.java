// Stand-in for Brigadier's StringArgumentType (not served by a registry): only the members this mod calls.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    public enum StringType { SINGLE_WORD, QUOTABLE_PHRASE, GREEDY_PHRASE }
    private final StringType type;
    private StringArgumentType(StringType type) { this.type = type; }
    public static StringArgumentType word() { return new StringArgumentType(StringType.SINGLE_WORD); }
    public static StringArgumentType string() { return new StringArgumentType(StringType.QUOTABLE_PHRASE); }
    public static StringArgumentType greedyString() { return new StringArgumentType(StringType.GREEDY_PHRASE); }
    public static String getString(CommandContext<?> ctx, String name) { return ctx.getArgument(name, String.class); }
    public StringType getType() { return type; }
    public String parse(StringReader r) throws CommandSyntaxException {
        return switch (type) {
            case GREEDY_PHRASE -> { String s = r.getRemaining(); r.setCursor(r.getString().length()); yield s; }
            case SINGLE_WORD -> r.readUnquotedString();
            default -> r.readString();
        };
    }
}
