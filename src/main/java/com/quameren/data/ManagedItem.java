/*
 * Tracks one item stack placed under a group's management: its owner, current holder, share mode,
 * counts, recall and consumed flags, and last known location with a timestamp. save writes every
 * field to a tag and load restores them, filling defaults for a location type or slot absent from
 * the tag, so a loaded entry always has both.
 */
package com.quameren.data;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public class ManagedItem {
    public UUID id = UUID.randomUUID();
    public UUID owner;
    /**
     * holder is nullable: save omits the key when it is null, and load turns a missing key back
     * into null.
     */
    public UUID holder;
    public ItemStack stack = ItemStack.f_41583_;
    public ShareMode mode = ShareMode.SHARED;
    public int originalCount, lastKnownCount;
    public boolean pendingRecall, consumed;
    public String locationType = "SHARED_INVENTORY";
    public String locationDimension = "";
    /**
     * Only locationSlot gets the -1 initializer, which marks no known slot; the three coordinates
     * start at 0.
     */
    public int locationX, locationY, locationZ, locationSlot = -1;
    public long lastSeenTime;

    public CompoundTag save() {
        CompoundTag t = new CompoundTag();
        t.m_128362_("id", id); t.m_128362_("owner", owner); if (holder != null) t.m_128362_("holder", holder);
        t.m_128365_("stack", stack.m_41739_(new CompoundTag())); t.m_128359_("mode", mode.name());
        t.m_128405_("original", originalCount); t.m_128405_("last", lastKnownCount);
        t.m_128379_("pending", pendingRecall); t.m_128379_("consumed", consumed);
        t.m_128359_("locationType", locationType); t.m_128359_("locationDimension", locationDimension);
        t.m_128405_("locationX", locationX); t.m_128405_("locationY", locationY);
        t.m_128405_("locationZ", locationZ); t.m_128405_("locationSlot", locationSlot);
        t.m_128356_("lastSeenTime", lastSeenTime);
        return t;
    }

    public static ManagedItem load(CompoundTag t) {
        ManagedItem m = new ManagedItem();
        m.id = t.m_128342_("id"); m.owner = t.m_128342_("owner");
        m.holder = t.m_128403_("holder") ? t.m_128342_("holder") : null;
        // An unrecognized mode name makes valueOf throw, and the exception is swallowed, leaving
        // the default SHARED.
        m.stack = ItemStack.m_41712_(t.m_128469_("stack")); try { m.mode = ShareMode.valueOf(t.m_128461_("mode")); } catch (Exception ignored) {}
        m.originalCount = t.m_128451_("original"); m.lastKnownCount = t.m_128451_("last");
        m.pendingRecall = t.m_128471_("pending"); m.consumed = t.m_128471_("consumed");
        // With no stored location type the entry becomes UNKNOWN_BUT_OWNED instead of the field's
        // SHARED_INVENTORY default.
        m.locationType = t.m_128441_("locationType") ? t.m_128461_("locationType") : "UNKNOWN_BUT_OWNED";
        m.locationDimension = t.m_128461_("locationDimension");
        m.locationX = t.m_128451_("locationX"); m.locationY = t.m_128451_("locationY"); m.locationZ = t.m_128451_("locationZ");
        m.locationSlot = t.m_128441_("locationSlot") ? t.m_128451_("locationSlot") : -1;
        m.lastSeenTime = t.m_128454_("lastSeenTime");
        return m;
    }
}
