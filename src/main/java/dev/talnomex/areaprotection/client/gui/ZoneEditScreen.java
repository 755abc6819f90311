/*
 * Client screen for editing one zone by name, split into tabs: General, Flags and one tab per
 * RuleCategory. Each time it builds widgets or draws, it reads the zone from
 * ClientState.currentZone, and only if that zone's name matches this screen's name, ignoring case.
 * Otherwise it builds no widgets and draws "Loading...". Buttons never change the zone locally:
 * each one sends a ZoneAction payload carrying an action, this zone's name, a key and a value, and
 * new data only shows once refresh() rebuilds. The tab field chooses both the builder that rebuild
 * runs and the branch that extractRenderState draws.
 */
package dev.talnomex.areaprotection.client.gui;

import dev.talnomex.areaprotection.client.ClientState;
import dev.talnomex.areaprotection.net.Payloads;
import dev.talnomex.areaprotection.zone.Flag;
import dev.talnomex.areaprotection.zone.RuleCategory;
import dev.talnomex.areaprotection.zone.RuleMode;
import dev.talnomex.areaprotection.zone.RuleSet;
import dev.talnomex.areaprotection.zone.Zone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
 * The editor for one zone, organised in tabs: general settings, the flags,
 * and one tab per protection rule. Each change is sent to the server as soon
 * as its button is pressed.
 */
@Environment(EnvType.CLIENT)
public class ZoneEditScreen extends Screen {

    /**
     * Index 0 is General and 1 is Flags. From 2 on, an index maps to RuleCategory.values()[tab -
     * 2], so these labels must follow that enum's constant order. The array length also sets the
     * width of each tab button.
     */
    private static final String[] TABS = {
            "General", "Flags", "Break", "Place", "Interact", "Items", "Entities"};

    private final Screen parent;
    private final String zoneName;
    /**
     * Starts at 0 (General). Because rebuild and the draw code both read it, it has to survive
     * rebuilds.
     */
    private int tab;
    /**
     * Switches the General tab's people list, and its Add and Remove actions, between owners and
     * members.
     */
    private boolean showOwners;

    /**
     * Layout values computed in rebuild and reused by the draw methods, so drawing relies on
     * rebuild having run for the current screen size.
     */
    private int pw, left, top, colW, contentTop;

    /**
     * The list views are created once and reused. rebuild only resets their bounds and items.
     */
    private final ListView<String> entryList = new ListView<>(20);
    private final ListView<Flag> flagList = new ListView<>(18);
    private final ListView<Map.Entry<String, String>> peopleList = new ListView<>(16);

    /**
     * These fields are replaced on every rebuild. The button lambdas read them at press time, so
     * they always reach the current instance.
     */
    private EditBox enterField, leaveField, personField, msgField;

    public ZoneEditScreen(Screen parent, String zoneName) {
        super(Component.literal("Zone: " + zoneName));
        this.parent = parent;
        this.zoneName = zoneName;
    }

    /**
     * A null result means either this zone's data has not arrived yet or a different zone is
     * current.
     */
    private Zone zone() {
        Zone z = ClientState.currentZone;
        return (z != null && z.name.equalsIgnoreCase(zoneName)) ? z : null;
    }

    @Override
    protected void init() {
        rebuild();
    }

    /** Rebuilds the widgets from the current zone data. */
    public void refresh() {
        rebuild();
    }

    /**
     * Every action carries zoneName. Actions that don't need a key or value pass empty strings.
     */
    private void send(String action, String key, String value) {
        ClientPlayNetworking.send(Payloads.ZoneAction.of(action, zoneName, key, value));
    }

    /**
     * Every button is 20 pixels tall and is registered as a widget, so clearWidgets in rebuild
     * removes it.
     */
    private Button button(String label, int x, int y, int w, Button.OnPress action) {
        return addRenderableWidget(
                Button.builder(Component.literal(label), action).bounds(x, y, w, 20).build());
    }

    /**
     * The default length cap is 120. personField lowers it to 16 afterwards.
     */
    private EditBox field(int x, int y, int w, String text) {
        EditBox f = new EditBox(this.font, x, y, w, 18, Component.empty());
        f.setMaxLength(120);
        f.setValue(text);
        return addRenderableWidget(f);
    }

