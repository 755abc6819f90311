/*
 * Shows a single text field with a confirm button and a Cancel button over a dark translucent
 * background, then returns to the screen it was opened from. Confirming, by button or by the key
 * codes checked in keyPressed, trims the input and ignores it if blank; otherwise it restores the
 * parent screen and passes the text to the callback. Cancelling or closing restores the parent
 * without calling the callback.
 */
package dev.talnomex.areaprotection.client.gui;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** A reusable one-line text prompt. */
@Environment(EnvType.CLIENT)
public class TextPromptScreen extends Screen {
    private final Screen parent;

    private final String prompt;

    private final String confirmLabel;

    /**
     * Receives the trimmed, non-empty text, and is called only after the parent screen has been
     * restored.
     */
    private final Consumer<String> onConfirm;

    private EditBox field;

    public TextPromptScreen(Screen parent, String title, String prompt, String confirmLabel, Consumer<String> onConfirm) {
	super(Component.literal(title));
	this.parent = parent;
	this.prompt = prompt;
	this.confirmLabel = confirmLabel;
	this.onConfirm = onConfirm;
    }

    @Override
    protected void init() {
	int cx = width / 2;
	field = new EditBox(font, cx - 100, height / 2 - 10, 200, 20, Component.literal(prompt));
	// Input is capped at 32 characters.
	field.setMaxLength(32);
	addRenderableWidget(field);
	setInitialFocus(field);
	addRenderableWidget(
		Button.builder(Component.literal(confirmLabel), b -> confirm()).bounds(cx - 100, height / 2 + 16, 98, 20)
			.build());
	addRenderableWidget(
		Button.builder(Component.literal("Cancel"), b -> onClose()).bounds(cx + 2, height / 2 + 16, 98, 20)
			.build());
    }

    private void confirm() {
	String v = field.getValue().trim();
	if (v.isEmpty())
	    return;
	// The parent is restored before the callback runs, so a screen the callback opens is not then
	// replaced by the parent.
	minecraft.gui.setScreen(parent);
	onConfirm.accept(v);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
	// These key codes submit the prompt
	if (event.key() == 40 || event.key() == 88) {
	    confirm();
	    return true;
	}
	return super.keyPressed(event);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
	// Fills the whole screen with a mostly opaque dark colour (alpha 0xCC).
	ctx.fill(0, 0, width, height, 0xCC101018);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
	super.extractRenderState(ctx, mouseX, mouseY, delta);
	// The title and prompt are drawn above the field, which starts at height/2-10.
	ctx.centeredText(font, title, width / 2, height / 2 - 40, 0xFFFFFFFF);
	ctx.centeredText(font, Component.literal(prompt), width / 2, height / 2 - 24, 0xFFAAAAAA);
    }

    @Override
    public void onClose() {
	minecraft.gui.setScreen(parent);
    }
}
