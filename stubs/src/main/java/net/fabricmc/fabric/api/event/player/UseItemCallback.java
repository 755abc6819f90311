// Stand-in for Fabric API (not the real library): a player uses the held item; the first answer other than PASS wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface UseItemCallback {
    InteractionResult interact(Player player, Level world, InteractionHand hand);

    Event<UseItemCallback> EVENT = new Event<>(l -> (p, w, h) -> {
        for (UseItemCallback x : l) {
            InteractionResult r = x.interact(p, w, h);
            if (r != InteractionResult.PASS) return r;
        }
        return InteractionResult.PASS;
    });
}
