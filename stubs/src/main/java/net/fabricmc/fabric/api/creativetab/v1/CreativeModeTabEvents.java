// Stand-in for Fabric API (not the real library): the contents of the creative inventory tabs.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

public final class CreativeModeTabEvents {
    private CreativeModeTabEvents() {
    }

    public interface Output { void accept(Item item); }

    public interface ModifyOutput { void modifyOutput(Output entries); }

    private static final Map<ResourceKey<?>, Event<ModifyOutput>> EVENTS = new ConcurrentHashMap<>();

    public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<?> tab) {
        return EVENTS.computeIfAbsent(tab, k -> new Event<>(l -> out -> l.forEach(x -> x.modifyOutput(out))));
    }
}
