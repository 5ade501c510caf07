/*
 * Tests of the item actions: deposit, take, recall with its queued and scan-driven completion, the
 * periodic location scan, and claiming from Lost & Found. Each test builds a world in a temporary
 * directory and moves items with give, split, carry, move, toss, chest and open commands. It then
 * checks the ManagedItem records (stack, holder, locationType, lastKnownCount), the inventories
 * printed by "inv", the Lost & Found lists and the group log.
 */
package com.quameren;

import static com.quameren.Jobs.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quameren.data.ManagedItem;
import com.quameren.data.QuameRenData;
import com.quameren.data.SharedGroup;
import com.quameren.data.ShareMode;

import net.minecraft.nbt.CompoundTag;

class ItemJobsTest {
    @Test
    void depositMovesTheStackIntoANewGroup(@TempDir Path dir) throws Exception {
        Play p = new Play(dir, "Zed");
        // "give" puts the 5 diamonds in slot 0, and the deposit names that slot. With no group
        // yet, Bob's first deposit creates one.
        String out = p.run("join Bob", "give Bob minecraft:diamond 5", "as Bob deposit SHARED x 0");
        ManagedItem m = g(p, "Bob").items.get(0);
        assertEquals("5 minecraft:diamond", m.stack.toString());
        assertEquals(ShareMode.SHARED, m.mode);
        assertEquals("", p.run("inv Bob"));
        has(out, "\"mode\":\"SHARED\",\"count\":5,\"location\":\"SHARED_INVENTORY\"");
        assertEquals("Bob created the Shared Inventory.\nBob added Diamond x5 as SHARED.", log(g(p, "Bob")));
    }

    @Test
    void depositTakesBackLentCopiesSecuresOrphansAndStopsAt54(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        SharedGroup g = g(p, "Bob");
        // Trace: Carol borrows all 64 and 24 are removed from her copy, so 40 come back and the
        // record's stack shrinks to 40.
        ManagedItem m = deposit(p, "Bob", "minecraft:diamond", 64, "RECALLABLE");
        p.run("as Carol take " + m.id);
        inv(p, "Carol").m_8020_(0).m_41774_(24);
        String out = p.run("as Carol deposit SHARED x 0");
        assertNull(m.holder);
        assertEquals("40 minecraft:diamond", m.stack.toString());
        // The returned stack keeps no tag, unlike the tagged copy Carol held.
        assertFalse(m.stack.m_41782_());
        assertEquals("SHARED_INVENTORY", m.locationType);
        has(out, "\"holder\":\"\",\"mode\":\"RECALLABLE\",\"count\":40");
        has(log(g), "Carol returned Diamond x40 to Shared Inventory for Bob.");
        p.run("as Carol take " + m.id);
        // Splitting 15 off leaves 25 in slot 0 and 15 in slot 1. Depositing both slots brings the
        // record back to 40, not two records.
        split(p, "Carol", 0, "Carol", 1, 15);
        p.run("as Carol deposit SHARED x 0", "as Carol deposit SHARED x 1");
        assertEquals("40 minecraft:diamond", m.stack.toString());

        p.run("as Carol take " + m.id);
        // Removing the record by hand leaves Carol's copy untracked. Depositing it then sends the
        // 40 to Bob instead of adding to the group.
        g.items.remove(m);
        has(p.run("as Carol deposit SHARED x 0"), "[chat Carol] Tracked Recallable item was secured for Bob.");
        assertEquals("slot 0: minecraft:diamond x40\n", p.run("inv Bob"));
        assertEquals(List.of(), g.items);

        // 54 single-dirt deposits fill the group. The 55th is refused and its dirt stays in
        // Carol's slot 0.
        for (int i = 0; i < 54; i++) p.run("give Carol minecraft:dirt", "as Carol deposit SHARED x 0");
        has(p.run("give Carol minecraft:dirt", "as Carol deposit SHARED x 0", "inv Carol"), "[chat Carol] Shared Inventory is full.", "slot 0: minecraft:dirt x1");
        assertEquals(54, g.items.size());
    }

    @Test
    void takeMovesSharedItemsAndLendsRecallableOnes(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        ManagedItem apple = deposit(p, "Carol", "minecraft:apple", 10, "SHARED"), dia = deposit(p, "Bob", "minecraft:diamond", 5, "RECALLABLE");
        // Taking a SHARED item hands it over for good. Taking a RECALLABLE one lends a copy tagged
        // with the record id and the owner, which tag and holder show below.
        String out = p.run("as Bob take " + apple.id, "as Carol take " + dia.id);
        assertEquals("slot 0: minecraft:apple x10\n", p.run("inv Bob"));
        CompoundTag tag = inv(p, "Carol").m_8020_(0).m_41783_();
        assertEquals(dia.id, tag.m_128342_(QuameRenData.ITEM_ID));
        assertEquals(Play.uuid("Bob"), tag.m_128342_(QuameRenData.ITEM_OWNER));
        assertEquals(Play.uuid("Carol"), dia.holder);
        has(out, "\"holder\":\"Carol\",\"mode\":\"RECALLABLE\",\"count\":5,\"location\":\"PLAYER_INVENTORY\"");
        has(log(g(p, "Bob")), "Bob took Apple x10.\nCarol borrowed Diamond x5 from Bob.");
        // Only the lent diamond still has a record; the apple's was removed by the take.
        assertEquals(List.of(dia), g(p, "Bob").items);
    }

