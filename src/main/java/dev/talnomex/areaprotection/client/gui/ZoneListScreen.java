/*
 * Client screen that lists the zones in ClientState.zones and sends zone actions to the server by
 * name, through ZoneAction payloads with empty key and value. Edit, teleport, redefine and delete
 * act on the selected list row and do nothing when no row is selected. The two create actions
 * first prompt for a name, and delete first asks for confirmation. init lays out the list and
 * buttons, while refresh only reloads the list's items. Only admins can use the redefine and
 * global-zone buttons.
 */
package dev.talnomex.areaprotection.client.gui;

import dev.talnomex.areaprotection.client.ClientState;
import dev.talnomex.areaprotection.net.Payloads;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/** A client-side screen listing the zones known to the client. */
@Environment(EnvType.CLIENT)
public class ZoneListScreen extends Screen {

    private final ListView<Payloads.ZoneInfo> list = new ListView<>(26);

    public ZoneListScreen() {
        super(Component.literal("Area Protection"));
    }

    private void send(String action, String zone) {
        ClientPlayNetworking.send(Payloads.ZoneAction.of(action, zone, "", ""));
    }

    private Button button(String label, int x, int y, int w, Button.OnPress action) {
        return addRenderableWidget(
                Button.builder(Component.literal(label), action).bounds(x, y, w, 20).build());
    }

    @Override
    protected void init() {
        // The panel is capped at 440 wide. The list starts at y 40 and leaves 84 pixels below it
        // for three button rows, at height - 78, height - 54 and height - 30.
        int pw = Math.min(this.width - 20, 440);
        int left = (this.width - pw) / 2;
        list.setBounds(left, 40, pw, this.height - 40 - 84);
        // The list reads ClientState.zones when the screen is laid out. Newer data needs
        // refresh().
        list.setItems(ClientState.zones);

        // Three columns, two rows of actions, and Close across the bottom.
        int bw = (pw - 8) / 3;
        int row1 = this.height - 78;
        int row2 = this.height - 54;
        int row3 = this.height - 30;
        int col2 = left + bw + 4;
        int col3 = left + (bw + 4) * 2;

        button("Edit zone", left, row1, bw, b -> {
            Payloads.ZoneInfo z = list.selectedItem();
            // This only sends OPEN for the selected zone and does not open an editor itself.
            if (z != null) send("OPEN", z.name());
        });
        button("New from selection", col2, row1, bw, b -> minecraft.gui.setScreen(
                new TextPromptScreen(this, "New zone",
                        "Zone name (letters, numbers, _ and -)", "Create",
                        name -> send("CREATE", name))));
        button("Teleport", col3, row1, bw, b -> {
            Payloads.ZoneInfo z = list.selectedItem();
            if (z != null) send("TP", z.name());
        });
        button("Use selection as bounds", left, row2, bw, b -> {
            Payloads.ZoneInfo z = list.selectedItem();
            if (z != null) send("REDEFINE", z.name());
        }).active = ClientState.admin;
        button("New global zone", col2, row2, bw, b -> minecraft.gui.setScreen(
                new TextPromptScreen(this, "New global zone",
                        "Covers the whole dimension you are in", "Create",
                        name -> send("CREATE_GLOBAL", name))))
                .active = ClientState.admin;
        button("Delete zone", col3, row2, bw, b -> {
            Payloads.ZoneInfo z = list.selectedItem();
            if (z == null) return;
            // The callback returns to this screen on both answers, and sends DELETE only on yes.
            // It uses the zone selected when Delete was pressed.
            minecraft.gui.setScreen(new ConfirmScreen(yes -> {
                minecraft.gui.setScreen(this);
                if (yes) send("DELETE", z.name());
            }, Component.literal("Delete " + z.name() + "?"),
                    Component.literal("This cannot be undone.")));
        });
        button("Close", left, row3, pw, b -> onClose());
    }

    /** Reloads the list from the zones held in ClientState. */
    public void refresh() {
        // Only the items change here. Buttons and bounds stay as init set them.
        list.setItems(ClientState.zones);
    }

    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.fill(0, 0, this.width, this.height, 0xCC101018);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractRenderState(ctx, mouseX, mouseY, delta);
        ctx.centeredText(this.font, this.title, this.width / 2, 12, 0xFFFFFFFF);
        // The count comes straight from ClientState.zones on each frame.
        ctx.centeredText(this.font, Component.literal(ClientState.zones.size() + " zone(s)"),
                this.width / 2, 26, 0xFFAAAAAA);

        list.render(ctx, mouseX, mouseY, (c, z, x, y, w, h, hover, sel) -> {
            c.text(this.font, Component.literal(z.name()), x + 6, y + 3, 0xFFFFFFFF, true);
            // Turns an upper-case shape name into sentence case, so "CYLINDER" becomes "Cylinder".
            String shape = z.shape().charAt(0) + z.shape().substring(1).toLowerCase(Locale.ROOT);
            // A global zone shows "whole dimension" in place of a block volume.
            String size = z.global() ? "whole dimension" : z.volume() + " blocks";
            c.text(this.font, Component.literal(shape + "  |  " + z.dim() + "  |  " + size
                    + "  |  priority " + z.priority()), x + 6, y + 14, 0xFF999999, true);
        });
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The list gets the click first, and the buttons only see clicks it does not consume.
        return list.mouseClicked(event.x(), event.y(), event.button())
                || super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) {
        // Scrolling goes to the list first and falls back to the default handling when the list
        // does not use it.
        return list.mouseScrolled(mx, my, vertical) || super.mouseScrolled(mx, my, horizontal, vertical);
    }
}
