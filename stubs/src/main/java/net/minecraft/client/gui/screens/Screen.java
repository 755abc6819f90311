// Stand-in for Minecraft (not the real game): a screen with widgets; a click goes to the widget under the mouse.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }

    public final void init(Minecraft mc, int width, int height) {
        minecraft = mc;
        font = mc.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        children.add(widget);
        return widget;
    }

    protected void setInitialFocus(AbstractWidget widget) {
    }

    protected void clearWidgets() { children.clear(); }

    public List<AbstractWidget> children() { return List.copyOf(children); }

    /** Escape (41) closes the screen. */
    public boolean keyPressed(KeyEvent event) {
        // The game uses the key code 256 for Escape and asks shouldCloseOnEsc first; this stub
        // always closes on 41.
        if (event.key() == 41) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // An inactive widget still takes the click here; the game passes it to each child's
        // mouseClicked instead.
        for (AbstractWidget w : children()) {
            if (w.isMouseOver(event.x(), event.y())) {
                w.onClick();
                return true;
            }
        }
        return false;
    }

    public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) { return false; }

    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
    }

    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        extractBackground(ctx, mouseX, mouseY, delta);
    }

    public void onClose() { minecraft.gui.setScreen(null); }
}
