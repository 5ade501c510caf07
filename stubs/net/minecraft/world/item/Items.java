// Stand-in for a few of Minecraft's vanilla items, each registered in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    /**
     * Air is left out of the registry here, so getValue gives null for it; Minecraft registers
     * air.
     */
    public static final Item AIR = new Item(ResourceLocation.parse("air"), "Air", 64);
    public static final Item STONE = register("stone", "Stone", 64);
    public static final Item DIRT = register("dirt", "Dirt", 64);
    public static final Item DIAMOND = register("diamond", "Diamond", 64);
    public static final Item IRON_INGOT = register("iron_ingot", "Iron Ingot", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", "Gold Ingot", 64);
    public static final Item APPLE = register("apple", "Apple", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", "Ender Pearl", 16);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", "Diamond Pickaxe", 1);

    private Items() {}
    private static Item register(String path, String name, int max) { Item i = new Item(ResourceLocation.parse(path), name, max); ForgeRegistries.ITEMS.register(i); return i; }
}
