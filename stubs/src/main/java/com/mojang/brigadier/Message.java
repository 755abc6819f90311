// Stand-in for Brigadier (a small working replacement, not the real library): a message for the user.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
