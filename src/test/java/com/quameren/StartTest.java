/*
 * Plays a short session as Alice in a temporary folder through Play's text commands and checks
 * chat, slots and drawn frames. It then stops the game and starts a second one on the same folder
 * to prove the player list was saved.
 */
package com.quameren;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @Test
    void startsPlaysAndLoadsTheWorldBack(@TempDir Path dir) throws Exception {
        Play play = new Play(dir, "Alice");
        String out = play.run("join Bob", "give Alice minecraft:diamond 5", "inv Alice", "inventory", "draw");
        assertTrue(out.contains("Bob joined: " + Play.uuid("Bob")), out);
        assertTrue(out.contains("slot 0: minecraft:diamond x5"), out);
        assertTrue(out.contains("screen InventoryScreen") && out.contains("item 240,239 minecraft:diamond x5"), out);
        // The game is stopped before the second Play opens the same folder, so the reload reads
        // what this run wrote.
        play.game.stop();

        Play again = new Play(dir, "Alice");
        assertTrue(again.data().knownPlayers.containsKey(Play.uuid("Bob")));
        // No command here puts Alice in a group, so the opened panel shows the Social hint instead
        // of items.
        assertTrue(again.run("inventory", "click 390 105", "draw").contains("Open Social to create or join a group."));
    }
}