    private void rebuild() {
        // Clearing first stops repeated rebuilds from stacking duplicate widgets. With no zone,
        // the screen stays empty and the render code shows "Loading...".
        clearWidgets();
        Zone z = zone();
        if (z == null) return;

        // The panel is capped at 460 wide, with at least 10 pixels of margin on each side. For
        // example, a width of 400 gives pw 380, left 10, colW 185 and contentTop 50.
        pw = Math.min(this.width - 20, 460);
        left = (this.width - pw) / 2;
        top = 6;
        colW = (pw - 10) / 2;
        contentTop = top + 44;

        // Tab row. The active tab can't be pressed again.
        int tw = pw / TABS.length;
        // With pw 460, tw is 460 / 7 = 65, so the tabs cover 455 pixels and the last 5 stay empty.
        for (int i = 0; i < TABS.length; i++) {
            final int idx = i;
            button(TABS[i], left + i * tw, top + 14, tw, b -> {
                tab = idx;
                // A rebuild is needed because each tab adds a different set of widgets.
                rebuild();
            }).active = (i != tab);
        }

        button("Done", left, this.height - 26, pw, b -> onClose());

        // Tabs 2 to 6 map to RuleCategory indices 0 to 4.
        if (tab == 0) general(z);
        else if (tab == 1) flags(z);
        else rules(z, RuleCategory.values()[tab - 2]);
    }

    // ---- GENERAL ------------------------------------------------------------

    private void general(Zone z) {
        // The admin flag gates priority, bounds, copy, preset and owner editing. The enter and
        // leave message Set buttons stay active for everyone.
        boolean admin = ClientState.admin;

        // Sends the absolute new priority, z.priority minus or plus one, rather than a delta.
        button("-", left + colW - 44, contentTop, 20,
                b -> send("PRIORITY", "", String.valueOf(z.priority - 1))).active = admin;
        button("+", left + colW - 22, contentTop, 20,
                b -> send("PRIORITY", "", String.valueOf(z.priority + 1))).active = admin;

        // Each label is drawn at y in drawGeneral and its field sits at y + 10. The y += 38 step
        // matches the y + 38 that drawGeneral uses for the leave label.
        int y = contentTop + 28;
        enterField = field(left, y + 10, colW - 34, z.enterMessage);
        button("Set", left + colW - 32, y + 9, 32,
                b -> send("ENTER_MSG", "", enterField.getValue()));

        y += 38;
        leaveField = field(left, y + 10, colW - 34, z.leaveMessage);
        button("Set", left + colW - 32, y + 9, 32,
                b -> send("LEAVE_MSG", "", leaveField.getValue()));

        y += 42;
        button("Use selection as bounds", left, y, colW,
                b -> send("REDEFINE", "", "")).active = admin;
        // The prompt gets this screen as its parent, and its callback sends COPY with whatever
        // name was typed.
        button("Copy settings from...", left, y + 22, colW, b -> minecraft.gui.setScreen(
                new TextPromptScreen(this, "Copy settings",
                        "Name of the zone to copy from", "Copy",
                        name -> send("COPY", "", name))))
                .active = admin;
        button("Apply preset...", left, y + 44, colW, b -> minecraft.gui.setScreen(
                new TextPromptScreen(this, "Apply preset", "spawn, shop or plot", "Apply",
                        name -> send("PRESET", "", name))))
                .active = admin;

        // Right column: members and owners; only admins may edit the owners.
        int rx = left + colW + 10;
        // Toggling rebuilds the tab, so the list contents, the Add and Remove targets and their
        // active state all switch together.
        button(showOwners ? "Showing owners" : "Showing members", rx, contentTop, colW,
                b -> {
                    showOwners = !showOwners;
                    rebuild();
                });

        personField = field(rx, contentTop + 26, colW - 44, "");
        // Player names are capped at 16 characters, tighter than the 120 that field() sets.
        personField.setMaxLength(16);
        personField.setHint(Component.literal("Player name"));
        // Anyone who can open the screen may edit members, but only an admin may edit owners.
        boolean canEditList = !showOwners || admin;
        button("Add", rx + colW - 42, contentTop + 25, 42, b -> {
            // The input is trimmed, and blank input sends nothing.
            String n = personField.getValue().trim();
            if (!n.isEmpty()) send(showOwners ? "OWNER_ADD" : "MEMBER_ADD", "", n);
        }).active = canEditList;

        // The height leaves room for the Remove button, with a floor of 40. For example, height
        // 300 and contentTop 50 give 300 - 56 - 100 = 144.
        peopleList.setBounds(rx, contentTop + 50, colW,
                Math.max(40, this.height - 56 - (contentTop + 50)));
        // drawGeneral shows each entry's value, while removal sends its key.
        peopleList.setItems(new ArrayList<>(
                (showOwners ? z.owners : z.members).entrySet()));

        button("Remove selected", rx, this.height - 50, colW, b -> {
            Map.Entry<String, String> e = peopleList.selectedItem();
            if (e != null) send(showOwners ? "OWNER_REMOVE" : "MEMBER_REMOVE", "", e.getKey());
        }).active = canEditList;
    }

