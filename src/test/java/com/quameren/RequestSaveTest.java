/*
 * Tests of requests and of saving. They cover announcing, contributing, completing and cancelling
 * requests, the per-member and per-group limits, and how Lost & Found absorbs items that do not
 * fit. The last test saves the data, starts a second Play on the same directory, and checks that
 * the reloaded data serialises identically.
 */
package com.quameren;

import static com.quameren.Jobs.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quameren.data.ItemRequest;
import com.quameren.data.ManagedItem;
import com.quameren.data.SharedGroup;

import net.minecraft.nbt.CompoundTag;

class RequestSaveTest {
    @Test
    void aRequestIsAnnouncedAnsweredAndCompletedAtTheAmountAsked(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        String out = p.run("as Bob request_create minecraft:dirt x 20");
        ItemRequest r = g(p, "Bob").requests.get(0);
        // Only other members get the request toast. Dave is outside the group and Bob is the
        // requester.
        has(out, "-> Carol: RequestToastS2C[requestId=" + r.id + ", requesterUuid=" + BOB + ", requesterName=Bob, itemId=minecraft:dirt, itemName=Dirt, remaining=20]");
        assertFalse(out.contains("-> Dave: RequestToastS2C") || out.contains("-> Bob: RequestToastS2C"), out);
        out = p.run("give Carol minecraft:dirt 30", "as Carol request_give " + r.id + " x 8");
        assertEquals(8, r.delivered);
        has(out, "-> Carol: ToastS2C[title=Items delivered, message=You gave Dirt x8", "-> Bob: ToastS2C[title=Request contribution, message=Carol gave Dirt x8");
        // A count of 0 gives what is still needed: 20 - 8 = 12, which completes the request. The
        // second give is then refused, and Carol keeps 30 - 8 - 12 = 10.
        out = p.run("as Carol request_give " + r.id + " x 0", "as Carol request_give " + r.id + " x 0");
        assertTrue(r.completed);
        assertEquals(20, r.delivered);
        has(out, "-> Bob: ToastS2C[title=Request completed, message=Carol gave Dirt x12", "[chat Carol] This request is no longer active.");
        assertEquals("slot 0: minecraft:dirt x20\n", p.run("inv Bob"));
        assertEquals("slot 0: minecraft:dirt x10\n", p.run("inv Carol"));
        has(log(g(p, "Bob")), "Bob requested Dirt x20.\nCarol contributed Dirt x8 to Bob's request.\nCarol contributed Dirt x12 to Bob's request.");

        p.run("as Bob request_create minecraft:apple x 5", "as Carol request_give " + r.id + " x 0");
        fill(p, "Bob");
        // Bob is full, so Carol's 3 apples go to his Lost & Found and the request stays open at 3
        // of 5. The give to the completed request is refused.
        out = p.run("give Carol minecraft:apple 3", "as Carol request_give " + g(p, "Bob").requests.get(1).id + " x 0", "as Carol request_give " + r.id + " x 0");
        assertEquals("[3 minecraft:apple]", p.data().globalLost.get(Play.uuid("Bob")).toString());
        assertFalse(g(p, "Bob").requests.get(1).completed);
        has(out, "[chat Carol] This request is no longer active.");
        has(p.run("as Carol request_give " + g(p, "Bob").requests.get(1).id + " x 0"), "[chat Carol] You do not have this item.");

        p.run("toss Bob 0");
        ManagedItem d = deposit(p, "Bob", "minecraft:diamond", 5, "RECALLABLE");
        p.run("as Carol take " + d.id, "as Bob request_create minecraft:diamond x 5");
        // A lent copy does not count as having the item. Carol's tagged diamonds stay with her.
        has(p.run("as Carol request_give " + g(p, "Bob").requests.get(2).id + " x 0", "inv Carol"), "[chat Carol] You do not have this item.", "minecraft:diamond x5 {QuameRenRecallId");
    }

