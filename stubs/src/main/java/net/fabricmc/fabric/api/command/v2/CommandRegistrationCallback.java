// Stand-in for Fabric API (not the real library): the moment mods add their commands to the server's dispatcher.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;

public interface CommandRegistrationCallback {
    void register(CommandDispatcher<CommandSourceStack> dispatcher, Object registryAccess, Commands.CommandSelection environment);

    Event<CommandRegistrationCallback> EVENT = new Event<>(l -> (d, r, e) -> l.forEach(x -> x.register(d, r, e)));
}
