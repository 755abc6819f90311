// Stand-in for Brigadier (a small working replacement, not the real library): the command tree, which parses a typed line, runs it and completes it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    /**
     * Brigadier's dispatcher roots its tree in a RootCommandNode; this stub uses a literal node
     * with an empty name, no command and a requirement that every source meets.
     */
    private final LiteralCommandNode<S> root = new LiteralCommandNode<>("", null, s -> true, null);

    /** How far a parse got: the last node, the arguments, or the error that stopped it. */
    private record Parsed<S>(CommandNode<S> node, Map<String, Object> args, CommandSyntaxException error) {
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parsed<S> p = parse(root, reader, source, Map.of());
        if (p.error() != null) throw p.error();
        if (p.node().getCommand() == null) {
            reader.setCursor(input.length());
            throw reader.error("Unknown or incomplete command, see below for error");
        }
        return p.node().getCommand().run(new CommandContext<>(source, p.args()));
    }

    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) {
        int start = reader.getCursor();
        String word = reader.getRemaining().split(" ", -1)[0];
        // A word that names a literal child is read as that literal only; otherwise every
        // argument child is tried in turn.
        List<CommandNode<S>> candidates = new ArrayList<>();
        CommandNode<S> literal = node.getChild(word);
        if (literal instanceof LiteralCommandNode<S>) candidates.add(literal);
        else for (CommandNode<S> c : node.getChildren()) if (c instanceof ArgumentCommandNode<S, ?>) candidates.add(c);
        Parsed<S> best = null;
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> next = new LinkedHashMap<>(args);
            try {
                if (child instanceof ArgumentCommandNode<S, ?> a) next.put(a.getName(), a.getType().parse(reader));
                else reader.setCursor(start + word.length());
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException e) {
                if (best == null) best = new Parsed<>(null, args, e);
                continue;
            }
            if (!reader.canRead()) return new Parsed<>(child, next, null);
            reader.skip();
            CommandNode<S> target = child.getRedirect() != null ? child.getRedirect() : child;
            Parsed<S> sub = target.getChildren().isEmpty()
                ? new Parsed<>(null, next, reader.error("Incorrect argument for command"))
                : parse(target, reader, source, next);
            if (sub.error() == null) return sub;
            if (best == null || best.error().getCursor() < sub.error().getCursor()) best = sub;
        }
        if (best != null) return best;
        reader.setCursor(start);
        return new Parsed<>(null, args, reader.error("Unknown or incomplete command, see below for error"));
    }

    /** Completions of the last word of the input. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // Brigadier's getCompletionSuggestions takes a ParseResults and a cursor and does not
        // throw; this stub takes the raw line and source, parses only the text before the last
        // space and completes the word after it, returning no suggestions if that prefix fails to
        // parse.
        int space = input.lastIndexOf(' ');
        CommandNode<S> node = root;
        Map<String, Object> args = Map.of();
        if (space >= 0) {
            Parsed<S> p = parse(root, new StringReader(input.substring(0, space)), source, Map.of());
            if (p.error() != null) return Suggestions.empty();
            node = p.node().getRedirect() != null ? p.node().getRedirect() : p.node();
            args = p.args();
        }
        CommandContext<S> context = new CommandContext<>(source, args);
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            SuggestionsBuilder b = new SuggestionsBuilder(input, space + 1);
            if (child instanceof ArgumentCommandNode<S, ?> a) {
                all.addAll((a.getCustomSuggestions() != null ? a.getCustomSuggestions().getSuggestions(context, b)
                    : a.getType().listSuggestions(context, b)).join().getList());
            } else if (child.getName().startsWith(b.getRemainingLowerCase())) {
                all.add(new Suggestion(child.getName()));
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }
}
