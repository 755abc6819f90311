// Stand-in for Minecraft (not the real game): what a player's clicks do on the server, with the
// Fabric events fired where the game fires them.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    private void say(String what) {
        MinecraftServer.out.println("[world] " + player.getName() + " " + what);
    }

    private static String at(BlockPos pos) { return " at " + pos; }

    private static String id(BlockState s) { return BuiltInRegistries.BLOCK.getKey(s.getBlock()).toString(); }

    /** Left click on a block: the attack callback, then the break unless an event stops it. */
    public void destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        // The face is always Direction.UP here, where the game passes the face that was hit.
        if (AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, pos, Direction.UP) == InteractionResult.FAIL) return;
        BlockState state = level.getBlockState(pos);
        if (id(state).equals("minecraft:air")) return;
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, null)) {
            say("could not break " + id(state) + at(pos));
            return;
        }
        // Nothing drops and PlayerBlockBreakEvents.AFTER is not fired, unlike the game with Fabric
        // API.
        level.removeBlock(pos);
        say("broke " + id(state) + at(pos));
    }

    /** Right click on a block face: the use callback, the block's use, else placement of a held block. */
    public void useItemOn(InteractionHand hand, BlockHitResult hit) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit) == InteractionResult.FAIL) {
            say("could not use " + id(state) + at(hit.getBlockPos()));
            return;
        }
        Block b = state.getBlock();
        // Any Block subclass except pistons counts as usable, and using it only prints; the game
        // runs the block's own logic.
        if (b.getClass() != Block.class && !(b instanceof PistonBaseBlock) && !player.isSecondaryUseActive()) {
            say("used " + id(state) + at(hit.getBlockPos()));
            return;
        }
        ItemStack stack = player.getItemInHand(hand);
        if (stack.getItem() instanceof BlockItem item) {
            BlockPos to = new BlockPlaceContext(player, hand, stack, hit).getClickedPos();
            // Places the default state and leaves the stack whole, where the game picks a state
            // from the context and uses up an item outside creative.
            level.setBlock(to, item.getBlock().defaultBlockState());
            say("placed " + id(item.getBlock().defaultBlockState()) + at(to));
        } else {
            useItem(hand);
        }
    }

    /** Use of the held item, into the air or after a block click. */
    public void useItem(InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) return;
        boolean ok = UseItemCallback.EVENT.invoker().interact(player, player.level(), hand) != InteractionResult.FAIL;
        say((ok ? "used " : "could not use ") + BuiltInRegistries.ITEM.getKey(stack.getItem()));
    }

    public void attack(Entity target) {
        if (AttackEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, target, null) == InteractionResult.FAIL) {
            say("could not attack " + target.getName());
        } else if (target instanceof LivingEntity living) {
            // Always 1.0 damage here, where the game computes it from the player's attack.
            living.hurtServer(new DamageSource(player), 1.0F);
        } else {
            say("hit " + target.getName());
        }
    }

    public void interact(Entity target) {
        boolean ok = UseEntityCallback.EVENT.invoker().interact(player, player.level(), InteractionHand.MAIN_HAND, target, null) != InteractionResult.FAIL;
        say((ok ? "interacted with " : "could not interact with ") + target.getName());
    }
}
