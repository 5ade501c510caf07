/*
 * Tests of the group actions (invite, respond, kick, leave, the retry at login and the closing
 * snapshot), each run against a fresh world in a temporary directory. Every test drives the game
 * through Play with command lines, mostly "as <name> <action> ..." lines. It then checks the
 * printed text: "[chat X]" lines, "-> X: ...S2C[...]" packet lines and the "inv" listings. It also
 * checks the mod's data through Play.data() and the group log joined by Jobs.log. The Jobs.group
 * setup is shared by most tests: Bob owns a group that Carol joined, and Dave is online but in no
 * group.
 */
package com.quameren;

import static com.quameren.Jobs.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.quameren.data.ManagedItem;
import com.quameren.data.SharedGroup;

class GroupJobsTest {
    @Test
    void loginRemembersThePlayerRetriesTheirQueuedRecallAndSendsASnapshot(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        // The comparison is ordered, so knownPlayers must keep login order. Zed, the local player,
        // joins in the constructor before Bob, Carol and Dave.
        assertEquals(List.of("Zed", "Bob", "Carol", "Dave"), List.copyOf(p.data().knownPlayers.values()));
        ManagedItem m = deposit(p, "Bob", "minecraft:diamond", 5, "RECALLABLE");
        // Carol borrows the recallable stack and then goes offline holding it, so Bob's recall
        // cannot complete at once and is queued.
        has(p.run("as Carol take " + m.id, "quit Carol", "as Bob recall " + m.id), "[chat Bob] Recall queued.");
        assertTrue(m.pendingRecall);
        // Carol logging back in is what retries the queued recall. Afterwards Bob has the 5
        // diamonds back, Carol has nothing, and her snapshot lists no items.
        String out = p.run("join Carol");
        assertEquals("slot 0: minecraft:diamond x5\n", p.run("inv Bob"));
        assertEquals("", p.run("inv Carol"));
        has(out, "-> Carol: SnapshotS2C[json={\"player\":\"Carol\"", "\"items\":[]");
        has(log(g(p, "Bob")), "The full Diamond stack was recalled.");
    }

    @Test
    void inviteCreatesTheGroupAndTellsBothSidesEvenOffline(@TempDir Path dir) throws Exception {
        Play p = new Play(dir, "Zed");
        // Dave quits before he is invited, which takes the "(offline)" branch. Invite arguments
        // are UUID strings, not names.
        String out = p.run("join Bob", "join Carol", "join Dave", "quit Dave", "as Bob invite " + CAROL, "as Bob invite " + DAVE);
        SharedGroup g = g(p, "Bob");
        assertEquals(Play.uuid("Bob"), g.owner);
        assertEquals(Set.of(g.id), p.data().invites.get(Play.uuid("Carol")));
        assertEquals(Set.of(g.id), p.data().invites.get(Play.uuid("Dave")));
        has(out, "[chat Bob] Invitation sent to Carol.", "-> Bob: ToastS2C[title=Invitation sent, message=Carol received your invitation",
            "[chat Carol] Bob invited you to a Shared Inventory.", "-> Carol: ToastS2C[title=Shared Inventory invitation, message=Bob invited you",
            "[chat Bob] Invitation sent to Dave (offline).", "-> Bob: ToastS2C[title=Invitation sent, message=Dave is offline");
        // Bob had no group, so his first invite created one, and that is the first log entry.
        assertEquals("Bob created the Shared Inventory.\nBob invited Carol.\nBob invited Dave while offline.", log(g));
    }

    @Test
    void inviteRefusals(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        // The six lines map in order to the messages below: self-invite, Carol already grouped, a
        // random UUID never seen, a first invite to Dave that succeeds, a duplicate of that
        // invite, and an unparsable UUID, whose exception text is echoed.
        String out = p.run("as Dave invite " + DAVE, "as Dave invite " + CAROL, "as Dave invite " + UUID.randomUUID(),
            "as Bob invite " + DAVE, "as Bob invite " + DAVE, "as Bob invite nonsense");
        has(out, "[chat Dave] You cannot invite yourself.", "[chat Dave] Carol is already in a Shared Inventory.",
            "[chat Dave] That player is not registered in this world yet.", "[chat Bob] An invitation is already pending for Dave.",
            "[chat Bob] Shared Inventory error: IllegalArgumentException - Invalid UUID string: nonsense");
        // No refused invite from Dave created a group for him.
        assertNull(g(p, "Dave"));
        // This counts occurrences as parts minus one. A log holding "Bob invited Dave." once
        // splits into 2 parts, giving 1.
        assertEquals(1, log(g(p, "Bob")).split("Bob invited Dave").length - 1);
    }

