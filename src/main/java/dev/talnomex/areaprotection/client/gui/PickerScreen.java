/*
 * Picker for adding entries to one rule category of a zone. loadRows builds rows for the current
 * view (registry ids, tags, or one wildcard per namespace), and applyFilter narrows them by the
 * search text into the list. Clicking a row toggles its value in picked, and picked survives
 * changes of view and search. Confirming sends the picked values as ADD ZoneActions in
 * comma-separated batches and returns to the parent screen.
 */
package dev.talnomex.areaprotection.client.gui;

import dev.talnomex.areaprotection.net.Payloads;
import dev.talnomex.areaprotection.zone.RuleCategory;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Add entries into a category: search + three views (Entries / Tags / Mods), multi-select.
 */
@Environment(EnvType.CLIENT)
public class PickerScreen extends Screen {

    private static final String[] VIEWS = {"Entries", "Tags", "Mods"};

    private final Screen parent;
    private final String zoneName;
    private final RuleCategory category;
    private final RegistryUtil.Kind kind;
    private final ListView<Row> list = new ListView<>(20);
    /**
     * Insertion-ordered and duplicate-free, so values go out in click order and a toggle removes
     * the exact value added.
     */
    private final Set<String> picked = new LinkedHashSet<>();

    /**
     * value is what gets sent to the server; label is only displayed.
     */
    private record Row(String value, String label, ItemStack icon) {
    }

    private List<Row> all = new ArrayList<>();
    private int view = 0;
    private String search = "";
    private EditBox searchField;
    private Button addButton;

    public PickerScreen(Screen parent, String zoneName, RuleCategory category) {
        super(Component.literal("Add to " + category.label));
        this.parent = parent;
        this.zoneName = zoneName;
        this.category = category;
        this.kind = RegistryUtil.kind(category);
        // Rows exist before init, which only sets the bounds and re-clamps them.
        loadRows();
    }

    private void loadRows() {
        List<Row> rows = new ArrayList<>();
        switch (view) {
            case 0 -> {
                for (Identifier id : RegistryUtil.ids(kind)) {
                    rows.add(new Row(id.toString(), RegistryUtil.name(kind, id), RegistryUtil.icon(kind, id)));
                }
            }
            case 1 -> {
                for (Identifier id : RegistryUtil.tags(kind)) {
                    rows.add(new Row("#" + id, "#" + id, ItemStack.EMPTY));
                }
            }
            default -> {
                // TreeSet lists each namespace once, in sorted order; the row value is the
                // "namespace:*" wildcard.
                Set<String> namespaces = new TreeSet<>();
                for (Identifier id : RegistryUtil.ids(kind)) namespaces.add(id.getNamespace());
                for (String ns : namespaces) {
                    rows.add(new Row(ns + ":*", "All from " + RegistryUtil.modName(ns), ItemStack.EMPTY));
                }
            }
        }
        all = rows;
        applyFilter();
    }

    private void applyFilter() {
        String s = search.toLowerCase(Locale.ROOT);
        List<Row> filtered = new ArrayList<>();
        for (Row r : all) {
            // Case-insensitive substring match on the value or the label; an empty search keeps
            // every row.
            if (s.isEmpty() || r.value().toLowerCase(Locale.ROOT).contains(s) || r.label().toLowerCase(Locale.ROOT).contains(s)) {
                filtered.add(r);
            }
        }
        list.setItems(filtered);
    }

    @Override
    protected void init() {
        // The panel is at most 440 px wide and keeps 10 px margins on narrow windows.
        int pw = Math.min(width - 20, 440);
        int left = (width - pw) / 2;

        searchField = new EditBox(font, left, 28, pw - 100, 20, Component.literal("Search"));
        searchField.setHint(Component.literal("Search by name or id..."));
        // init runs again on resize, so the typed search text is put back into the new field.
        searchField.setValue(search);
        searchField.setResponder(t -> {
            search = t;
            applyFilter();
        });
        addRenderableWidget(searchField);
        setInitialFocus(searchField);

        addRenderableWidget(Button.builder(Component.literal("View: " + VIEWS[view]), b -> {
            view = (view + 1) % VIEWS.length;
            b.setMessage(Component.literal("View: " + VIEWS[view]));
            loadRows();
        }).bounds(left + pw - 96, 28, 96, 20).build());

        list.setBounds(left, 54, pw, height - 54 - 32);
        // Re-setting the same list runs clamp against the new bounds.
        list.setItems(list.items);

        int bw = (pw - 4) / 2;
        addButton = addRenderableWidget(Button.builder(Component.literal("Add selected (0)"), b -> confirm())
                .bounds(left, height - 26, bw, 20).build());
        // The label and enabled state are then kept current each frame in extractRenderState.
        addButton.active = false;
        addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> onClose())
                .bounds(left + bw + 4, height - 26, bw, 20).build());
    }

    private void confirm() {
        // the picked values are sent in comma-separated batches of at most 6000 characters
        StringBuilder sb = new StringBuilder();
        for (String v : picked) {
            // A batch holding 5990 characters plus a 15-character value and its comma would reach
            // 6006, so it is sent and the value starts a new batch.
            if (sb.length() + v.length() + 1 > 6000) {
                send(sb.toString());
                sb.setLength(0);
            }
            if (sb.length() > 0) sb.append(',');
            sb.append(v);
        }
        if (sb.length() > 0) send(sb.toString());
        // Unlike onClose, this returns only after everything picked has been sent.
        minecraft.gui.setScreen(parent);
    }

    private void send(String csv) {
        ClientPlayNetworking.send(Payloads.ZoneAction.of("ADD", zoneName, category.name(), csv));
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        ctx.fill(0, 0, width, height, 0xCC101018);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractRenderState(ctx, mouseX, mouseY, delta);
        ctx.centeredText(font, title, width / 2, 10, 0xFFFFFFFF);
        addButton.setMessage(Component.literal("Add selected (" + picked.size() + ")"));
        addButton.active = !picked.isEmpty();
        list.render(ctx, mouseX, mouseY, (c, r, x, y, w, h, hover, sel) -> {
            boolean on = picked.contains(r.value());
            if (on) c.fill(x, y, x + w, y + h, 0x6600CC44);
            if (!r.icon().isEmpty()) c.item(r.icon(), x + 2, y + 2);
            int tx = r.icon().isEmpty() ? x + 6 : x + 24;
            c.text(font, Component.literal((on ? "[x] " : "") + r.label()), tx, y + 6, on ? 0xFF77FF99 : 0xFFFFFFFF, true);
            // Only the entries view shows the raw id, right-aligned in grey.
            if (view == 0) {
                String id = r.value();
                int idW = font.width(id);
                c.text(font, Component.literal(id), x + w - idW - 8, y + 6, 0xFF777777, true);
            }
        });
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Row clicks toggle picked directly instead of going through ListView.mouseClicked, so the
        // list's own selected highlight is unused here.
        int idx = list.indexAt(event.x(), event.y());
        if (idx >= 0) {
            String v = list.items.get(idx).value();
            // remove returns false when the value was absent, which turns the same call into an
            // add.
            if (!picked.remove(v)) picked.add(v);
            return true;
        }
        // Clicks outside the rows reach the search field and buttons.
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) {
        // The list takes the scroll when the mouse is over it; otherwise the screen handles it.
        return list.mouseScrolled(mx, my, vertical) || super.mouseScrolled(mx, my, horizontal, vertical);
    }

    @Override
    public void onClose() {
        // Cancel and Escape go back without sending anything.
        minecraft.gui.setScreen(parent);
    }
}
