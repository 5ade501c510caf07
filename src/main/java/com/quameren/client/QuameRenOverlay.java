/*
 * Draws a shared-inventory panel beside the player's inventory screen and turns clicks on it into
 * network requests. One State per InventoryScreen lives in a weak map, and bind must run before
 * render, click or toggle do anything, since each returns early without a State. JSON snapshots
 * arrive through onSnapshot and are stored only for the screen currently shown. Both render and
 * click read that JSON through filtered, so a click lands on the same item it was drawn as. Item
 * cells send recall or take requests, and the player's own occupied slots send deposit requests.
 */
package com.quameren.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quameren.QuameRenMod;
import com.quameren.data.QuameRenData;
import com.quameren.data.ShareMode;
import com.quameren.network.NetworkHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class QuameRenOverlay {
    private static final ResourceLocation CHEST = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/container/generic_54.png");
    private static final ResourceLocation ICONS = ResourceLocation.fromNamespaceAndPath(QuameRenMod.MOD_ID, "textures/gui/shared_inventory_icons.png");
    /**
     * NAV_TOTAL is 27*5 + 7*4 = 163, so NAV_START is (176 - 163) / 2 = 6, which centres the five
     * nav buttons. NAV_Y puts them 3 pixels below the 126-pixel panel.
     */
    private static final int W = 176, H = 126, NAV_Y = 129, NAV_W = 27, NAV_GAP = 7, NAV_TOTAL = NAV_W * 5 + NAV_GAP * 4, NAV_START = (W - NAV_TOTAL) / 2;
    /**
     * Weak keys let a discarded screen's State be collected even if close() is never called.
     */
    private static final Map<InventoryScreen, State> STATES = new WeakHashMap<>();

    /**
     * computeIfAbsent keeps an existing State's open flag and data when the same screen is bound
     * again; only the search box is replaced.
     */
    public static void bind(InventoryScreen screen, EditBox search) {
        State s = STATES.computeIfAbsent(screen, k -> new State());
        s.search = search;
        layout(screen, s);
        s.search.m_94194_(s.open);
    }
    public static void close(InventoryScreen screen) { STATES.remove(screen); }
    /**
     * A refresh is requested only when opening, so the panel's data is renewed each time it is
     * shown.
     */
    public static void toggle(InventoryScreen screen) {
        State s = STATES.get(screen);
        if (s == null) return;
        s.open = !s.open;
        s.search.m_94194_(s.open);
        layout(screen, s);
        if (s.open) NetworkHandler.request("refresh", "", "", 0, false);
    }
    /**
     * Applies only while the current screen is an InventoryScreen with a State. Malformed or
     * non-object JSON is dropped and leaves the previous data in place.
     */
    public static void onSnapshot(String json) {
        if (!(Minecraft.m_91087_().f_91080_ instanceof InventoryScreen screen)) return;
        State s = STATES.get(screen);
        if (s == null) return;
        try { s.data = JsonParser.parseString(json).getAsJsonObject(); } catch (Exception ignored) {}
    }

    /**
     * The panel sits 8 pixels left of the inventory, clamped to x = 4. For example, guiLeft 100
     * gives 100 - 176 - 8 = -84, which becomes 4.
     */
    private static int px(InventoryScreen screen) { return Math.max(4, screen.getGuiLeft() - W - 8); }
    /**
     * The minimum of 22 keeps the search box, placed 21 pixels higher by layout, at y = 1 or
     * below.
     */
    private static int py(InventoryScreen screen) { return Math.max(22, screen.getGuiTop() + 18); }
    private static int openX(InventoryScreen screen) { return DraggableQuameRenButton.x(screen); }
    private static int openY(InventoryScreen screen) { return DraggableQuameRenButton.y(screen); }
    private static void layout(InventoryScreen screen, State s) {
        s.search.m_252865_(px(screen));
        s.search.m_253211_(py(screen) - 21);
    }

    public static void render(InventoryScreen screen, GuiGraphics g, int mx, int my) {
        State s = STATES.get(screen);
        if (s == null) return;
        // Drag release is checked every frame before drawing, and a true result toggles the panel.
        if (DraggableQuameRenButton.updateAndRelease(screen, mx, my)) toggle(screen);
        drawOpenButton(screen, g, s, mx, my);
        if (!s.open) return;
        int x = px(screen), y = py(screen);
        g.m_280163_(CHEST, x, y, 0.0F, 0.0F, W, H, 256, 256);
        g.m_280056_(screen.getMinecraft().f_91062_, "Shared Inventory", x + 8, y + 6, 0x404040, false);
        // Without inGroup a hint is centred at x + 88, half of W, in place of the grid.
        if (bool(s.data, "inGroup")) renderItems(screen, g, s, x, y, mx, my);
        else g.m_280137_(screen.getMinecraft().f_91062_, "Open Social to create or join a group.", x + 88, y + 58, 0x404040);
        s.search.m_88315_(g, mx, my, 0.0F);
        drawNav(g, x, y, mx, my);
    }

    private static void drawOpenButton(InventoryScreen screen, GuiGraphics g, State s, int mx, int my) {
        int x = openX(screen), y = openY(screen);
        boolean hov = hit(mx, my, x, y, DraggableQuameRenButton.SIZE, DraggableQuameRenButton.SIZE);
        // Colour priority: dragging, then open, then hovered, then idle.
        int c = DraggableQuameRenButton.dragging() ? 0xff4b78a8 : s.open ? 0xff315985 : hov ? 0xff4a4a4a : 0xff373737;
        bevel(g, x, y, DraggableQuameRenButton.SIZE, DraggableQuameRenButton.SIZE, c);
        drawLinkChest(g, x, y);
        if (DraggableQuameRenButton.dragging()) {
            // Four one-pixel strips form a highlight frame from x-1 to x+19 while dragging.
            g.m_280509_(x - 1, y - 1, x + 19, y, 0xff69a8e8);
            g.m_280509_(x - 1, y + 18, x + 19, y + 19, 0xff69a8e8);
            g.m_280509_(x - 1, y, x, y + 18, 0xff69a8e8);
            g.m_280509_(x + 18, y, x + 19, y + 18, 0xff69a8e8);
        }
        if (hov && !DraggableQuameRenButton.dragging()) {
            List<Component> lines = new ArrayList<>();
            // The tooltip text is split on newlines into one Component per line.
            for (String line : DraggableQuameRenButton.tooltip(s.open).split("\\n")) lines.add(Component.m_237113_(line));
            g.m_280677_(screen.getMinecraft().f_91062_, lines, Optional.empty(), mx, my);
        }
    }
    /**
     * Takes the 16x16 icon at the sheet origin of the 64x64 texture, inset one pixel.
     */
    private static void drawLinkChest(GuiGraphics g, int x, int y) {
        g.m_280163_(ICONS, x + 1, y + 1, 0.0F, 0.0F, 16, 16, 64, 64);
    }

    private static void drawNav(GuiGraphics g, int x, int y, int mx, int my) {
        String[] tips = {"Items", "Social", "Item Requests", "Activity Log", "Lost & Found"};
        for (int i = 0; i < 5; i++) {
            // For example, i = 2 gives bx = x + 6 + 2*34 = x + 74.
            int bx = x + NAV_START + i * (NAV_W + NAV_GAP), by = y + NAV_Y;
            boolean hov = hit(mx, my, bx, by, NAV_W, 18);
            bevel(g, bx, by, NAV_W, 18, hov ? 0xff315985 : 0xff3a3a3a);
            drawNavIcon(g, bx, by, i, 0xfff2f2f2);
            if (hov) g.m_280557_(Minecraft.m_91087_().f_91062_, Component.m_237113_(tips[i]), mx, my);
        }
    }
    private static void drawNavIcon(GuiGraphics g, int x, int y, int i, int c) {
        // Icon 0 of the sheet is the open button's chest, so nav icons start at 1
        int index = i + 1;
        // The sheet holds four icons per row; i = 3 gives index 4, so u = 0 and v = 16, the start
        // of the second row.
        int u = (index % 4) * 16;
        int v = (index / 4) * 16;
        g.m_280163_(ICONS, x + 5, y + 1, u, v, 16, 16, 64, 64);
    }

    public static boolean click(InventoryScreen screen, double mx, double my, int button) {
        State s = STATES.get(screen);
        if (s == null) return false;
        // The open button is tested before the open flag, so it reacts while the panel is closed.
        // Other buttons fall through.
        if (hit(mx, my, openX(screen), openY(screen), DraggableQuameRenButton.SIZE, DraggableQuameRenButton.SIZE)) {
            if (button == 0) { DraggableQuameRenButton.press(screen, mx, my); return true; }
            if (button == 1) { Minecraft.m_91087_().f_91074_.m_5661_(Component.m_237113_(DraggableQuameRenButton.rightClick(screen, Screen.m_96638_())), true); return true; }
        }
        if (!s.open) return false;
        int x = px(screen), y = py(screen);
        // Button 0 ("Items") opens nothing, but its click is still consumed. The other screens
        // receive ClientSnapshotHandler.latest() rather than this State's data.
        if (button == 0) for (int i = 0; i < 5; i++) {
            int bx = x + NAV_START + i * (NAV_W + NAV_GAP), by = y + NAV_Y;
            if (hit(mx, my, bx, by, NAV_W, 18)) {
                if (i == 1) Minecraft.m_91087_().m_91152_(new InvitePlayersScreen(screen, ClientSnapshotHandler.latest()));
                else if (i == 2) Minecraft.m_91087_().m_91152_(new ItemRequestsScreen(screen, ClientSnapshotHandler.latest()));
                else if (i == 3) Minecraft.m_91087_().m_91152_(new ActivityLogScreen(screen, ClientSnapshotHandler.latest()));
                else if (i == 4) Minecraft.m_91087_().m_91152_(new LostAndFoundScreen(screen, ClientSnapshotHandler.latest()));
                return true;
            }
        }
        // Returning false leaves the click for the search box.
        if (s.search.f_93624_ && s.search.m_5953_(mx, my)) return false;
        if (bool(s.data, "inGroup")) {
            List<JsonObject> items = filtered(s);
            // The 54 cap matches the 9x6 grid drawn by renderItems. For example, i = 10 is column
            // 1, row 1 at (x+26, y+36).
            for (int i = 0; i < Math.min(54, items.size()); i++) {
                int sx = x + 8 + (i % 9) * 18, sy = y + 18 + (i / 9) * 18;
                if (hit(mx, my, sx, sy, 16, 16)) {
                    JsonObject o = items.get(i);
                    // Recall needs a holder, ownership by this player and RECALLABLE mode. Take
                    // needs no holder. Any other cell swallows the click without a request.
                    if (!str(o, "holder").isEmpty() && str(o, "owner").equals(str(s.data, "player")) && str(o, "mode").equals("RECALLABLE")) NetworkHandler.request("recall", str(o, "id"), "", 0, false);
                    else if (str(o, "holder").isEmpty()) NetworkHandler.request("take", str(o, "id"), "", 0, false);
                    return true;
                }
            }
        }
        // Only clicks inside the inventory bounds are matched against slots.
        if (mx >= screen.getGuiLeft() && mx < screen.getGuiLeft() + screen.getXSize() && my >= screen.getGuiTop() && my < screen.getGuiTop() + screen.getYSize()) {
            for (Slot slot : screen.m_6262_().f_38839_) {
                int sx = screen.getGuiLeft() + slot.f_40220_, sy = screen.getGuiTop() + slot.f_40221_;
                // Only occupied slots whose container is the player's own inventory can deposit.
                if (hit(mx, my, sx, sy, 16, 16) && slot.f_40218_ == Minecraft.m_91087_().f_91074_.m_150109_() && slot.m_6657_()) {
                    // A right click gives RECALLABLE; otherwise the Screen modifier check picks
                    // SHOWCASE over SHARED. The slot's index travels as the numeric argument.
                    ShareMode mode = button == 1 ? ShareMode.RECALLABLE : Screen.m_96638_() ? ShareMode.SHOWCASE : ShareMode.SHARED;
                    NetworkHandler.request("deposit", mode.name(), "", slot.m_150661_(), false);
                    return true;
                }
            }
        }
        // Clicks on the panel or nav strip are consumed so they do not reach what lies beneath.
        // The 3-pixel gap between them is not consumed.
        return hit(mx, my, x, y, W, H) || hit(mx, my, x, y + NAV_Y, W, 18);
    }

    private static void renderItems(InventoryScreen screen, GuiGraphics g, State s, int x, int y, int mx, int my) {
        List<JsonObject> items = filtered(s);
        // Empty cells past the end of the list are skipped, so the chest texture shows through.
        for (int i = 0; i < 54; i++) {
            int sx = x + 8 + (i % 9) * 18, sy = y + 18 + (i / 9) * 18;
            if (i >= items.size()) continue;
            JsonObject o = items.get(i);
            ItemStack stack = stack(o);
            // Cell tint by mode: purple for SHOWCASE, amber for RECALLABLE, green otherwise.
            int c = switch (str(o, "mode")) { case "SHOWCASE" -> 0xaa9b59ff; case "RECALLABLE" -> 0xaaffb300; default -> 0xaa31c65a; };
            g.m_280509_(sx, sy, sx + 16, sy + 16, c);
            // Items that someone holds get an extra grey wash over their tint.
            if (!str(o, "holder").isEmpty()) g.m_280509_(sx, sy, sx + 16, sy + 16, 0x88444444);
            g.m_280480_(stack, sx, sy);
            g.m_280370_(screen.getMinecraft().f_91062_, stack, sx, sy);
            if (hit(mx, my, sx, sy, 16, 16)) {
                List<Component> tip = new ArrayList<>(InventoryScreen.m_280152_(Minecraft.m_91087_(), stack));
                tip.add(Component.m_237113_(str(o, "mode") + " | Owner: " + str(o, "owner")));
                // The holder and remaining count are added only when a holder is set.
                if (!str(o, "holder").isEmpty()) tip.add(Component.m_237113_("Held by: " + str(o, "holder") + " | Remaining: " + o.get("count").getAsInt()));
                g.m_280677_(screen.getMinecraft().f_91062_, tip, Optional.empty(), mx, my);
            }
        }
    }


    /**
     * Draws an amber frame around occupied slots of the player's own inventory whose stack carries
     * the tracked tag.
     */
    public static void renderTrackedPlayerItems(InventoryScreen screen, GuiGraphics g, int mx, int my) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        for (Slot slot : screen.m_6262_().f_38839_) {
            if (slot.f_40218_ != mc.f_91074_.m_150109_() || !slot.m_6657_()) continue;
            ItemStack stack = slot.m_7993_();
            // Only stacks that pass both checks on the QuameRenData.ITEM_ID key get the amber
            // frame.
            if (!stack.m_41782_() || !stack.m_41783_().m_128403_(QuameRenData.ITEM_ID)) continue;
            // The four strips form a one-pixel ring just outside the 16x16 slot.
            int x = screen.getGuiLeft() + slot.f_40220_, y = screen.getGuiTop() + slot.f_40221_;
            g.m_280509_(x - 1, y - 1, x + 17, y, 0xffffb300);
            g.m_280509_(x - 1, y + 16, x + 17, y + 17, 0xffffb300);
            g.m_280509_(x - 1, y, x, y + 16, 0xffffb300);
            g.m_280509_(x + 16, y, x + 17, y + 16, 0xffffb300);
        }
    }

    /**
     * Draws a dark shadow offset by (1,2), then the fill, then light top and left edges and dark
     * right and bottom edges.
     */
    private static void bevel(GuiGraphics g, int x, int y, int w, int h, int c) {
        g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, 0x88000000); g.m_280509_(x, y, x + w, y + h, c); g.m_280509_(x, y, x + w, y + 1, 0xff696969); g.m_280509_(x, y, x + 1, y + h, 0xff555555); g.m_280509_(x + w - 1, y, x + w, y + h, 0xff171717); g.m_280509_(x, y + h - 1, x + w, y + h, 0xff171717);
    }
    /**
     * The query is matched against each entry's whole JSON text, so owner, mode or nbt text can
     * match. A blank query keeps every item.
     */
    private static List<JsonObject> filtered(State s) { List<JsonObject> out = new ArrayList<>(); String q = s.search.m_94155_().trim().toLowerCase(); for (JsonElement e : arr(s.data, "items")) { JsonObject o = e.getAsJsonObject(); if (q.isBlank() || o.toString().toLowerCase().contains(q)) out.add(o); } return out; }
    /**
     * An unparsable or missing nbt string gives the empty stack, so only the tinted cell shows.
     */
    private static ItemStack stack(JsonObject o) { try { return ItemStack.m_41712_(TagParser.m_129359_(str(o, "nbt"))); } catch (Exception e) { return ItemStack.f_41583_; } }
    /**
     * Bounds are half-open: x is inside, and x + w is not.
     */
    private static boolean hit(double mx, double my, int x, int y, int w, int h) { return mx >= x && mx < x + w && my >= y && my < y + h; }
    /**
     * Absent keys give "", false or an empty array, so partial snapshots need no null checks.
     */
    private static String str(JsonObject o, String k) { return o.has(k) ? o.get(k).getAsString() : ""; }
    private static boolean bool(JsonObject o, String k) { return o.has(k) && o.get(k).getAsBoolean(); }
    private static JsonArray arr(JsonObject o, String k) { return o.has(k) ? o.getAsJsonArray(k) : new JsonArray(); }

    /**
     * A 22x22 square covering the open button plus a 2-pixel margin on each side.
     */
    public static Rect2i jeiExclusionArea(InventoryScreen screen) {
        int x = openX(screen), y = openY(screen);
        return new Rect2i(x - 2, y - 2, 22, 22);
    }

    /**
     * data starts as an empty object, so inGroup reads false until the first snapshot arrives.
     */
    private static final class State { boolean open; JsonObject data = new JsonObject(); EditBox search; }
}