    // ---- FLAGS --------------------------------------------------------------

    /** The message field and its Set button above the bottom row. */
    private void messageRow(String initial) {
        // Shared by the Flags tab and the rule tabs. It sits at height - 74, just above the bottom
        // button row.
        msgField = field(left, this.height - 74, pw - 40, initial);
        msgField.setHint(Component.literal("Default message"));
        // The key is resolved at press time through messageKey(). On the Flags tab with no flag
        // selected, nothing is sent.
        button("Set", left + pw - 38, this.height - 75, 38,
                b -> { String key = messageKey(); if (key != null) send("MSG", key, msgField.getValue()); });
    }

    /** The key whose message the edit field currently shows. */
    private String messageKey() {
        // On the Flags tab the key is the selected flag's key. On a rule tab it is the category's
        // enum name, which is the same key rules() looks up in z.messages.
        if (tab == 1) {
            Flag f = flagList.selectedItem();
            return f == null ? null : f.key;
        }
        return RuleCategory.values()[tab - 2].name();
    }

    private void flags(Zone z) {
        // Subtracting 94 reserves space for the message label, the message row and the bottom
        // buttons.
        flagList.setBounds(left, contentTop, pw, Math.max(40, this.height - 94 - contentTop));
        flagList.setItems(List.of(Flag.values()));
        // The selection is read right after setItems to prefill the message field. Later selection
        // changes update that field in mouseClicked.
        Flag sel = flagList.selectedItem();
        messageRow(sel == null ? "" : z.messages.getOrDefault(sel.key, ""));

        int half = (pw - 4) / 2;
        button("Allow / block selected", left, this.height - 50, half, b -> {
            Flag f = flagList.selectedItem();
            // Sends the inverse of the current state as "true" or "false".
            if (f != null) send("FLAG", f.key, String.valueOf(!z.allowed(f)));
        });
        button("Change who it applies to", left + half + 4, this.height - 50, half, b -> {
            Flag f = flagList.selectedItem();
            // Acts only on grouped flags, and sends the name of the next group in the cycle.
            if (f != null && f.grouped) send("FLAG_GROUP", f.key, z.group(f).next().name());
        });
    }

    // ---- PROTECTION RULES ---------------------------------------------------

    private void rules(Zone z, RuleCategory cat) {
        RuleSet rs = z.rule(cat);

        // The mode button takes 11/20 of the width. With pw 460 that is 253, leaving 203 for the
        // group button.
        int modeW = pw * 11 / 20;
        // Like the group button, this sends the target value (the next mode's name), not a toggle.
        button("Mode: " + rs.mode().label, left, contentTop, modeW,
                b -> send("MODE", cat.name(), rs.mode().next().name()));
        button("Applies to: " + rs.group().label, left + modeW + 4, contentTop,
                pw - modeW - 4,
                b -> send("RULE_GROUP", cat.name(), rs.group().next().name()));

        // The 38-pixel gap leaves room for the description line drawn at contentTop + 25.
        int listTop = contentTop + 38;
        entryList.setBounds(left, listTop, pw, Math.max(40, this.height - 94 - listTop));
        entryList.setItems(new ArrayList<>(rs.entries));

        messageRow(z.messages.getOrDefault(cat.name(), ""));

        // Three buttons with 4-pixel gaps. With pw 460, each is 150 wide and the row covers 458.
        int bw = (pw - 8) / 3;
        int by = this.height - 50;
        // The picker gets this screen as its parent, plus the category it adds entries to.
        button("Add...", left, by, bw, b ->
                minecraft.gui.setScreen(new PickerScreen(this, zoneName, cat)));
        button("Remove selected", left + bw + 4, by, bw, b -> {
            String sel = entryList.selectedItem();
            if (sel != null) send("REMOVE", cat.name(), sel);
        });
        button("Clear list", left + (bw + 4) * 2, by, bw, b -> send("CLEAR", cat.name(), ""));
    }

