/*
 * Drives the item requests screen. A request is listed, and another is created by browsing and
 * filtering items and then cancelled. The first is then filled through the contribution screen.
 * Last, a fresh screen is fed a snapshot directly. Each click is checked against both the drawn
 * frame and the request data on the server.
 */
package com.quameren.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quameren.Play;
import com.quameren.data.ItemRequest;

class RequestsTest {
    @Test
    void requestCancelContributeAndBrowse(@TempDir Path dir) throws Exception {
        Play p = OverlayTest.group(dir);
        p.run("as Bob request_create minecraft:gold_ingot - 10", "give Alice minecraft:ender_pearl 2");
        String list = p.run("inventory", "click 390 105", "draw", "click 126 250", "draw");
        // Another player's row carries a + button at x 440 for contributing.
        assertTrue(list.contains("screen ItemRequestsScreen") && list.contains("text 210,96 Bob - Gold Ingot") && list.contains("text 210,106 0 / 10") && list.contains("text 440,101 +"), list);

        String browse = p.run("click 400 60", "draw");
        assertTrue(browse.contains("text 210,112 Apple") && browse.contains("text 210,122 minecraft:apple") && !browse.contains("Stone"), browse);
        // One scroll step down brings Diamond to the top row where Apple was.
        assertTrue(p.run("scroll 300 150 -1", "draw").contains("text 210,112 Diamond"));
        String pearl = p.run("click 250 85", "type pearl", "click 400 85", "type 3x", "draw");
        // The amount field started at 1: typing 3 made 13, and the filter refused the x, so 13
        // stays.
        assertTrue(pearl.contains("text 210,112 Ender Pearl") && !pearl.contains("Apple") && pearl.contains("text 399,86 13"), pearl);
        // Clicking the Ender Pearl row creates the request, stored second after Bob's.
        String mine = p.run("click 250 115", "draw");
        ItemRequest r = p.data().group(OverlayTest.ALICE).requests.get(1);
        assertEquals("minecraft:ender_pearl 13", r.item + " " + r.requested);
        // Alice's own row shows x at x 440, where other players' rows show +.
        assertTrue(mine.contains("text 210,123 Alice - Ender Pearl") && mine.contains("text 440,128 x"), mine);
        // Clicking her row at y 125 cancels it.
        p.run("click 250 125");
        assertTrue(r.cancelled);

        p.run("click 250 100");
        assertTrue(p.run("draw").contains("screen ItemRequestsScreen"), "+ stays shut without the item");
        p.run("give Alice minecraft:gold_ingot 4");
        String give = p.run("click 250 100", "draw");
        // The amount starts at the smaller of what Alice has and what is still wanted: 4 of 10
        // here, and 6 of 20 later.
        assertTrue(give.contains("screen RequestContributionScreen") && give.contains("You have: 4   Remaining: 10") && give.contains("text 280,177 4"), give);
        // The button at 370,215 backs out without delivering, and the one at 260,215 delivers.
        assertTrue(p.run("click 370 215", "draw").contains("screen ItemRequestsScreen"));
        assertEquals(0, p.data().group(OverlayTest.ALICE).requests.get(0).delivered);
        p.run("click 250 100", "click 260 215");
        assertEquals(4, p.data().group(OverlayTest.ALICE).requests.get(0).delivered);
        String after = p.run("give Alice minecraft:gold_ingot 20", "draw");
        assertTrue(after.contains("screen ItemRequestsScreen") && after.contains("4 / 10"), after);
        String six = p.run("click 250 100", "draw");
        assertTrue(six.contains("text 280,177 6"), six);
        // Typing 0 after the 6 would make 60; either way only the 6 still wanted leave, so Alice
        // keeps 20 - 6 = 14 and the request completes.
        p.run("click 290 180", "type 0", "click 260 215");
        assertTrue(p.run("inv Alice").contains("minecraft:gold_ingot x14") && p.data().group(OverlayTest.ALICE).requests.get(0).completed);
        assertTrue(p.run("click 320 295", "draw").contains("screen InventoryScreen"));

        // The screen is built from an empty JSON object, and the one-request snapshot then fills
        // it without reopening.
        ItemRequestsScreen screen = new ItemRequestsScreen(null, "{}");
        p.game.client.m_91152_(screen);
        screen.updateSnapshot("{\"playerId\":\"a\",\"requests\":[{\"id\":\"r\",\"requester\":\"Bob\",\"requesterId\":\"b\",\"item\":\"minecraft:dirt\",\"name\":\"Dirt\",\"delivered\":0,\"requested\":5,\"remaining\":5,\"cancelled\":false}]}");
        assertTrue(p.run("draw").contains("text 210,96 Bob - Dirt"));
    }
}
