// Stand-in for Fabric API (not the real library): a player right-clicks a block; the first answer other than PASS wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface UseBlockCallback {
    InteractionResult interact(Player player, Level world, InteractionHand hand, BlockHitResult hit);

    Event<UseBlockCallback> EVENT = new Event<>(l -> (p, w, h, a) -> {
        for (UseBlockCallback x : l) {
            InteractionResult r = x.interact(p, w, h, a);
            if (r != InteractionResult.PASS) return r;
        }
        return InteractionResult.PASS;
    });
}
