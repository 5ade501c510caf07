/*
 * Runs the game for tests: run passes each command line to exec and returns everything printed
 * meanwhile. data reads the mod's saved data from the server, and uuid gives a name's offline-mode
 * UUID.
 */
package com.quameren;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import com.quameren.data.QuameRenData;

import example.StandInGame;

/** Drives the stand-in game as its standard input would, and returns what it printed. */
public final class Play {
    public final StandInGame game;

    public Play(Path dir, String name) throws Exception { game = new StandInGame(dir, name); }

    public String run(String... lines) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // System.out is restored in finally even when exec throws.
        try { for (String l : lines) game.exec(l); } finally { System.setOut(old); }
        return out.toString(StandardCharsets.UTF_8);
    }

    public QuameRenData data() { return QuameRenData.get(game.server); }

    /**
     * This is the version 3 UUID of "OfflinePlayer:" plus the name.
     */
    public static UUID uuid(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }
}