    @Test
    void takeKeepsShowcaseForItsOwnerWithdrawsUntaggedAndRefusesAFullInventory(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        ManagedItem show = deposit(p, "Bob", "minecraft:diamond", 5, "SHOWCASE"), rec = deposit(p, "Bob", "minecraft:apple", 6, "RECALLABLE");
        fill(p, "Bob");
        // Carol may not take a showcase item at all. Bob's own takes fail while every slot is
        // full, and both records stay unchanged.
        String out = p.run("as Carol take " + show.id, "as Bob take " + show.id, "as Bob take " + rec.id);
        has(out, "[chat Carol] Only the owner can remove this Showcase item.", "[chat Bob] Your inventory is full.");
        assertEquals(List.of(show, rec), g(p, "Bob").items);
        assertNull(rec.holder);
        // Tossing slots 0 and 1 frees exactly the two slots the takes then fill.
        p.run("toss Bob 0", "toss Bob 1", "as Bob take " + show.id, "as Bob take " + rec.id);
        has(p.run("inv Bob"), "slot 0: minecraft:diamond x5\n", "slot 1: minecraft:apple x6\n");
        assertEquals(List.of(), g(p, "Bob").items);
        // The owner taking his own Recallable is logged as a withdrawal, not a loan.
        has(log(g(p, "Bob")), "Bob took Diamond x5.\nBob withdrew owned Recallable Apple x6.");
    }

    @Test
    void whatDoesNotFitInATakeGoesToLostAndFound(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        ManagedItem dirt = deposit(p, "Bob", "minecraft:dirt", 64, "SHARED");
        p.run("give Carol minecraft:dirt 40");
        // Slot 0 holds 40 dirt and every other slot is filled. The 64 taken top slot 0 up by 24,
        // and the other 40 go to Lost & Found.
        fill(p, "Carol");
        has(p.run("as Carol take " + dirt.id, "inv Carol"), "[chat Carol] Dirt was moved to Lost & Found: inventory was full", "slot 0: minecraft:dirt x64\n");
        assertEquals("[40 minecraft:dirt]", p.data().globalLost.get(Play.uuid("Carol")).toString());
    }

    @Test
    void recallGathersLentCopiesFromEverywhereAndTellsHowManyWereConsumed(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        SharedGroup g = g(p, "Bob");
        ManagedItem d = deposit(p, "Bob", "minecraft:diamond", 64, "RECALLABLE");
        p.run("as Carol take " + d.id, "chest 5 64 5", "chest 6 64 6");
        // Trace: the 64 borrowed are spread out by four splits of 10, leaving 24 in Carol's slot
        // 0; removing 4 then leaves 20. The carry, the toss and Dave's chest move scatter the
        // rest, so the recall must gather 60 from Carol's inventory and cursor, a dropped entity,
        // Dave and a chest.
        split(p, "Carol", 0, "Carol", 1, 10); split(p, "Carol", 0, "Carol", 2, 10); split(p, "Carol", 0, "Dave", 0, 10); split(p, "Carol", 0, "Dave", 1, 10);
        inv(p, "Carol").m_8020_(0).m_41774_(4);
        p.run("carry Carol 28", "toss Carol 2", "open Dave 5 64 5", "move Dave 55 0", "as Bob recall " + d.id);
        assertEquals("slot 0: minecraft:diamond x60\n", p.run("inv Bob"));
        // Closing the menus afterwards shows that nothing carried was handed back.
        assertEquals("", p.run("inv Carol", "inv Dave", "close Dave", "close Carol", "inv Carol"));
        assertEquals(List.of(), p.game.server.m_129783_().entities);
        assertTrue(p.game.server.m_129783_().m_7702_(new net.minecraft.core.BlockPos(5, 64, 5)).getCapability(net.minecraftforge.common.capabilities.ForgeCapabilities.ITEM_HANDLER).orElse(null).getStackInSlot(0).m_41619_());
        has(log(g), "4 item(s) were consumed; 60 item(s) were recovered.");

        ManagedItem a = deposit(p, "Bob", "minecraft:apple", 6, "RECALLABLE"), s = deposit(p, "Bob", "minecraft:stone", 3, "RECALLABLE");
        // The apple copy sits in a closed chest when recalled. The stone was never lent, so its
        // recall returns the full stack at once.
        p.run("as Carol take " + a.id, "open Carol 6 64 6", "move Carol 54 0", "close Carol", "as Bob recall " + a.id, "as Bob recall " + s.id);
        has(p.run("inv Bob"), "minecraft:apple x6\n", "minecraft:stone x3\n");
        assertEquals(List.of(), g.items);
        has(log(g), "The full Apple stack was recalled.");
    }

