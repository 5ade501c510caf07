/*
 * Checks the request card drawn at the top of the screen: it appears shortly after a request,
 * gives on left click, opens the contribution screen on right click, and is followed by a delivery
 * card.
 */
package com.quameren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quameren.Play;
import com.quameren.data.SharedGroup;

class ToastTest {
    @Test
    void requestCardsGiveOnLeftClickAndOpenContributionOnRightClick(@TempDir Path dir) throws Exception {
        Play p = new Play(dir, "Alice");
        p.run("join Bob", "give Bob minecraft:dirt", "as Bob deposit SHARED - 0");
        SharedGroup g = p.data().group(Play.uuid("Bob"));
        // Alice joins Bob's group with no invitation: she is added to both the member set and the
        // player-to-group map.
        g.members.add(OverlayTest.ALICE);
        p.data().playerGroup.put(OverlayTest.ALICE, g.id);
        p.run("as Bob request_create minecraft:gold_ingot - 10", "as Bob request_create minecraft:gold_ingot - 5", "draw");
        // The card is checked on a draw made after a 400 ms wait, not on the draw issued with the
        // requests.
        Thread.sleep(400);
        String card = p.run("draw");
        assertTrue(card.contains("text 271,11 Item Request") && card.contains("text 271,23 Bob requested Gold Ingot ...") && card.contains("item 251,14 minecraft:gold_ingot x1") && card.contains("text 382,17 Give"), card);
        // There are two requests, yet only one card is drawn at a time.
        assertEquals(1, card.split("Item Request").length - 1, card);
        // Without gold the Give button at 390,20 changes nothing; once Alice has seven, the same
        // click gives all seven to the first request, which wanted ten.
        p.run("click 390 20");
        assertEquals(0, g.requests.get(0).delivered);
        Thread.sleep(4000);
        p.run("give Alice minecraft:gold_ingot 7", "click 390 20");
        assertEquals(7, g.requests.get(0).delivered);

        p.run("inventory", "draw");
        Thread.sleep(400);
        String next = p.run("draw");
        // Once the first card is gone, the second request, x5, takes its place.
        assertTrue(next.contains("text 271,23 Bob requested Gold Ingot x5"), next);
        p.run("give Alice minecraft:gold_ingot 3", "click 390 20 1");
        String give = p.run("draw");
        // The contribution screen offers 3 of the remaining 5, and no card is drawn over it.
        assertTrue(give.contains("screen RequestContributionScreen") && give.contains("You have: 3   Remaining: 5") && !give.contains("Item Request"), give);
        assertTrue(p.run("click 370 215", "draw").contains("screen InventoryScreen"));

        Thread.sleep(400);
        String delivered = p.run("draw");
        // The delivery card reports the seven given by the earlier left click.
        assertTrue(delivered.contains("text 255,11 Items delivered") && delivered.contains("text 255,23 You gave Gold Ingot x7"), delivered);
    }
}
