/*
 * Scrollable list view drawn inside fixed bounds. The owner sets bounds and items, forwards mouse
 * events and calls render with its own row renderer. The scroll offset is in pixels and clamp
 * keeps it between 0 and the content height minus the view height after every change.
 */
package dev.talnomex.areaprotection.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * A simple scrollable list for our own screens; the rows are drawn by the caller's renderer.
 */
@Environment(EnvType.CLIENT)
public class ListView<T> {

    /** Draws a row at (x, y) with the given width/height. */
    public interface RowRenderer<T> {
        /**
         * The hovered and selected flags are worked out by render, so implementations only draw.
         */
        void draw(GuiGraphicsExtractor ctx, T item, int x, int y, int w, int h, boolean hovered, boolean selected);
    }

    public int x;
    public int y;
    public int w;
    public int h;
    public final int rowH;
    public List<T> items = new ArrayList<>();
    /**
     * Index into items, -1 for none; setItems clears it only when it falls out of range.
     */
    public int selected = -1;

    private double scroll;

    public ListView(int rowH) {
        this.rowH = rowH;
    }

    public void setBounds(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        clamp();
    }

    public void setItems(List<T> list) {
        this.items = list;
        if (selected >= list.size()) selected = -1;
        clamp();
    }

    public T selectedItem() {
        return selected >= 0 && selected < items.size() ? items.get(selected) : null;
    }

    private void clamp() {
        // For 10 rows of 20 px in a 150 px view the maximum is 50; when all rows fit it is 0.
        double max = Math.max(0, items.size() * rowH - h);
        scroll = Math.max(0, Math.min(scroll, max));
    }

    private boolean inside(double mx, double my) {
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** The row under the given mouse position, or -1. */
    public int indexAt(double mx, double my) {
        if (!inside(mx, my)) return -1;
        // With y 54, mouse at 100 and scroll 30, (46 + 30) / 20 gives row 3.
        int idx = (int) ((my - y + scroll) / rowH);
        return idx >= 0 && idx < items.size() ? idx : -1;
    }

    public void render(GuiGraphicsExtractor ctx, int mx, int my, RowRenderer<T> renderer) {
        ctx.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF3A3A3A);
        ctx.fill(x, y, x + w, y + h, 0xCC000000);
        ctx.enableScissor(x, y, x + w, y + h);
        // Rows entirely above the top edge are skipped.
        int first = (int) (scroll / rowH);
        for (int i = first; i < items.size(); i++) {
            int ry = y + i * rowH - (int) scroll;
            // Rows that start past the bottom end the loop; a row only partly visible is clipped
            // by the scissor.
            if (ry >= y + h) break;
            // Requiring the mouse inside the bounds keeps clipped rows above the top from counting
            // as hovered.
            boolean hover = inside(mx, my) && my >= ry && my < ry + rowH;
            if (i == selected) {
                ctx.fill(x, ry, x + w, ry + rowH, 0x6655AAFF);
            } else if (hover) {
                ctx.fill(x, ry, x + w, ry + rowH, 0x33FFFFFF);
            }
            renderer.draw(ctx, items.get(i), x, ry, w, rowH, hover, i == selected);
        }
        ctx.disableScissor();

        int total = items.size() * rowH;
        if (total > h) {
            // The bar's height is proportional to the visible share of the content, with a minimum
            // of 12 px; for h 150 and total 300 it is 75 px, and at scroll 75 of 150 it sits 37 px
            // down.
            int barH = Math.max(12, h * h / total);
            int barY = y + (int) ((h - barH) * (scroll / (total - h)));
            ctx.fill(x + w - 3, barY, x + w - 1, barY + barH, 0xFFAAAAAA);
        }
    }

    public boolean mouseClicked(double mx, double my, int button) {
        if (!inside(mx, my)) return false;
        int idx = indexAt(mx, my);
        // A click on empty space below the last row is still consumed but leaves the selection
        // unchanged.
        if (idx >= 0) selected = idx;
        return true;
    }

    public boolean mouseScrolled(double mx, double my, double amount) {
        if (!inside(mx, my)) return false;
        // A positive amount (wheel up) lowers the offset by one row per notch.
        scroll -= amount * rowH;
        clamp();
        return true;
    }
}
