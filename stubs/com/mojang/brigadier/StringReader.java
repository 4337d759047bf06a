// Stand-in for Brigadier's StringReader (not served by a registry): only the members this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;
    public StringReader(String s) { string = s; }
    public String getString() { return string; }
    public int getCursor() { return cursor; }
    public void setCursor(int c) { cursor = c; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public char read() { return string.charAt(cursor++); }
    public void skip() { cursor++; }
    public String getRemaining() { return string.substring(cursor); }
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) cursor++;
        return string.substring(start, cursor);
    }
    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || c == '_' || c == '-' || c == '.' || c == '+';
    }
    public String readQuotedString() throws CommandSyntaxException {
        char q = read();
        StringBuilder b = new StringBuilder();
        boolean esc = false;
        while (canRead()) {
            char c = read();
            // Any character after a backslash is kept as is; Brigadier accepts only the quote or a
            // backslash there and throws on any other.
            if (esc) { b.append(c); esc = false; } else if (c == '\\') esc = true; else if (c == q) return b.toString(); else b.append(c);
        }
        throw new CommandSyntaxException("Unclosed quoted string", string, cursor);
    }
    public String readString() throws CommandSyntaxException {
        if (!canRead()) return "";
        return peek() == '"' || peek() == '\'' ? readQuotedString() : readUnquotedString();
    }
}
