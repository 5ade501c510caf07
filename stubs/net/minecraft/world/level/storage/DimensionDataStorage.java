// Stand-in for Minecraft's saved data storage: one SNBT file per name in the world's data folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dir) { this.dir = dir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path f = dir.resolve(n + ".dat");
            // Reads SNBT text here, while Minecraft's .dat files hold compressed binary NBT.
            try { return Files.exists(f) ? load.apply(TagParser.m_129359_(Files.readString(f)).m_128469_("data")) : create.get(); }
            catch (IOException e) { throw new UncheckedIOException(e); }
        });
    }

    /** Writes each dirty piece of data to its file. */
    public void save() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", e.getValue().m_7176_(new CompoundTag()));
            try { Files.createDirectories(dir); Files.writeString(dir.resolve(e.getKey() + ".dat"), root.toString()); }
            catch (IOException x) { throw new UncheckedIOException(x); }
            e.getValue().setDirty(false);
        }
    }
}
