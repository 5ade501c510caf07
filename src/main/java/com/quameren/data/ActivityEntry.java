/*
 * Immutable activity-log line that pairs a millisecond timestamp with text, saved to a tag and
 * read back under the keys time and text.
 */
package com.quameren.data;

import net.minecraft.nbt.CompoundTag;

public record ActivityEntry(long time, String text) {
    public CompoundTag save() { CompoundTag t = new CompoundTag(); t.m_128356_("time", time); t.m_128359_("text", text); return t; }
    public static ActivityEntry load(CompoundTag t) { return new ActivityEntry(t.m_128454_("time"), t.m_128461_("text")); }
}
