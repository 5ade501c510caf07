// Stand-in for Minecraft's saved data: state written to the world folder when marked dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    public void m_77762_() { dirty = true; }
    public boolean isDirty() { return dirty; }
    public void setDirty(boolean d) { dirty = d; }
    public abstract CompoundTag m_7176_(CompoundTag t);
}
