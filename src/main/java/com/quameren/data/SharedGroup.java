/*
 * Holds one shared group: owner, name, member set, managed items, activity log, item requests and
 * per-player lists of lost stacks. save turns each collection into a list of compound tags, and
 * load rebuilds them in the same order by calling each element type's own save and load. Members
 * keep insertion order through the linked set, and addLog caps the log.
 */
package com.quameren.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

public class SharedGroup {
    public UUID id = UUID.randomUUID();
    public UUID owner;
    public String name = "Shared Inventory";
    /**
     * A linked set ignores duplicate members and serializes them in the order they were added.
     */
    public final Set<UUID> members = new LinkedHashSet<>();
    public final List<ManagedItem> items = new ArrayList<>();
    public final List<ActivityEntry> log = new ArrayList<>();
    public final List<ItemRequest> requests = new ArrayList<>();
    /**
     * Keyed by player UUID, with each value holding that owner's stacks.
     */
    public final Map<UUID, List<ItemStack>> lost = new HashMap<>();

    public void addLog(String s) {
        // Timestamps are wall-clock milliseconds, so once the log holds 500 entries each new add
        // evicts the oldest entry at index 0.
        log.add(new ActivityEntry(System.currentTimeMillis(), s));
        // keep only the newest 500 entries
        while (log.size() > 500) log.remove(0);
    }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128362_("id", id); t.m_128362_("owner", owner); t.m_128359_("name", name);
        // Each member UUID is wrapped in its own compound under key u, because every list here
        // holds compound tags.
        ListTag m = new ListTag(); members.forEach(u -> { CompoundTag c = new CompoundTag(); c.m_128362_("u", u); m.add(c); }); t.m_128365_("members", m);
        ListTag i = new ListTag(); items.forEach(v -> i.add(v.save())); t.m_128365_("items", i);
        ListTag l = new ListTag(); log.forEach(v -> l.add(v.save())); t.m_128365_("log", l);
        ListTag r = new ListTag(); requests.forEach(v -> r.add(v.save())); t.m_128365_("requests", r);
        ListTag lost = new ListTag();
        // Each map entry becomes a compound that holds the owner UUID and a list of that owner's
        // saved stacks.
        for (Map.Entry<UUID, List<ItemStack>> e : this.lost.entrySet()) {
            CompoundTag c = new CompoundTag(); c.m_128362_("owner", e.getKey());
            ListTag stacks = new ListTag(); for (ItemStack st : e.getValue()) stacks.add(st.m_41739_(new CompoundTag()));
            c.m_128365_("stacks", stacks); lost.add(c);
        }
        t.m_128365_("lost", lost);
        return t;
    }

    public static SharedGroup load(CompoundTag t) {
        SharedGroup g = new SharedGroup();
        g.id = t.m_128342_("id"); g.owner = t.m_128342_("owner"); g.name = t.m_128461_("name");
        // 10 is the compound tag type id, matching the compound elements that save writes into
        // every list.
        for (Tag x : t.m_128437_("members", 10)) g.members.add(((CompoundTag) x).m_128342_("u"));
        for (Tag x : t.m_128437_("items", 10)) g.items.add(ManagedItem.load((CompoundTag) x));
        for (Tag x : t.m_128437_("log", 10)) g.log.add(ActivityEntry.load((CompoundTag) x));
        for (Tag x : t.m_128437_("requests", 10)) g.requests.add(ItemRequest.load((CompoundTag) x));
        for (Tag x : t.m_128437_("lost", 10)) {
            CompoundTag c = (CompoundTag) x; List<ItemStack> st = new ArrayList<>();
            for (Tag s : c.m_128437_("stacks", 10)) st.add(ItemStack.m_41712_((CompoundTag) s));
            // put overwrites, so a repeated owner UUID in the tag keeps only the last stacks read.
            g.lost.put(c.m_128342_("owner"), st);
        }
        return g;
    }
}
