// Stand-in for Fabric API (not the real library): a player right-clicks an entity; the first answer other than PASS wins.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public interface UseEntityCallback {
    InteractionResult interact(Player player, Level world, InteractionHand hand, Entity entity, HitResult hit);

    Event<UseEntityCallback> EVENT = new Event<>(l -> (p, w, h, a, b) -> {
        for (UseEntityCallback x : l) {
            InteractionResult r = x.interact(p, w, h, a, b);
            if (r != InteractionResult.PASS) return r;
        }
        return InteractionResult.PASS;
    });
}
