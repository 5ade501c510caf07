/*
 * Tests the Social screen, opened from the panel's first nav button. There the player answers
 * invitations, invites online players, filters the list and leaves or removes members. Rows are
 * found with at, which stacks header and row heights from y 102. Results are checked in tooltips
 * and in the server's invite and group data.
 */
package com.quameren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quameren.Play;

class SocialTest {
    static final UUID ALICE = Play.uuid("Alice");

    /** Opens Social from the overlay's panel. */
    static String social(Play p) { return p.run("inventory", "click 390 105", "draw", "click 92 250", "draw"); }
    /** The middle of the action button on the n-th entry (headers are 19 high, rows 28). */
    static String at(int headers, int rows) { return "436 " + (102 + headers * 19 + rows * 28 + 10); }

    @Test
    void invitationsSectionsMarksInviteAndLeave(@TempDir Path dir) throws Exception {
        Play p = new Play(dir, "Alice");
        p.run("join Bob", "join Carl", "join Dave", "join Erin", "quit Erin", "as Bob invite " + ALICE, "as Carl invite " + ALICE);
        // Bob's online row text is at y 206, the same as at(2, 2) = 102 + 38 + 56 + 10, the first
        // row under the second header.
        String s = social(p);
        for (String t : new String[] {"text 187,107 Invitations", "Invite from Bob", "Invite from Carl", "Online", "text 215,206 Bob", "Carl", "Dave"})
            assertTrue(s.contains(t), t + "\n" + s);
        // at(1, 1) is y 102 + 19 + 28 + 10 = 159, Carl's invitation; its button at x 436 drops the
        // invite without joining, leaving Bob's.
        p.run("click " + at(1, 1));
        assertTrue(p.data().invites.get(ALICE).size() == 1 && p.data().group(ALICE) == null);
        // Moving to x 413 on Bob's row hits the other button, which joins Bob's group.
        p.run("click " + at(1, 0).replace("436", "413"));
        assertEquals(Play.uuid("Bob"), p.data().group(ALICE).owner);
        String in = p.run("draw " + at(1, 0), "draw " + at(1, 1), "draw " + at(1, 2));
        for (String t : new String[] {"Shared Inventory owner", "Already in another Shared Inventory", "Invite to Shared Inventory", "Leave Shared Inventory"})
            assertTrue(in.contains(t), t + "\n" + in);
        // With no invitations left that header is gone, so at(1, n) now counts rows under the
        // single Online header.
        assertFalse(in.contains("Invitations"), in);
        p.run("click " + at(1, 2));
        assertTrue(p.run("draw " + at(1, 2)).contains("Invitation already sent - waiting for response"));
        // Alice is a member, not the owner, yet the invitation she sent brings Dave into the
        // group.
        p.run("as Dave respond " + p.data().group(ALICE).id + " - 0 true");
        assertTrue(p.run("draw " + at(1, 2)).contains("Member of your Shared Inventory"));
        // er matches only Erin, who quit and so is listed under Offline.
        String found = p.run("click 200 80", "type er", "draw");
        assertTrue(found.contains("Offline") && found.contains("Erin") && !found.contains("Dave"), found);

        String ask = p.run("click 200 280", "draw");
        assertTrue(ask.contains("screen ConfirmScreen") && ask.contains("Leave Shared Inventory?"), ask);
        // On the confirm screen x 400 at y 160 backs out to Social, and x 200 confirms.
        assertTrue(p.run("click 400 160", "draw").contains("screen InvitePlayersScreen"));
        // Confirming leaves the group and returns to the inventory, not to Social.
        assertTrue(p.run("click 200 280", "click 200 160", "draw").contains("screen InventoryScreen"));
        assertNull(p.data().group(ALICE));
        assertTrue(p.run("click 92 250", "click 300 302", "draw").contains("screen InventoryScreen"));
    }

    @Test
    void ownerRemovesAMemberAndTheListScrolls(@TempDir Path dir) throws Exception {
        Play p = new Play(dir, "Alice");
        for (String n : new String[] {"Bob", "Carl", "Dave", "Erin", "Finn", "Gus", "Hal"}) p.run("join " + n);
        p.run("as Alice invite " + Play.uuid("Bob"));
        p.run("as Bob respond " + p.data().group(ALICE).id + " - 0 true");
        String s = social(p);
        assertTrue(p.run("draw " + at(1, 0)).contains("Remove from Shared Inventory"), s);
        // The owner's button on a member's row removes him, so Bob ends with no group.
        p.run("click " + at(1, 0));
        assertNull(p.data().group(Play.uuid("Bob")));
        String down = p.run("scroll 300 200 -1", "scroll 300 200 -1", "draw");
        // Two steps down move every row up 47 pixels: Carl from 159 to 112 and Hal, the seventh
        // row, from 299 to 252.
        assertTrue(down.contains("text 215,112 Carl") && down.contains("text 215,252 Hal"), down);
        // The same two steps back return Bob to 131, the unscrolled at(1, 0).
        assertTrue(p.run("scroll 300 200 1", "scroll 300 200 1", "draw").contains("text 215,131 Bob"));
    }

    @Test
    void theLastRowScrollsIntoViewWhenTheListIsBarelyTallerThanTheView(@TempDir Path dir) throws Exception {
        Play p = new Play(dir, "Alice");
        for (String n : new String[] {"Bob", "Carl", "Dave", "Erin", "Finn"}) p.run("join " + n);
        p.run("quit Erin", "quit Finn", "as Alice invite " + Play.uuid("Bob"));
        p.run("as Bob respond " + p.data().group(ALICE).id + " - 0 true");
        social(p);
        // Erin and Finn quit, so they form an Offline section below three online rows, and one
        // step down must bring Finn, the last row, into view.
        String down = p.run("scroll 300 200 -1", "draw");
        assertTrue(down.contains("Finn"), down);
    }
}
