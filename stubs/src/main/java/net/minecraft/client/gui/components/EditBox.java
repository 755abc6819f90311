// Stand-in for Minecraft (not the real game): a one-line text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Component hint = Component.empty();
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String getValue() { return value; }

    /** Text past the maximum length is cut off, as typing would stop there. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    public void setMaxLength(int n) {
        maxLength = n;
        if (value.length() > n) setValue(value);
    }

    public void setHint(Component hint) { this.hint = hint; }

    public Component getHint() { return hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }
}
