/*
 * Writes the client settings file before the game starts, then drives the Shared Inventory button
 * through clicks and checks both the tooltips it draws and what it writes back to that file.
 */
package com.quameren.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quameren.Play;

/** Its own class: the button reads its settings file once per JVM. */
class ButtonSettingsTest {
    @Test
    void readsLocksUnlocksResetsAndSavesItsPlace(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("config/shared-inventory-client.properties");
        Files.createDirectories(file.getParent());
        // With custom=true and x=0, y=0 the button sits at the top-left corner, so its tooltip is
        // found at 3,3 instead of the usual spot near 386,101.
        Files.writeString(file, "locked=true\ncustom=true\nx=0\ny=0\n");
        Play p = new Play(dir, "Alice");
        String locked = p.run("inventory", "draw 3 3");
        assertTrue(locked.contains("tooltip 3,3 Open Shared Inventory | Shift + Right-click to unlock"), locked);
        assertTrue(p.run("click 3 3", "draw").contains("text 56,121 Shared Inventory"), "a locked button still opens the panel");

        // The third click argument is the mouse button; shift plus button 1 flips the lock and
        // keeps custom=true, so the saved place survives unlocking.
        assertTrue(p.run("shift on", "click 3 3 1").contains("[action bar Alice] Shared Inventory button unlocked"));
        assertTrue(Files.readString(file).contains("locked=false") && Files.readString(file).contains("custom=true"));
        // Without shift the same right-click resets the place instead, moving the button back to
        // its default spot and writing custom=false.
        assertTrue(p.run("shift off", "click 3 3 1").contains("[action bar Alice] Shared Inventory button position reset"));
        // The tooltip says Close because the panel opened by the earlier left click is still open.
        assertTrue(p.run("draw 386 101").contains("tooltip 386,101 Close Shared Inventory | Hold and drag"));
        assertTrue(Files.readString(file).contains("custom=false"));
        assertTrue(p.run("shift on", "click 386 101 1").contains("[action bar Alice] Shared Inventory button locked"));
        assertTrue(Files.readString(file).contains("locked=true"));
    }
}
