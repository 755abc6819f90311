// Stand-in for Fabric API (not the real library): a player left-clicks a block; the first answer other than PASS wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface AttackBlockCallback {
    InteractionResult interact(Player player, Level world, InteractionHand hand, BlockPos pos, Direction direction);

    Event<AttackBlockCallback> EVENT = new Event<>(l -> (p, w, h, a, b) -> {
        for (AttackBlockCallback x : l) {
            InteractionResult r = x.interact(p, w, h, a, b);
            if (r != InteractionResult.PASS) return r;
        }
        return InteractionResult.PASS;
    });
}