    @Test
    void aQueuedRecallCompletesWhenAChestOpenOrAScanFindsIt(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        p.run("chest 1 64 1");
        // Each pair is an item and the step that should complete its queued recall. First Dave
        // opens the chest; then 20 ticks let the scan run.
        for (String[] run : new String[][] {{"minecraft:apple", "open Dave 1 64 1"}, {"minecraft:stone", "tick 20"}}) {
            ManagedItem m = deposit(p, "Bob", run[0], 5, "RECALLABLE");
            // Carol puts the copy in the chest and Dave swaps it out of the chest and logs off.
            // Bob's recall is therefore queued, and it stays pending after Dave logs back in.
            p.run("as Carol take " + m.id, "open Carol 1 64 1", "move Carol 54 0", "close Carol", "open Dave 1 64 1", "move Dave 0 54", "close Dave", "quit Dave");
            has(p.run("as Bob recall " + m.id, "join Dave"), "[chat Bob] Recall queued.");
            assertTrue(m.pendingRecall);
            assertEquals("PENDING_RECALL", m.locationType);
            p.run(run[1], "close Dave");
            assertEquals(List.of(), g(p, "Bob").items, run[1]);
        }
        has(p.run("inv Bob"), "minecraft:apple x5\n", "minecraft:stone x5\n");
        assertEquals("", p.run("inv Dave"));
    }

    @Test
    void everyTwentyTicksTheScanTellsWhereALentItemIs(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        ManagedItem m = deposit(p, "Bob", "minecraft:diamond", 64, "RECALLABLE");
        // Trace: 10 plus 9 ticks is 19, one short of a scan. So lastKnownCount is still 64
        // although only 60 remain.
        p.run("as Carol take " + m.id, "chest 0 64 0", "tick 10");
        inv(p, "Carol").m_8020_(0).m_41774_(4);
        p.run("tick 9");
        assertEquals(64, m.lastKnownCount);
        // Each row gives a command, the locationType and the holder the next scan should report.
        // After Dave quits, the holder stays Dave with UNKNOWN_BUT_OWNED.
        String[][] steps = {{"tick 1", "PLAYER_INVENTORY", "Carol"}, {"carry Carol 27", "PLAYER_CURSOR", "Carol"},
            {"close Carol", "PLAYER_INVENTORY", "Carol"}, {"open Carol 0 64 0", "OPEN_CONTAINER", "Carol"}, {"close Carol", "CLOSED_CONTAINER", "Carol"},
            {"open Dave 0 64 0", "PLAYER_INVENTORY", "Dave"}, {"quit Dave", "UNKNOWN_BUT_OWNED", "Dave"}, {"join Dave", "PLAYER_INVENTORY", "Dave"},
            {"toss Dave 0", "DROPPED_ENTITY", "Dave"}};
        for (String[] step : steps) {
            p.run(step[0]);
            // After opening, Carol moves the copy into the chest and Dave moves it out again, so
            // later rows find it where the row expects.
            if (step[0].startsWith("open Carol")) p.run("move Carol 54 0");
            if (step[0].startsWith("open Dave")) p.run("move Dave 0 54", "close Dave");
            p.run("tick 20");
            assertEquals(step[1], m.locationType, step[0]);
            assertEquals(Play.uuid(step[2]), m.holder, step[0]);
            assertEquals(60, m.lastKnownCount, step[0]);
        }
        has(p.run("as Bob refresh"), "\"holder\":\"Dave\",\"mode\":\"RECALLABLE\",\"count\":60,\"location\":\"DROPPED_ENTITY\"");
    }

    @Test
    void claimMovesLostAndFoundIntoTheInventoryAndKeepsTheRestInPlace(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        ManagedItem d = deposit(p, "Bob", "minecraft:diamond", 64, "RECALLABLE"), a = deposit(p, "Bob", "minecraft:apple", 5, "RECALLABLE");
        fill(p, "Bob");
        // With Bob full, both recalls land in his Lost & Found, diamond first.
        has(p.run("as Bob recall " + d.id, "as Bob recall " + a.id), "[chat Bob] Diamond was moved to Lost & Found: recall");
        assertEquals("[64 minecraft:diamond, 5 minecraft:apple]", p.data().globalLost.get(Play.uuid("Bob")).toString());
        // The toss frees one slot and the 30 given diamonds fill it. Claiming entry 0 adds 34 to
        // reach 64, and 64 - 34 leaves 30 in Lost & Found.
        String out = p.run("toss Bob 0", "give Bob minecraft:diamond 30", "as Bob claim x x 0");
        assertEquals("[30 minecraft:diamond, 5 minecraft:apple]", p.data().globalLost.get(Play.uuid("Bob")).toString());
        has(out, "\"lost\":[{\"index\":0,\"name\":\"Diamond\",\"count\":30");
        // The second toss frees slot 1. All 5 apples fit, so entry 1 is removed entirely.
        p.run("toss Bob 1", "as Bob claim x x 1");
        has(p.run("inv Bob"), "slot 0: minecraft:diamond x64\n", "slot 1: minecraft:apple x5\n");
        assertEquals("[30 minecraft:diamond]", p.data().globalLost.get(Play.uuid("Bob")).toString());
    }
}
