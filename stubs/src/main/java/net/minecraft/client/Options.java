// Stand-in for Minecraft (not the real game): the client's key mappings.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack", -100, null);
    public final KeyMapping keyUse = new KeyMapping("key.use", -99, null);
    public final List<KeyMapping> keyMappings = new ArrayList<>(List.of(keyAttack, keyUse));
}
