/*
 * A custom item whose only behaviour beyond the base item is a fixed tooltip that lists the
 * selection wand's controls.
 */
package dev.talnomex.areaprotection.item;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * The area selection wand; its tooltip explains the controls.
 */
public class AreaWandItem extends Item {

    /**
     * The properties are built by the caller, which for the registered wand is ModItems using the
     * wand id, so the constructor adds nothing of its own.
     */
    public AreaWandItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag flag) {
        // Lines reach the consumer in this order and each has its own colour; the text never
        // depends on the stack, context or flag.
        tooltip.accept(Component.literal("Left click: set position 1").withStyle(ChatFormatting.GOLD));
        tooltip.accept(Component.literal("Right click: set position 2").withStyle(ChatFormatting.AQUA));
        tooltip.accept(Component.literal("Shift + left click: clear the selection")
            .withStyle(ChatFormatting.YELLOW));
        tooltip.accept(Component.literal("Shift + right click: create a zone")
            .withStyle(ChatFormatting.GREEN));
        tooltip.accept(Component.literal("A golden axe works the same way.")
            .withStyle(ChatFormatting.GRAY));
    }
}