    @Test
    void requestLimitsAndWhoMayCancel(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        SharedGroup g = g(p, "Bob");
        has(p.run("as Dave request_create minecraft:dirt x 1", "as Carol request_create minecraft:bogus x 1"),
            "[chat Dave] Join or create a Shared Inventory first.", "[chat Carol] Unknown item.");
        // This fills the group to seven members. Dave is already online and only joins the group.
        for (String name : List.of("Dave", "Eve", "Finn", "Gus", "Hal")) {
            if (!name.equals("Dave")) p.run("join " + name);
            p.run("as Bob invite " + Play.uuid(name), "as " + name + " respond " + g.id + " x 0 true");
        }
        p.run("as Bob request_create minecraft:dirt x 0", "as Bob request_create minecraft:dirt x 20000");
        // Requested amounts are clamped: 0 becomes 1 and 20000 becomes 9999.
        assertEquals(List.of(1, 9999), g.requests.stream().map(r -> r.requested).toList());
        for (String name : List.of("Bob", "Carol", "Dave", "Eve", "Finn", "Gus"))
            for (int i = name.equals("Bob") ? 2 : 0; i < 5; i++) p.run("as " + name + " request_create minecraft:dirt x 1");
        assertEquals(30, g.requests.size());
        has(p.run("as Hal request_create minecraft:dirt x 1", "as Carol request_create minecraft:dirt x 1"),
            "[chat Hal] This group already has 30 active requests.", "[chat Carol] You already have 5 active requests.");
        assertEquals(30, g.requests.size());

        // Indexes 0 to 4 are Bob's, so 5 and 6 are Carol's first two requests.
        ItemRequest carols = g.requests.get(5), carols2 = g.requests.get(6);
        // Dave is neither owner nor requester, so his cancel is ignored. The owner and the
        // requester may cancel.
        p.run("as Dave request_cancel " + carols.id);
        assertFalse(carols.cancelled);
        p.run("as Bob request_cancel " + carols.id, "as Carol request_cancel " + carols2.id);
        assertTrue(carols.cancelled && carols2.cancelled);
        has(log(g), "Bob cancelled the request for minecraft:dirt with 1 remaining.\nCarol cancelled the request for minecraft:dirt with 1 remaining.");
        // Cancelled requests stay in the list but no longer count toward the cap, so Hal's request
        // is accepted as the 31st.
        p.run("as Hal request_create minecraft:dirt x 1");
        assertEquals(31, g.requests.size());
    }

    @Test
    void savedDataIsWrittenWhenTheWorldSavesAndReadBackAtTheNextStart(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        SharedGroup g = g(p, "Bob");
        ManagedItem lent = deposit(p, "Bob", "minecraft:diamond", 5, "RECALLABLE");
        p.run("give Carol minecraft:apple 2");
        inv(p, "Carol").m_8020_(0).m_41784_().m_128359_("Name", "Lucky");
        // This builds varied state to survive the reload: a named showcase apple and a lent
        // diamond left in a closed chest. It also adds a pending invite to Dave, Carol's request,
        // and Carol going offline.
        p.run("as Carol deposit SHOWCASE x 0", "as Carol take " + lent.id, "chest 0 64 0", "open Carol 0 64 0", "move Carol 54 0", "close Carol",
            "as Bob invite " + DAVE, "as Carol request_create minecraft:dirt x 3", "give Bob minecraft:dirt 3", "quit Carol");
        // Carol is offline when her request completes, so the 3 dirt go to her Lost & Found.
        p.run("as Bob request_give " + g.requests.get(0).id + " x 0");
        for (int i = 0; i < 500; i++) g.addLog("line " + i);
        // The data is serialised before stop so it can be compared with what the next start reads
        // back.
        String saved = p.data().m_7176_(new CompoundTag()).toString();
        p.game.stop();
        assertTrue(Files.readString(dir.resolve("world/data/shared_inventory_data.dat")).contains("line 499"));

        // The same directory is reused, so this start reads the file written by stop.
        Play again = new Play(dir, "Zed");
        assertEquals(saved, again.data().m_7176_(new CompoundTag()).toString());
        SharedGroup back = g(again, "Bob");
        assertEquals(List.of(Play.uuid("Bob"), Play.uuid("Carol")), List.copyOf(back.members));
        assertEquals("CLOSED_CONTAINER", back.items.get(0).locationType);
        assertEquals(Play.uuid("Carol"), back.items.get(0).holder);
        assertEquals("{Name:\"Lucky\"}", back.items.get(1).stack.m_41783_().toString());
        assertEquals(500, back.log.size());
        assertEquals("line 0", back.log.get(0).text());
        assertTrue(back.requests.get(0).completed);
        assertEquals(List.of(back.id), List.copyOf(again.data().invites.get(Play.uuid("Dave"))));
        assertEquals("[3 minecraft:dirt]", again.data().globalLost.get(Play.uuid("Carol")).toString());
        assertEquals(List.of("Zed", "Bob", "Carol", "Dave"), List.copyOf(again.data().knownPlayers.values()));
    }
}
