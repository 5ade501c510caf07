// Stand-in for Minecraft's compound NBT tag: named typed values, written as SNBT by toString().
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds only byte, int, long, string, list, compound and int array tags, where the game also has
 * short, float, double, byte array and long array ones. Keys keep insertion order in a
 * LinkedHashMap here, where the game's uses a HashMap.
 */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return 10; }
    public Tag m_128365_(String k, Tag v) { return tags.put(k, v); }
    public void m_128359_(String k, String v) { tags.put(k, new StringTag(v)); }
    public void m_128405_(String k, int v) { tags.put(k, new NumericTag((byte) 3, v)); }
    public void m_128356_(String k, long v) { tags.put(k, new NumericTag((byte) 4, v)); }
    public void putByte(String k, byte v) { tags.put(k, new NumericTag((byte) 1, v)); }
    public void m_128379_(String k, boolean v) { putByte(k, (byte) (v ? 1 : 0)); }
    public void m_128362_(String k, UUID u) {
        long m = u.getMostSignificantBits(), l = u.getLeastSignificantBits();
        tags.put(k, new IntArrayTag(new int[] { (int) (m >> 32), (int) m, (int) (l >> 32), (int) l }));
    }
    public String m_128461_(String k) { return tags.get(k) instanceof StringTag s ? s.value() : ""; }
    public long m_128454_(String k) { return tags.get(k) instanceof NumericTag n ? n.value() : 0; }
    public int m_128451_(String k) { return (int) m_128454_(k); }
    public byte getByte(String k) { return (byte) m_128454_(k); }
    public boolean m_128471_(String k) { return getByte(k) != 0; }
    public UUID m_128342_(String k) {
        int[] a = ((IntArrayTag) tags.get(k)).value();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }
    public boolean m_128403_(String k) { return tags.get(k) instanceof IntArrayTag a && a.value().length == 4; }
    public boolean m_128441_(String k) { return tags.containsKey(k); }
    public CompoundTag m_128469_(String k) { return tags.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag m_128437_(String k, int type) { return tags.get(k) instanceof ListTag l && (l.isEmpty() || l.elementType() == type) ? l : new ListTag(); }
    public void m_128473_(String k) { tags.remove(k); }
    public boolean isEmpty() { return tags.isEmpty(); }
    /** A deep copy, read back from this tag's own SNBT. */
    public CompoundTag copy() { return TagParser.m_129359_(toString()); }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            String k = e.getKey();
            b.append(b.length() > 1 ? "," : "").append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.quote(k)).append(':').append(e.getValue());
        }
        return b.append('}').toString();
    }
}
