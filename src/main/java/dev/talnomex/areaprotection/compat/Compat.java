package dev.talnomex.areaprotection.compat;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Server-side helpers over the game calls the rest of the mod shares.
 */
public final class Compat {

    private Compat() {
    }

    /** An item-use check; false fails the use. */
    @FunctionalInterface
    public interface ItemUse {
        /**
         * True lets the use go on; false makes onUseItem answer FAIL.
         */
        boolean allow(Player player, Level world, ItemStack stack);
    }

    /**
     * The level is compared as an operator permission level; tests use op 4 for admins and 0 for
     * none.
     */
    public static boolean hasPermission(CommandSourceStack src, int level) {
        return src.hasPermission(level);
    }

    public static boolean hasPermission(Player player, int level) {
        return player.hasPermissions(level);
    }

    public static ServerLevel level(ServerPlayer player) {
        return player.level();
    }

    public static MinecraftServer server(ServerPlayer player) {
        return player.getServer();
    }

    public static void teleport(ServerPlayer player, ServerLevel world, double x, double y, double z, float yaw, float pitch) {
        player.teleportTo(world, x, y, z, yaw, pitch);
    }

    /** Shows the message in the action bar. */
    public static void overlay(Player player, Component message) {
        // True sends the message to the action bar; false would post it in chat instead.
        player.displayClientMessage(message, true);
    }

    /** The wand: one per stack, registered under its id. */
    public static Item.Properties wandProperties(Identifier id) {
        // The key is built from the same id the item is registered under.
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)).stacksTo(1);
    }

    /** Runs the check on every item use on the server side. */
    public static void onUseItem(ItemUse check) {
        // Client-side calls always PASS, so the check runs only on the server; there PASS lets the
        // use carry on and FAIL cancels it.
        UseItemCallback.EVENT.register((player, world, hand) ->
            world.isClientSide() || check.allow(player, world, player.getItemInHand(hand))
                ? InteractionResult.PASS : InteractionResult.FAIL);
    }
}