    // ---- RENDERING ----------------------------------------------------------

    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        // A full-screen dark fill with alpha 0xCC.
        ctx.fill(0, 0, this.width, this.height, 0xCC101018);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float delta) {
        super.extractRenderState(ctx, mouseX, mouseY, delta);
        Zone z = zone();
        ctx.centeredText(this.font, this.title, this.width / 2, top, 0xFFFFFFFF);
        // Matches rebuild returning early, since no widgets exist while the zone is missing.
        if (z == null) {
            ctx.centeredText(this.font, Component.literal("Loading..."), this.width / 2, this.height / 2, 0xFFAAAAAA);
            return;
        }

        if (tab == 0) {
            drawGeneral(ctx, mouseX, mouseY, z);
        } else if (tab == 1) {
            ctx.text(this.font, Component.literal("Flag"), left + 6, contentTop - 11, 0xFF888888, true);
            // Header positions at 5/9 and 7/9 match the row renderer's w * 5 / 9 and w * 7 / 9.
            // The list spans pw, so headers and rows line up.
            ctx.text(this.font, Component.literal("State"), left + pw * 5 / 9, contentTop - 11, 0xFF888888, true);
            ctx.text(this.font, Component.literal("Applies to"), left + pw * 7 / 9, contentTop - 11, 0xFF888888, true);
            flagList.render(ctx, mouseX, mouseY, (c, f, x, y, w, h, hover, sel) -> {
                boolean ok = z.allowed(f);
                c.text(this.font, Component.literal(f.label), x + 6, y + 5, 0xFFFFFFFF, true);
                c.text(this.font, Component.literal(ok ? "Allowed" : "Blocked"),
                        x + w * 5 / 9, y + 5, ok ? 0xFF55FF55 : 0xFFFF5555, true);
                if (f.grouped) c.text(this.font, Component.literal(z.group(f).label),
                        x + w * 7 / 9, y + 5, 0xFFAAAAAA, true);
            });
            ctx.text(this.font, Component.literal("Message when blocked (select a flag):"),
                    left, this.height - 86, 0xFFAAAAAA, true);
        } else {
            RuleCategory cat = RuleCategory.values()[tab - 2];
            // The mode is read from the zone on each frame. Only the buttons are fixed at rebuild.
            RuleMode mode = z.rule(cat).mode();
            ctx.text(this.font, Component.literal(cat.description + ". " + mode.description),
                    left, contentTop + 25, 0xFFAAAAAA, true);
            RegistryUtil.Kind kind = RegistryUtil.kind(cat);
            entryList.render(ctx, mouseX, mouseY,
                    (c, value, x, y, w, h, hover, sel) -> drawEntry(c, kind, value, x, y, w));
            // In these two modes the list is still drawn, and the note at its bottom edge explains
            // that it has no effect.
            if (mode == RuleMode.ALLOW_ALL || mode == RuleMode.DENY_ALL) {
                ctx.centeredText(this.font,
                        Component.literal("The list is ignored in this mode."),
                        entryList.x + entryList.w / 2, entryList.y + entryList.h - 12, 0xFF777777);
            }
            ctx.text(this.font, Component.literal("Message when denied:"),
                    left, this.height - 86, 0xFFAAAAAA, true);
        }
    }

    private void drawGeneral(GuiGraphicsExtractor ctx, int mouseX, int mouseY, Zone z) {
        ctx.text(this.font, Component.literal("Priority: " + z.priority),
                left, contentTop + 6, 0xFFFFFFFF, true);
        int y = contentTop + 28;
        ctx.text(this.font, Component.literal("Message when entering:"), left, y, 0xFFAAAAAA, true);
        ctx.text(this.font, Component.literal("Message when leaving:"), left, y + 38, 0xFFAAAAAA, true);
        peopleList.render(ctx, mouseX, mouseY, (c, e, x, ry, w, h, hover, sel) ->
                c.text(this.font, Component.literal(e.getValue()), x + 4, ry + 4, 0xFFFFFFFF, true));

        // Any other shape is drawn as a box. The bounds are inclusive, hence the +1: minX 0 and
        // maxX 9 give 10.
        String shape = switch (z.shape()) {
            case GLOBAL -> "Whole dimension";
            case CYLINDER -> "Cylinder, radius " + z.radius;
            case POLYGON -> "Polygon, " + z.px.length + " points";
            default -> (z.maxX - z.minX + 1) + " x " + (z.maxY - z.minY + 1) + " x " + (z.maxZ - z.minZ + 1);
        };
        ctx.text(this.font, Component.literal(z.dimension + "  |  " + shape),
                left, this.height - 40, 0xFF777777, true);
    }

    private void drawEntry(GuiGraphicsExtractor c, RegistryUtil.Kind kind,
                           String value, int x, int y, int w) {
        String label = value;
        ItemStack icon = ItemStack.EMPTY;

        // An entry takes one of three forms: a tag starting with "#", a whole namespace ending in
        // ":*", or a plain id. Only a plain id that parses gets a registry name and an icon.
        if (value.startsWith("#")) {
            label = "Tag " + value;
        } else if (value.endsWith(":*")) {
            // Strips the trailing ":*", so "create:*" becomes the namespace "create".
            String modId = value.substring(0, value.length() - 2);
            label = "All from " + RegistryUtil.modName(modId);
        } else {
            // If tryParse returns null, the raw string stays as the label and no icon is drawn.
            Identifier id = Identifier.tryParse(value);
            if (id != null) {
                label = RegistryUtil.name(kind, id);
                icon = RegistryUtil.icon(kind, id);
            }
        }
        if (!icon.isEmpty()) c.item(icon, x + 2, y + 2);
        // When an icon is drawn at x + 2, the label moves to x + 24 to clear it.
        c.text(this.font, Component.literal(label), icon.isEmpty() ? x + 6 : x + 24, y + 6, 0xFFFFFFFF, true);

        // The raw id, right aligned.
        int vw = this.font.width(value);
        // The raw id is right aligned, 8 pixels in from the row's right edge.
        c.text(this.font, Component.literal(value), x + w - vw - 8, y + 6, 0xFF777777, true);
    }

    // ---- INPUT --------------------------------------------------------------

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mx = event.x(), my = event.y();
        int button = event.button();
        // The current tab's list gets the click before the widgets do. A click it consumes stops
        // there.
        if (tab == 0 && peopleList.mouseClicked(mx, my, button)) return true;
        // Selecting a flag loads that flag's stored message into the field, or an empty string if
        // it has none.
        if (tab == 1 && flagList.mouseClicked(mx, my, button)) {
            Zone z = zone();
            Flag f = flagList.selectedItem();
            // msgField is null until a Flags or rule tab has been built.
            if (z != null && f != null && msgField != null)
                msgField.setValue(z.messages.getOrDefault(f.key, ""));
            return true;
        }
        if (tab > 1 && entryList.mouseClicked(mx, my, button)) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double horizontal, double vertical) {
        // Scrolling goes to the list of the current tab: people on 0, flags on 1, entries on any
        // rule tab.
        boolean used = switch (tab) {
            case 0 -> peopleList.mouseScrolled(mx, my, vertical);
            case 1 -> flagList.mouseScrolled(mx, my, vertical);
            default -> entryList.mouseScrolled(mx, my, vertical);
        };
        return used || super.mouseScrolled(mx, my, horizontal, vertical);
    }

    @Override
    public void onClose() {
        // Returns to the screen passed to the constructor.
        minecraft.gui.setScreen(parent);
    }
}