    @Test
    void respondJoinsOrDeclinesAndUsesTheInviteUp(@TempDir Path dir) throws Exception {
        Play p = new Play(dir, "Zed");
        p.run("join Bob", "join Carol", "join Dave", "as Bob invite " + CAROL, "as Dave invite " + CAROL);
        SharedGroup bobs = g(p, "Bob"), daves = g(p, "Dave");
        // The respond arguments are the group id, an unused "x", 0, and true to accept. The second
        // accept is refused because Carol is already in Bob's group.
        String out = p.run("as Carol respond " + bobs.id + " x 0 true", "as Carol respond " + daves.id + " x 0 true");
        assertEquals(List.of(Play.uuid("Bob"), Play.uuid("Carol")), List.copyOf(bobs.members));
        assertSame(bobs, g(p, "Carol"));
        has(out, "[chat Carol] You joined Bob's Shared Inventory.", "-> Bob: ToastS2C[title=Member joined, message=Carol joined the group",
            "[chat Carol] Leave your current Shared Inventory before accepting another invitation.");
        // The refused accept leaves Dave's invite in place.
        assertEquals(Set.of(daves.id), p.data().invites.get(Play.uuid("Carol")));
        // The first decline uses the invite up and notifies Dave. The second decline finds it
        // gone.
        out = p.run("as Carol respond " + daves.id + " x 0 false", "as Carol respond " + daves.id + " x 0 false");
        has(out, "-> Dave: ToastS2C[title=Invitation declined, message=Carol declined your invitation", "[chat Carol] This invitation is no longer available.");
        assertEquals(Set.of(), p.data().invites.get(Play.uuid("Carol")));
        // Dave's group exists only because his invite created it, and the decline leaves him as
        // its sole member.
        assertEquals(List.of(Play.uuid("Dave")), List.copyOf(daves.members));
        has(log(daves), "Carol declined the invitation.");
    }

    @Test
    void kickByTheOwnerReturnsTheMembersItemsAndRecallsWhatTheyBorrowed(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        deposit(p, "Carol", "minecraft:diamond", 5, "SHOWCASE");
        deposit(p, "Carol", "minecraft:apple", 6, "RECALLABLE");
        ManagedItem lent = deposit(p, "Carol", "minecraft:stone", 7, "RECALLABLE"), borrowed = deposit(p, "Bob", "minecraft:gold_ingot", 8, "RECALLABLE");
        // Bob borrows Carol's stone and Carol borrows Bob's gold. Then three kicks are refused: by
        // a non-owner, of the owner, and of a non-member.
        String out = p.run("as Bob take " + lent.id, "as Carol take " + borrowed.id, "as Carol kick " + BOB, "as Bob kick " + BOB, "as Bob kick " + DAVE);
        has(out, "[chat Carol] Only the group owner can remove members.", "[chat Bob] The owner cannot be removed.", "[chat Bob] That player is not in your Shared Inventory.");
        assertEquals(2, g(p, "Bob").members.size());
        out = p.run("as Bob kick " + CAROL);
        has(out, "[chat Bob] Carol was removed from the Shared Inventory.", "-> Bob: ToastS2C[title=Member removed, message=Carol was removed",
            "-> Carol: ToastS2C[title=Removed from Shared Inventory, message=Bob removed you from the group");
        // The kicked member gets back every item she deposited, whatever its mode, including the
        // stone recalled from Bob.
        has(p.run("inv Carol"), "minecraft:diamond x5\n", "minecraft:apple x6\n", "minecraft:stone x7\n");
        assertEquals("slot 0: minecraft:gold_ingot x8\n", p.run("inv Bob"));
        assertNull(g(p, "Carol"));
        // Bob's gold was recalled from Carol and the rest were hers, so no record is left.
        assertEquals(List.of(), g(p, "Bob").items);
        has(log(g(p, "Bob")), "Carol left the group (removed by Bob).\nBob removed Carol from the Shared Inventory.");
    }

    @Test
    void leavePassesOwnershipSettlesItemsAndRequestsAndDeletesTheEmptyGroup(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        SharedGroup g = g(p, "Bob");
        deposit(p, "Bob", "minecraft:diamond", 5, "SHOWCASE");
        ManagedItem lent = deposit(p, "Bob", "minecraft:apple", 6, "RECALLABLE"), borrowed = deposit(p, "Carol", "minecraft:stone", 7, "RECALLABLE");
        // Before leaving, Bob has lent his apple to Carol, is holding Carol's stone, and has an
        // open request.
        p.run("as Carol take " + lent.id, "as Bob take " + borrowed.id, "as Bob request_create minecraft:dirt x 3");
        // Filling Bob's inventory forces the items returned to him on leaving into his Lost &
        // Found.
        fill(p, "Bob");
        String out = p.run("as Bob leave");
        assertEquals(Play.uuid("Carol"), g.owner);
        assertEquals(List.of(Play.uuid("Carol")), List.copyOf(g.members));
        assertTrue(g.requests.get(0).cancelled);
        // Lost & Found keeps the order in which the items came back: the showcase diamond, then
        // the lent apple.
        assertEquals("[5 minecraft:diamond, 6 minecraft:apple]", p.data().globalLost.get(Play.uuid("Bob")).toString());
        has(out, "[chat Bob] Diamond was moved to Lost & Found: leaving Shared Inventory", "-> Bob: ToastS2C[title=Left Shared Inventory",
            "-> Carol: ToastS2C[title=Member left, message=Bob left the group");
        assertEquals("slot 0: minecraft:stone x7\n", p.run("inv Carol"));
        has(log(g), "Bob transferred ownership to Carol before leaving.");
        p.run("as Carol leave");
        // The last member leaving deletes the group from the saved data.
        assertEquals(Set.of(), p.data().groups.keySet());
    }

    @Test
    void everyActionEndsWithASnapshotAndAnUnknownOneIsNamed(@TempDir Path dir) throws Exception {
        Play p = group(dir);
        // These cover an unknown action, leaving while in no group, and a refresh. In every case
        // the last printed line must be Dave's snapshot.
        for (String action : new String[] {"frob", "leave", "refresh"}) {
            String[] lines = p.run("as Dave " + action).split("\n");
            assertTrue(lines[lines.length - 1].startsWith("-> Dave: SnapshotS2C[json={\"player\":\"Dave\""), action);
        }
        has(p.run("as Dave frob"), "[chat Dave] Unknown Shared Inventory action: frob");
    }
}
