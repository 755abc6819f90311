// Stand-in for Brigadier (a small working replacement, not the real library): a plain text message.
package com.mojang.brigadier;

public record LiteralMessage(String getString) implements Message {
}
