/*
 * Checks two sub-screens opened from the panel's nav row at y 250 by reading rendered frames. The
 * log test deposits three stacks and checks order, icons, times, search and scrolling. The Lost &
 * Found test fills Alice's lost list directly, then pages through it and claims stacks, checking
 * the player's inventory and the shared list after each claim.
 */
package com.quameren.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quameren.Play;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

class LogAndLostTest {
    @Test
    void activityLogNewestFirstWithIconTimeSearchAndScroll(@TempDir Path dir) throws Exception {
        Play p = OverlayTest.group(dir);
        p.run("as Alice deposit SHARED - 0", "as Alice deposit SHARED - 1", "as Alice deposit SHARED - 2");
        // x 160 is the third nav button in the 34-pixel step from 92 that OverlayTest walks, and
        // it opens the log.
        String log = p.run("inventory", "click 390 105", "draw", "click 160 250", "draw");
        // log.get(5) is read as the newest entry, the apple deposit, and its HH:mm time must sit
        // just under that line, at y 122 against 109.
        String hhmm = new SimpleDateFormat("HH:mm").format(new Date(p.data().group(OverlayTest.ALICE).log.get(5).time()));
        assertTrue(log.contains("screen ActivityLogScreen") && log.contains("item 213,111 minecraft:apple x1") && log.contains("text 235,109 Alice added Apple x2 as SHARED."), log);
        // The creation entry is the oldest, so it stays out of view until the list is scrolled.
        assertTrue(log.contains("text 235,122 " + hhmm) && log.contains("text 235,147 Alice added Stone x3 as SHARED.") && !log.contains("created"), log);
        // A negative amount scrolls down; after two steps stone is the top entry and the creation
        // line shows at y 261.
        String down = p.run("scroll 300 200 -1", "scroll 300 200 -1", "draw");
        assertTrue(down.contains("text 235,109 Alice added Stone") && down.contains("text 213,261 Alice created the Shared Inventory."), down);
        // Typing BOB still finds Bob, so the search ignores case; entries with no item start their
        // text at x 213, where item entries put their icon and shift the text to 235.
        String bob = p.run("click 200 80", "type BOB", "draw");
        assertTrue(bob.contains("text 213,109 Bob accepted the invitation.") && bob.contains("text 213,147 Alice invited Bob.") && !bob.contains("added"), bob);
        assertTrue(p.run("click 300 305", "draw").contains("screen InventoryScreen"));
    }

    @Test
    void lostAndFoundPagesClaimsAndEmpties(@TempDir Path dir) throws Exception {
        Play p = new Play(dir, "Alice");
        List<ItemStack> lost = new ArrayList<>();
        // Thirty-six dirt stacks with counts 1 to 36, then a diamond stack as the 37th.
        for (int i = 0; i < 36; i++) lost.add(new ItemStack(Items.DIRT, i + 1));
        lost.add(new ItemStack(Items.DIAMOND, 3));
        p.data().globalLost.put(OverlayTest.ALICE, lost);
        String first = p.run("inventory", "click 390 105", "draw", "click 194 250", "draw 232 147");
        // A page holds 36 stacks, 9 columns by 4 rows on a 20-pixel pitch: dirt x1 at 231,146 and
        // dirt x36 at 391,206, so the diamond goes to page 2.
        assertTrue(first.contains("screen LostAndFoundScreen") && first.contains("item 231,146 minecraft:dirt x1") && first.contains("item 391,206 minecraft:dirt x36") && first.contains("text 305,237 1 / 2"), first);
        assertTrue(first.contains("tooltip 232,147 Dirt | Click to claim") && !first.contains("diamond"), first);
        // The button at 390,235 goes to the next page, and the one at 240,240 goes back.
        String second = p.run("click 390 235", "draw");
        assertTrue(second.contains("item 231,146 minecraft:diamond x3") && second.contains("text 305,237 2 / 2"), second);
        assertTrue(p.run("click 240 240", "draw").contains("text 305,237 1 / 2"));
        p.run("click 390 235", "click 232 147");
        assertTrue(p.run("inv Alice").contains("minecraft:diamond x3"));
        // Claiming the only stack on page 2 leaves 36, one page, so the screen is back on page 1.
        String back = p.run("draw");
        assertTrue(back.contains("item 231,146 minecraft:dirt x1") && back.contains("Done"), back);
        p.run("click 232 147");
        // The claim shrinks the very list given to globalLost: 37 minus the diamond and dirt x1
        // leaves 35.
        assertTrue(p.run("inv Alice").contains("minecraft:dirt x1") && lost.size() == 35);
        p.data().globalLost.remove(OverlayTest.ALICE);
        // With Alice's entry removed, reopening the screen shows the empty message instead of a
        // grid.
        assertTrue(p.run("click 300 240", "click 390 105", "draw", "click 194 250", "draw").contains("Lost & Found is empty."));
        assertTrue(p.run("click 300 240", "draw").contains("screen InventoryScreen"));
    }
}
