/*
 * Tests the Shared Inventory panel drawn over the inventory screen and holds the fixture the other
 * client tests reuse. group builds a two-member group through Play's server-side commands. The
 * tests then click and draw at GUI positions and check both the frame text and the group data on
 * the server.
 */
package com.quameren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quameren.Play;
import com.quameren.data.ManagedItem;
import com.quameren.data.SharedGroup;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.Rect2i;

class OverlayTest {
    /**
     * The same uuid Play gives a player on join, so these keys match the data the game stores.
     */
    static final UUID ALICE = Play.uuid("Alice"), BOB = Play.uuid("Bob");

    /** Alice and Bob in Alice's group, Alice with diamonds, stone and apples. */
    static Play group(Path dir) throws Exception {
        Play p = new Play(dir, "Alice");
        // The group id is read only after the invite, the command that gives Alice a group here.
        p.run("join Bob", "give Alice minecraft:diamond 5", "give Alice minecraft:stone 3", "give Alice minecraft:apple 2", "as Alice invite " + BOB);
        p.run("as Bob respond " + p.data().group(ALICE).id + " - 0 true");
        return p;
    }

    /**
     * Returns the mode name of the first managed item whose item id's text equals the given id, or
     * none when no stack of that id is managed.
     */
    static String mode(SharedGroup g, String item) { return g.items.stream().filter(m -> m.stack.m_41720_().toString().equals(item)).map(m -> m.mode.name()).findFirst().orElse("none"); }

    @Test
    void panelShowsTakesRecallsDepositsAndFilters(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        p.run("as Alice deposit SHARED - 0");
        String closed = p.run("inventory", "draw 386 101");
        assertTrue(closed.contains("tooltip 386,101 Open Shared Inventory | Hold and drag to move"), closed);
        // The exclusion area checked at the end starts at 384,99, yet 385,100 gets no tooltip
        // while 386,101 does.
        assertFalse(closed.contains("Search items...") || p.run("draw 385 100").contains("tooltip"), closed);
        String open = p.run("click 390 105", "draw 58 135");
        assertTrue(open.contains("text 52,99 Search items...") && open.contains("item 56,133 minecraft:diamond x5"), open);
        assertTrue(open.contains("tooltip 58,135 Diamond | SHARED | Owner: Alice"), open);

        // The next two inventory slots, stone then apple, are clicked: shift with the left button,
        // then the right button alone. The modes checked below show what each click deposited.
        p.run("shift on", "click 258 241", "shift off", "click 276 241 1");
        SharedGroup g = p.data().group(ALICE);
        assertEquals(List.of("SHARED", "SHOWCASE", "RECALLABLE"), List.of(mode(g, "minecraft:diamond"), mode(g, "minecraft:stone"), mode(g, "minecraft:apple")));
        // Items keep deposit order, so index 2 is the apple.
        ManagedItem apple = g.items.get(2);
        p.run("as Bob take " + apple.id);
        // Panel slots step 18 pixels, so 58, 76 and 94 hover the first three managed items.
        String lent = p.run("draw 94 135");
        assertTrue(lent.contains("tooltip 94,135 Apple | RECALLABLE | Owner: Alice | Held by: Bob | Remaining: 2"), lent);

        // Clicks on panel slots take items back out; afterwards Alice holds her five diamonds
        // again and one managed item remains.
        p.run("click 58 135", "click 76 135");
        assertTrue(p.run("inv Alice").contains("slot 0: minecraft:diamond x5"));
        String inv = p.run("inv Bob", "inv Alice");
        assertTrue(!inv.contains("apple x2 {") && inv.contains("minecraft:apple x2"), inv);
        assertEquals(1, g.items.size());

        p.run("click 242 241", "click 260 241");
        // The click at 100,100 lands in the search field so the typed text reaches it; app keeps
        // the apple and drops the stone.
        String found = p.run("click 100 100", "type app", "draw");
        assertTrue(found.contains("text 52,99 app") && found.contains("item 56,133 minecraft:apple") && !found.contains("minecraft:stone"), found);
        // With the panel open, the reported area is still only the 22-pixel button square at
        // 384,99.
        assertEquals(new Rect2i(384, 99, 22, 22), QuameRenOverlay.jeiExclusionArea((InventoryScreen) p.game.client.f_91080_));
    }

    @Test
    void navOpensEachScreenAndClosingDropsTheState(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        // The nav button at x 58 keeps the inventory screen, as the next check shows.
        p.run("inventory", "click 390 105", "draw", "click 58 250");
        String[] screens = {"InvitePlayersScreen", "ItemRequestsScreen", "ActivityLogScreen", "LostAndFoundScreen"};
        assertTrue(p.run("draw").contains("screen InventoryScreen"));
        for (int i = 0; i < 4; i++) {
            // i = 3 gives x 92 + 3 * 34 = 194, the Lost & Found button.
            String s = p.run("click " + (92 + i * 34) + " 250", "draw");
            assertTrue(s.contains("screen " + screens[i]), s);
            String back = p.run("esc", "draw");
            // Escape returns to the inventory with the panel shut, so the loop reopens it before
            // each button.
            assertTrue(back.contains("screen InventoryScreen") && !back.contains("text 56,121 Shared Inventory"), back);
            p.run("click 390 105", "draw");
        }
        assertTrue(p.run("click 160 250", "draw").contains("Alice created the Shared Inventory."));
        // After the screens have been shown, ownerName resolves Bob's uuid to his name.
        assertEquals("Bob", ClientSnapshotHandler.ownerName(BOB));
    }
}
