// Stand-in for Brigadier's CommandSyntaxException (not served by a registry): only the members this mod calls.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;
    public CommandSyntaxException(String message, String input, int cursor) { super(message); this.input = input; this.cursor = cursor; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
}
