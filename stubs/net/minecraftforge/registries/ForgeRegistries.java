// Stand-in for Forge's registries (see README): the item registry, filled by Items.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ForgeRegistries {
    public static final ItemRegistry ITEMS = new ItemRegistry();
    static { Items.AIR.getClass(); }

    public static final class ItemRegistry {
        private final Map<ResourceLocation, Item> items = new LinkedHashMap<>();
        public void register(Item item) { items.put(item.id, item); }
        /** Null for an unknown id. */
        public Item getValue(ResourceLocation id) { return items.get(id); }
        public ResourceLocation getKey(Item item) { return item.id; }
        public Collection<Item> getValues() { return items.values(); }
    }
}
