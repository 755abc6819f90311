// Stand-in for Minecraft (not the real game): completions from a list of words.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    Collection<String> getOnlinePlayerNames();

    /** The words that start with what has been typed, ignoring case. */
    static CompletableFuture<Suggestions> suggest(Iterable<String> words, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String w : words) if (w.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(w);
        return builder.buildFuture();
    }
}
