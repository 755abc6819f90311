// Stand-in for Minecraft (not the real game): a registry entry with its tags.
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);
}
