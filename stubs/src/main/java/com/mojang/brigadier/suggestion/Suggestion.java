// Stand-in for Brigadier (a small working replacement, not the real library): one completion.
package com.mojang.brigadier.suggestion;

public record Suggestion(String getText) {
}
