/*
 * Mutable record of one member asking for a count of an item, tracking how much has been delivered
 * and whether the request ended, with save and load using matching tag keys.
 */
package com.quameren.data;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/** Item request made by a group member. */
public class ItemRequest {
    public UUID id = UUID.randomUUID();
    public UUID requester;
    public ResourceLocation item;
    public int requested, delivered;
    public boolean completed, cancelled;

    /**
     * Clamped at zero, so over-delivery (requested 5, delivered 7) reports 0 rather than -2.
     */
    public int remaining() { return Math.max(0, requested - delivered); }

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128362_("id", id); t.m_128362_("requester", requester); t.m_128359_("item", item.toString());
        t.m_128405_("requested", requested); t.m_128405_("delivered", delivered);
        t.m_128379_("completed", completed); t.m_128379_("cancelled", cancelled);
        return t;
    }
    public static ItemRequest load(CompoundTag t) {
        ItemRequest r = new ItemRequest();
        r.id = t.m_128342_("id"); r.requester = t.m_128342_("requester");
        // The item id is stored as its string form and parsed back into a resource location on
        // load.
        r.item = ResourceLocation.parse(t.m_128461_("item"));
        r.requested = t.m_128451_("requested"); r.delivered = t.m_128451_("delivered");
        r.completed = t.m_128471_("completed"); r.cancelled = t.m_128471_("cancelled");
        return r;
    }
}
