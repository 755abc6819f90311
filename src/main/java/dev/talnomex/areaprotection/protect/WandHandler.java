/*
 * Handles a wand action sent for a player: it checks that a wand is still held and that the player
 * has the right to use it, then dispatches on the action code. CLEAR, LEFT and RIGHT go to
 * SelectionManager, and CREATE asks the client to prompt for a new zone. The mod's wand needs
 * Access.canWand, while a golden axe counts as a wand only for admins.
 */
package dev.talnomex.areaprotection.protect;

import dev.talnomex.areaprotection.compat.Compat;
import dev.talnomex.areaprotection.item.ModItems;
import dev.talnomex.areaprotection.net.Payloads;
import dev.talnomex.areaprotection.selection.SelectionManager;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Server-side wand clicks and selection actions. */
public final class WandHandler {

    /** Wand actions. */
    public static final int CLEAR = 0, LEFT = 1, RIGHT = 2, CREATE = 3;

    private WandHandler() {
    }

    public static boolean isWand(ItemStack stack) {
        return stack.is(ModItems.AREA_WAND) || stack.is(Items.GOLDEN_AXE);
    }

    /**
     * The main hand is checked first, so with wands in both hands the main-hand stack is the one
     * judged.
     */
    private static ItemStack held(ServerPlayer player) {
        if (isWand(player.getMainHandItem())) {
            return player.getMainHandItem();
        }
        if (isWand(player.getOffhandItem())) {
            return player.getOffhandItem();
        }
        return ItemStack.EMPTY;
    }

    public static void handle(ServerPlayer player, int which, BlockPos pos) {
        ItemStack stack = held(player);
        if (stack.isEmpty()) {
            return; // wand no longer held
        }
        // The rights depend on which wand is held, because the golden axe is also an ordinary
        // item.
        boolean allowed = stack.is(ModItems.AREA_WAND)
            ? Access.canWand(player) : Access.isAdmin(player);
        if (!allowed) {
            // Only the mod's wand reports the refusal, so a non-admin's golden axe produces no
            // message.
            if (stack.is(ModItems.AREA_WAND)) {
                Compat.overlay(player, Component.literal("You can't use the Area Wand.")
                    .withStyle(ChatFormatting.RED));
            }
            return;
        }
        switch (which) {
            case CLEAR -> {
                SelectionManager.clear(player);
                Compat.overlay(player, Component.literal("Selection cleared.")
                    .withStyle(ChatFormatting.YELLOW));
            }
            case LEFT -> SelectionManager.click(player, true, pos);
            case RIGHT -> SelectionManager.click(player, false, pos);
            case CREATE -> {
                // Creation needs a finished selection from getHere; a null or incomplete one stops
                // before any payload is sent to the client.
                SelectionManager.Selection sel = SelectionManager.getHere(player);
                if (sel == null || !sel.complete()) {
                    Compat.overlay(player, Component.literal("Finish your selection first.")
                        .withStyle(ChatFormatting.RED));
                    return;
                }
                ServerPlayNetworking.send(player, new Payloads.PromptCreate());
            }
            // Unknown action codes are ignored.
            default -> {
            }
        }
    }
}
