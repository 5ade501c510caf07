/*
 * Shows a centered panel that lists pending invitations and known players from a JSON snapshot. A
 * search box filters the list, and buttons invite, remove, accept, decline, leave or close. The
 * snapshot in data is the shared state: rebuildEntries flattens it into entries as section
 * headers, each followed by its rows. Drawing and click handling both walk the same scrolled slice
 * from visibleEntries, so row positions used for hit-testing match those drawn. Every action is
 * sent through NetworkHandler.request, and data is only replaced in updateSnapshot.
 */
package com.quameren.client;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quameren.QuameRenMod;
import com.quameren.network.NetworkHandler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public final class InvitePlayersScreen extends Screen {
    private static final ResourceLocation ICONS = ResourceLocation.fromNamespaceAndPath(QuameRenMod.MOD_ID, "textures/gui/shared_inventory_icons.png");
    private static final ResourceLocation PENDING_ICON = ResourceLocation.fromNamespaceAndPath(QuameRenMod.MOD_ID, "textures/gui/pending_invite.png");
    /**
     * W and H are the panel size in pixels. HEADER_H and ROW_H are the only two entry heights, and
     * every scroll and layout sum below adds these two values.
     */
    private static final int W = 300, H = 282, HEADER_H = 19, ROW_H = 28;
    private enum Kind { HEADER, INVITATION, PLAYER }
    /**
     * Header entries carry their text in header and have null data. Player and invitation entries
     * carry an empty header. The online flag is copied from the section, so rows in the Online
     * section get the green head frame.
     */
    private record Entry(Kind kind, String header, JsonObject data, boolean online) {}
    private final Screen parent;
    private JsonObject data = new JsonObject();
    private EditBox search;
    private final List<Entry> entries = new ArrayList<>();
    private int scroll;

    /**
     * The snapshot is parsed here, before any setup. The null check in updateSnapshot skips the
     * rebuild until f_96541_ is set, and setup rebuilds anyway.
     */
    public InvitePlayersScreen(Screen parent, String json) { super(Component.m_237113_("Shared Inventory Social")); this.parent = parent; updateSnapshot(json); }
    /**
     * If the JSON is invalid or its top level is not an object, the previous snapshot is kept and
     * nothing is rebuilt. Otherwise heads are captured again and entries rebuilt, which also
     * clamps the current scroll.
     */
    public void updateSnapshot(String json) { try { data = JsonParser.parseString(json).getAsJsonObject(); } catch (Exception ignored) { return; } if (f_96541_ != null) { PlayerHeadCache.captureOnlinePlayers(); rebuildEntries(); } }
    @Override protected void m_7856_() {
        // The panel is centered. For example, a width of 854 gives x = (854 - 300) / 2 = 277.
        int x = (f_96543_ - W) / 2, y = (f_96544_ - H) / 2;
        search = new EditBox(f_96547_, x + 16, y + 37, W - 32, 18, Component.m_237113_("Search players"));
        search.m_257771_(Component.m_237113_("Search players..."));
        // Every edit to the query resets scroll to the top before rebuilding, so a filtered list
        // always starts at its first entry.
        search.m_94151_(q -> { scroll = 0; rebuildEntries(); });
        m_142416_(search);
        PlayerHeadCache.captureOnlinePlayers();
        // Sends a refresh request, then builds entries at once from whichever snapshot is already
        // held.
        NetworkHandler.request("refresh", "", "", 0, false);
        rebuildEntries();
    }
    private void rebuildEntries() {
        entries.clear();
        // The query is trimmed and lowercased once. An empty query, or the search box not yet
        // existing, matches everything.
        String q = search == null ? "" : search.m_94155_().trim().toLowerCase(Locale.ROOT);
        List<JsonObject> invitations = new ArrayList<>(), online = new ArrayList<>(), offline = new ArrayList<>();
        if (data.has("invites")) for (JsonElement element : data.getAsJsonArray("invites")) {
            JsonObject o = element.getAsJsonObject();
            // Invitations are matched on the inviting owner's name, not on any player name.
            if (match(text(o, "owner"), q)) invitations.add(o);
        }
        if (data.has("online")) for (JsonElement element : data.getAsJsonArray("online")) {
            JsonObject o = element.getAsJsonObject();
            // The "online" array holds both online and offline players, split by each object's own
            // online flag. The viewer's own entry is dropped by comparing uuid to playerId. If
            // both keys are missing, both sides read as "" and the entry is dropped too.
            if (text(o, "uuid").equals(text(data, "playerId")) || !match(text(o, "name"), q)) continue;
            (bool(o, "online") ? online : offline).add(o);
        }
        // Names are sorted case-insensitively. Invitations keep the order they have in the
        // snapshot.
        Comparator<JsonObject> c = Comparator.comparing(o -> text(o, "name"), String.CASE_INSENSITIVE_ORDER);
        online.sort(c); offline.sort(c);
        addSection("Invitations", invitations, Kind.INVITATION, false);
        addSection("Online", online, Kind.PLAYER, true);
        addSection("Offline", offline, Kind.PLAYER, false);
        // Clamps after the list may have shrunk, so scroll never points past the last reachable
        // boundary.
        scroll = Math.min(scroll, maxScroll());
    }
    private void addSection(String name, List<JsonObject> list, Kind kind, boolean online) {
        // Empty sections add nothing, not even a header.
        if (list.isEmpty()) return;
        entries.add(new Entry(Kind.HEADER, name, null, online));
        for (JsonObject o : list) entries.add(new Entry(kind, "", o, online));
    }
    /**
     * The background, panel and title are drawn first, then the base class, then the list on top.
     * The list area runs from y+63 down to y+H-51 when in a group, leaving room for the Leave
     * button, or else down to y+H-27. That gives viewH = 168 or 192.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        int x = (f_96543_ - W) / 2, y = (f_96544_ - H) / 2;
        panel(g, x, y, W, H);
        g.m_280137_(f_96547_, "Shared Inventory Social", f_96543_ / 2, y + 14, 0xFFF2F2F2);
        super.m_88315_(g, mx, my, pt);
        int top = y + 63, bottom = y + H - (bool(data, "inGroup") ? 51 : 27), viewH = bottom - top;
        List<Entry> visible = visibleEntries(viewH);
        // This message also appears when the search filters every entry out, since that leaves
        // entries empty as well.
        if (entries.isEmpty()) { g.m_280137_(f_96547_, "No invitations or saved players yet.", f_96543_ / 2, y + 111, 0xFFB0B0B0); g.m_280137_(f_96547_, "Players appear after joining once.", f_96543_ / 2, y + 127, 0xFF777777); }
        int yy = top;
        for (Entry e : visible) {
            int eh = e.kind == Kind.HEADER ? HEADER_H : ROW_H;
            if (e.kind == Kind.HEADER) drawHeader(g, e.header, x, yy);
            else if (e.kind == Kind.INVITATION) drawInvitation(g, e.data, x, yy, mx, my);
            else drawPlayer(g, e.data, e.online, x, yy, mx, my);
            yy += eh;
        }
        // The scrollbar is drawn only when content is taller than the view. For example, one
        // header plus seven rows is 19 + 196 = 215, which is more than 192.
        int total = totalHeight(); if (total > viewH) scrollbar(g, x + W - 7, top, viewH, total, Math.min(scroll, total - viewH));
        if (bool(data, "inGroup")) button(g, x + 16, y + H - 47, W - 32, 18, "Leave Shared Inventory", inside(mx, my, x + 16, y + H - 47, W - 32, 18), 0xFF3B3B3B);
        button(g, x + W / 2 - 42, y + H - 23, 84, 17, "Done", inside(mx, my, x + W / 2 - 42, y + H - 23, 84, 17), 0xFF3B3B3B);
    }
    private void drawHeader(GuiGraphics g, String name, int x, int y) {
        g.m_280056_(f_96547_, name, x + 17, y + 5, 0xFFAAAAAA, false);
        // The divider starts 8 px after the header text and ends 17 px inside the panel's right
        // edge.
        int lx = x + 17 + f_96547_.m_92895_(name) + 8; g.m_280509_(lx, y + 9, x + W - 17, y + 10, 0xFF454545);
    }
    private void drawInvitation(GuiGraphics g, JsonObject o, int x, int y, int mx, int my) {
        int rx = x + 16, rw = W - 32; row(g, rx, y + 2, rw, 24, inside(mx, my, rx, y + 2, rw, 24));
        head(g, text(o, "ownerId"), rx + 6, y + 7, false);
        g.m_280056_(f_96547_, "Invite from " + text(o, "owner"), rx + 29, y + 10, 0xFFF2F2F2, false);
        // Accept and decline are 16 px squares with a 7 px gap. The click handler recomputes these
        // same offsets.
        int accept = rx + rw - 45, decline = rx + rw - 22;
        actionButton(g, accept, y + 6, 16, 16, Icon.CHECK, true, inside(mx, my, accept, y + 6, 16, 16), 0xFF3D6842);
        actionButton(g, decline, y + 6, 16, 16, Icon.CROSS, true, inside(mx, my, decline, y + 6, 16, 16), 0xFF744444);
        if (inside(mx, my, accept, y + 6, 16, 16)) g.m_280557_(f_96547_, Component.m_237113_("Accept invitation"), mx, my);
        if (inside(mx, my, decline, y + 6, 16, 16)) g.m_280557_(f_96547_, Component.m_237113_("Decline invitation"), mx, my);
    }
    private void drawPlayer(GuiGraphics g, JsonObject o, boolean online, int x, int y, int mx, int my) {
        int rx = x + 16, rw = W - 32; row(g, rx, y + 2, rw, 24, inside(mx, my, rx, y + 2, rw, 24));
        head(g, text(o, "uuid"), rx + 6, y + 7, online);
        g.m_280056_(f_96547_, text(o, "name"), rx + 29, y + 10, online ? 0xFFF2F2F2 : 0xFFAAAAAA, false);
        // Only INVITE and KICK draw active buttons. The other states are badges whose hover only
        // shows a tooltip.
        String a = action(o); int bx = rx + rw - 22;
        if (a.equals("INVITE")) { actionButton(g, bx, y + 6, 16, 16, Icon.PLUS, true, inside(mx, my, bx, y + 6, 16, 16), 0xFF365B72); if (inside(mx, my, bx, y + 6, 16, 16)) g.m_280557_(f_96547_, Component.m_237113_("Invite to Shared Inventory"), mx, my); }
        else if (a.equals("KICK")) { actionButton(g, bx, y + 6, 16, 16, Icon.MINUS, true, inside(mx, my, bx, y + 6, 16, 16), 0xFF744444); if (inside(mx, my, bx, y + 6, 16, 16)) g.m_280557_(f_96547_, Component.m_237113_("Remove from Shared Inventory"), mx, my); }
        else if (a.equals("OWNER")) { actionButton(g, bx, y + 6, 16, 16, Icon.CROWN, false, false, 0xFF7A6430); if (inside(mx, my, bx, y + 6, 16, 16)) g.m_280557_(f_96547_, Component.m_237113_("Shared Inventory owner"), mx, my); }
        else if (a.equals("MEMBER")) { actionButton(g, bx, y + 6, 16, 16, Icon.MEMBER, false, false, 0xFF365D3C); if (inside(mx, my, bx, y + 6, 16, 16)) g.m_280557_(f_96547_, Component.m_237113_("Member of your Shared Inventory"), mx, my); }
        else if (a.equals("PENDING")) { pendingButton(g, bx, y + 6, inside(mx, my, bx, y + 6, 16, 16)); if (inside(mx, my, bx, y + 6, 16, 16)) g.m_280557_(f_96547_, Component.m_237113_("Invitation already sent - waiting for response"), mx, my); }
        else { actionButton(g, bx, y + 6, 16, 16, Icon.LOCK, false, false, 0xFF3A3A3A); if (inside(mx, my, bx, y + 6, 16, 16)) g.m_280557_(f_96547_, Component.m_237113_("Already in another Shared Inventory"), mx, my); }
    }
    /**
     * Precedence runs as follows. The owner of the viewer's group is OWNER. Other same-group
     * members are KICK when the viewer owns the group, otherwise MEMBER. A player in another group
     * is OTHER. Anyone else is PENDING or INVITE. For example, sameGroup true, groupOwner false
     * and viewerOwner true gives KICK.
     */
    private String action(JsonObject o) {
        boolean same = bool(o, "sameGroup"), in = bool(o, "inGroup"), owner = bool(o, "groupOwner"), viewerOwner = bool(data, "viewerOwner");
        if (owner && same) return "OWNER"; if (same) return viewerOwner ? "KICK" : "MEMBER"; if (in) return "OTHER"; return bool(o, "invitePending") ? "PENDING" : "INVITE";
    }
    /**
     * Only button 0 triggers actions. Done is tested first, then Leave, then the list rows. Done
     * goes through the same close path that returns to parent.
     */
    @Override public boolean m_6375_(double mx, double my, int button) {
        int x = (f_96543_ - W) / 2, y = (f_96544_ - H) / 2;
        if (button == 0 && inside(mx, my, x + W / 2 - 42, y + H - 23, 84, 17)) { m_7379_(); return true; }
        if (button == 0 && bool(data, "inGroup") && inside(mx, my, x + 16, y + H - 47, W - 32, 18)) { confirmLeave(); return true; }
        // This must stay identical to the geometry in the drawing method, or clicks would land on
        // a different row than the one drawn.
        int top = y + 63, bottom = y + H - (bool(data, "inGroup") ? 51 : 27), viewH = bottom - top;
        int yy = top;
        for (Entry e : visibleEntries(viewH)) {
            int eh = e.kind == Kind.HEADER ? HEADER_H : ROW_H;
            if (e.kind == Kind.INVITATION) {
                int rw = W - 32, accept = x + 16 + rw - 45, decline = x + 16 + rw - 22;
                // Both answers send the invitation's group id, with true for accept and false for
                // decline. The screen itself does not change here.
                if (button == 0 && inside(mx, my, accept, yy + 6, 16, 16)) { NetworkHandler.request("respond", text(e.data, "group"), "", 0, true); return true; }
                if (button == 0 && inside(mx, my, decline, yy + 6, 16, 16)) { NetworkHandler.request("respond", text(e.data, "group"), "", 0, false); return true; }
            } else if (e.kind == Kind.PLAYER) {
                int bx = x + 16 + W - 32 - 22;
                // A click on a badge (OWNER, MEMBER, PENDING, OTHER) is consumed without sending
                // anything.
                if (button == 0 && inside(mx, my, bx, yy + 6, 16, 16)) {
                    String a = action(e.data);
                    if (a.equals("INVITE")) NetworkHandler.request("invite", text(e.data, "uuid"), "", 0, false);
                    else if (a.equals("KICK")) NetworkHandler.request("kick", text(e.data, "uuid"), "", 0, false);
                    return true;
                }
            }
            yy += eh;
        }
        // Clicks that hit no button are passed to the base class, which handles the search box.
        return super.m_6375_(mx, my, button);
    }
    /**
     * Each wheel step moves one row height (28). Scroll is clamped to 0 through maxScroll, so a
     * short list never scrolls.
     */
    @Override public boolean m_6050_(double mx, double my, double delta) { int max = maxScroll(); scroll = Math.max(0, Math.min(max, scroll + (delta < 0 ? ROW_H : -ROW_H))); return true; }
    /**
     * Gives the same list height as viewH in drawing: 192, or 168 when in a group.
     */
    private int contentHeight() { return H - (bool(data, "inGroup") ? 51 : 27) - 63; }
    /**
     * Entries are skipped whole, so the end is the first entry boundary from which the rest fits.
     */
    private int maxScroll() { int max = 0, rest = totalHeight(); for (Entry e : entries) { if (rest <= contentHeight()) break; int eh = e.kind == Kind.HEADER ? HEADER_H : ROW_H; max += eh; rest -= eh; } return max; }
    private int totalHeight() { int n = 0; for (Entry e : entries) n += e.kind == Kind.HEADER ? HEADER_H : ROW_H; return n; }
    /**
     * Entries that end at or above scroll are skipped whole, then entries are added while they
     * still fit in h. With a header (19) then a row (28) and scroll 28, the header is skipped, but
     * 19 + 28 > 28, so the row is shown from its top. Scroll values between boundaries therefore
     * snap to the next entry.
     */
    private List<Entry> visibleEntries(int h) {
        List<Entry> out = new ArrayList<>(); int skipped = 0, used = 0;
        for (Entry e : entries) { int eh = e.kind == Kind.HEADER ? HEADER_H : ROW_H; if (skipped + eh <= scroll) { skipped += eh; continue; } if (used + eh > h) break; out.add(e); used += eh; }
        return out;
    }
    /**
     * Confirming sends leave and returns to parent. Cancelling reopens this same instance, so its
     * snapshot and scroll are kept.
     */
    private void confirmLeave() { f_96541_.m_91152_(new ConfirmScreen(ok -> { if (ok) { NetworkHandler.request("leave", "", "", 0, false); f_96541_.m_91152_(parent); } else f_96541_.m_91152_(this); }, Component.m_237113_("Leave Shared Inventory?"), Component.m_237113_("Protected items will be returned or secured in Lost & Found."), Component.m_237113_("Leave"), Component.m_237113_("Cancel"))); }
    /**
     * Closing returns to the screen that opened this one.
     */
    @Override public void m_7379_() { f_96541_.m_91152_(parent); }
    @Override public boolean m_7043_() { return false; }

    private enum Icon { PLUS, MINUS, CHECK, CROSS, CROWN, MEMBER, LOCK }

    /**
     * Uses the same bevel as actionButton but in gold, with its own 16×16 texture instead of the
     * icon sheet. Hover swaps in fixed colors rather than calling lighter.
     */
    private static void pendingButton(GuiGraphics g, int x, int y, boolean hover) {
        int base = hover ? 0xFF806A35 : 0xFF66542C;
        g.m_280509_(x + 1, y + 2, x + 17, y + 18, 0x88000000);
        g.m_280509_(x, y, x + 16, y + 16, base);
        g.m_280509_(x, y, x + 16, y + 1, hover ? 0xFFE0BC67 : 0xFFA98B48);
        g.m_280509_(x, y, x + 1, y + 16, 0xFF806B39);
        g.m_280509_(x + 15, y, x + 16, y + 16, 0xFF171717);
        g.m_280509_(x, y + 15, x + 16, y + 16, 0xFF171717);
        g.m_280163_(PENDING_ICON, x, y, 0, 0, 16, 16, 16, 16);
    }

    private static void actionButton(GuiGraphics g, int x, int y, int w, int h, Icon icon, boolean active, boolean hover, int base) {
        // Only an active button lightens on hover. drawPlayer passes hover false for badges, so
        // their top edge also stays dark.
        int c = active && hover ? lighter(base) : base;
        g.m_280509_(x + 1, y + 2, x + w + 1, y + h + 2, 0x88000000);
        g.m_280509_(x, y, x + w, y + h, c);
        g.m_280509_(x, y, x + w, y + 1, hover ? 0xFF929292 : 0xFF676767);
        g.m_280509_(x, y, x + 1, y + h, 0xFF595959);
        g.m_280509_(x + w - 1, y, x + w, y + h, 0xFF171717);
        g.m_280509_(x, y + h - 1, x + w, y + h, 0xFF171717);
        drawIcon(g, x, y, icon, active ? 0xFFFFFFFF : 0xFFD0D0D0);
    }
    private static void drawIcon(GuiGraphics g, int x, int y, Icon icon, int c) {
        // The sheet is 64×64 with four 16 px cells per row. CROWN, index 10, maps to u = (10 % 4)
        // * 16 = 32 and v = (10 / 4) * 16 = 32.
        int index = switch (icon) { case PLUS -> 6; case MINUS -> 7; case CHECK -> 8; case CROSS -> 9; case CROWN -> 10; case MEMBER -> 11; case LOCK -> 12; };
        int u = (index % 4) * 16, v = (index / 4) * 16;
        g.m_280163_(ICONS, x, y, u, v, 16, 16, 64, 64);
    }
    private static void head(GuiGraphics g, String idText, int x, int y, boolean online) {
        // A missing or malformed id, such as "" from text, makes UUID.fromString throw. The head
        // is then skipped and the row draws with no icon.
        try { UUID id = UUID.fromString(idText); ResourceLocation skin = PlayerHeadCache.skin(id);
            int frame = online ? 0xFF477050 : 0xFF505050;
            g.m_280509_(x - 1, y - 1, x + 17, y + 17, 0xFF151515);
            g.m_280509_(x, y, x + 16, y + 16, frame);
            g.m_280509_(x + 1, y + 1, x + 15, y + 15, 0xFF242424);
            // Draws the 8×8 face at (8,8) and then its overlay layer at (40,8) from the 64×64
            // skin, both scaled up to 12×12.
            g.m_280411_(skin, x + 2, y + 2, 12, 12, 8, 8, 8, 8, 64, 64); g.m_280411_(skin, x + 2, y + 2, 12, 12, 40, 8, 8, 8, 64, 64);
            // A translucent black layer dims offline faces.
            if (!online) g.m_280509_(x + 2, y + 2, x + 14, y + 14, 0x3F000000);
        } catch (Exception ignored) {}
    }
    private static void panel(GuiGraphics g, int x, int y, int w, int h) { g.m_280509_(x + 4, y + 5, x + w + 4, y + h + 5, 0x66000000); g.m_280509_(x, y, x + w, y + h, 0xF31B1B1B); g.m_280509_(x, y, x + w, y + 2, 0xFF555555); g.m_280509_(x, y, x + 2, y + h, 0xFF4B4B4B); g.m_280509_(x + w - 2, y, x + w, y + h, 0xFF101010); g.m_280509_(x, y + h - 2, x + w, y + h, 0xFF101010); }

    /**
     * The method is static, so the label font is fetched from the client instance.
     */
    private static void button(GuiGraphics g, int x, int y, int w, int h, String text, boolean hover, int base) { int c = hover ? lighter(base) : base; g.m_280509_(x+1,y+2,x+w+1,y+h+2,0x88000000); g.m_280509_(x,y,x+w,y+h,c); g.m_280509_(x,y,x+w,y+1,hover?0xFF888888:0xFF626262); g.m_280509_(x,y,x+1,y+h,0xFF555555); g.m_280509_(x+w-1,y,x+w,y+h,0xFF171717); g.m_280509_(x,y+h-1,x+w,y+h,0xFF171717); g.m_280137_(Minecraft.m_91087_().f_91062_,text,x+w/2,y+5,0xFFF2F2F2); }
    private static void row(GuiGraphics g, int x, int y, int w, int h, boolean hover) { g.m_280509_(x, y, x+w, y+h, hover ? 0xFF404040 : 0xFF303030); g.m_280509_(x, y, x+w, y+1, hover ? 0xFF646464 : 0xFF4D4D4D); g.m_280509_(x, y, x+1, y+h, 0xFF474747); g.m_280509_(x+w-1, y, x+w, y+h, 0xFF191919); g.m_280509_(x, y+h-1, x+w, y+h, 0xFF181818); }
    /**
     * Thumb height is h*h/total with a minimum of 16. Its offset scales scroll over total-h. For
     * example, h=192 and total=300 give thumb 122 and max 108, so scroll 56 puts the thumb at
     * 70*56/108 = 36.
     */
    private static void scrollbar(GuiGraphics g, int x, int y, int h, int total, int scroll) { g.m_280509_(x,y,x+3,y+h,0xFF252525); int thumb=Math.max(16,h*h/Math.max(h,total)); int max=Math.max(1,total-h); int pos=(h-thumb)*scroll/max; g.m_280509_(x,y+pos,x+3,y+pos+thumb,0xFF777777); }
    /**
     * Adds 24 to each color channel, capped at 255, and forces full alpha. For example, 0xFF3B3B3B
     * becomes 0xFF535353.
     */
    private static int lighter(int c) { return 0xFF000000 | Math.min(255,((c>>16)&255)+24)<<16 | Math.min(255,((c>>8)&255)+24)<<8 | Math.min(255,(c&255)+24); }
    /**
     * Left and top edges are inside the rectangle; right and bottom edges are outside.
     */
    private static boolean inside(double mx,double my,int x,int y,int w,int h){return mx>=x&&mx<x+w&&my>=y&&my<y+h;}
    /**
     * A null object or missing key reads as "" or false, so absent snapshot fields fall back to
     * defaults. A blank query matches every string.
     */
    private static boolean match(String s,String q){return q.isBlank()||s.toLowerCase(Locale.ROOT).contains(q);} private static String text(JsonObject o,String k){return o!=null&&o.has(k)?o.get(k).getAsString():"";} private static boolean bool(JsonObject o,String k){return o!=null&&o.has(k)&&o.get(k).getAsBoolean();}
}
