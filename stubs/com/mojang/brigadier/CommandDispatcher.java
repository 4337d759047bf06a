// Stand-in for Brigadier's CommandDispatcher (not served by a registry): only the members this mod calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);
    public CommandNode<S> getRoot() { return root; }
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return root.getChild(command.getLiteral());
    }
    // Parses the whole input down the tree (literals by word, arguments by their type) and runs the matched command.
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = match(root, new StringReader(input), source, args);
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", input, 0);
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }
    private CommandNode<S> match(CommandNode<S> node, StringReader r, S source, Map<String, Object> args) {
        if (!r.canRead()) return node;
        if (node != root) { if (r.peek() != ' ') return null; r.skip(); }
        int start = r.getCursor();
        // Children are tried in registration order and the first full match wins; Brigadier tries
        // only the literal equal to the next word when one exists, so here an earlier argument can
        // take that word.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            r.setCursor(start);
            Object value = null;
            if (child.isLiteral()) {
                String word = r.getString().substring(start).split(" ", 2)[0];
                if (!word.equals(child.getName())) continue;
                r.setCursor(start + word.length());
            } else {
                try { value = child.getType().parse(r); } catch (CommandSyntaxException | RuntimeException e) { continue; }
                if (r.canRead() && r.peek() != ' ') continue;
                args.put(child.getName(), value);
            }
            CommandNode<S> found = match(child, r, source, args);
            if (found != null && found.getCommand() != null) return found;
            if (!child.isLiteral()) args.remove(child.getName());
        }
        return null;
    }
}
