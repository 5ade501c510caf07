package com.quameren;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.stream.Collectors;

import com.quameren.data.ManagedItem;
import com.quameren.data.SharedGroup;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Shared setup of the server job tests: Zed plays on the local client, Bob owns a group that Carol joined, Dave is online in none. */
final class Jobs {
    static final String BOB = Play.uuid("Bob").toString(), CAROL = Play.uuid("Carol").toString(), DAVE = Play.uuid("Dave").toString();

    static Play group(Path dir) throws Exception {
        Play p = new Play(dir, "Zed");
        p.run("join Bob", "join Carol", "join Dave", "as Bob invite " + CAROL);
        p.run("as Carol respond " + g(p, "Bob").id + " x 0 true");
        return p;
    }
    static SharedGroup g(Play p, String name) { return p.data().group(Play.uuid(name)); }
    static Inventory inv(Play p, String name) { return p.game.server.m_6846_().m_11259_(Play.uuid(name)).m_150109_(); }
    /** Gives the stack, deposits it from the slot it landed in, and returns its record. */
    static ManagedItem deposit(Play p, String name, String item, int n, String mode) {
        p.run("give " + name + " " + item + " " + n);
        int slot = 0;
        while (!inv(p, name).m_8020_(slot).m_41720_().toString().equals(item) || inv(p, name).m_8020_(slot).m_41782_()) slot++;
        p.run("as " + name + " deposit " + mode + " x " + slot);
        SharedGroup g = g(p, name);
        return g.items.get(g.items.size() - 1);
    }
    /** Moves n of a stack to another player's slot, as a player splitting a stack and handing it over would. */
    static void split(Play p, String from, int slot, String to, int toSlot, int n) {
        ItemStack s = inv(p, from).m_8020_(slot), part = s.m_41777_();
        part.m_41764_(n); s.m_41774_(n); inv(p, to).m_6836_(toSlot, part);
    }
    /** Fills every free slot with ender pearls. */
    static void fill(Play p, String name) { for (int i = 0; i < 36; i++) if (inv(p, name).m_8020_(i).m_41619_()) inv(p, name).m_6836_(i, new ItemStack(net.minecraft.world.item.Items.ENDER_PEARL, 16)); }
    static String log(SharedGroup g) { return g.log.stream().map(e -> e.text()).collect(Collectors.joining("\n")); }
    static void has(String out, String... parts) { for (String s : parts) assertTrue(out.contains(s), "missing: " + s + "\n" + out); }
}
