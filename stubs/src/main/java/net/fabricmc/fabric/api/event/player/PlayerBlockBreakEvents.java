// Stand-in for Fabric API (not the real library): whether a player may break a block.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class PlayerBlockBreakEvents {
    private PlayerBlockBreakEvents() {
    }

    public interface Before { boolean beforeBlockBreak(Level world, Player player, BlockPos pos, BlockState state, Object blockEntity); }

    public static final Event<Before> BEFORE = new Event<>(l -> (w, p, pos, s, be) -> l.stream().allMatch(x -> x.beforeBlockBreak(w, p, pos, s, be)));
}
