// Stand-in for Minecraft's resource location (see README): a "namespace:path" id.
package net.minecraft.resources;

/**
 * Bad characters throw IllegalArgumentException here; the game throws ResourceLocationException.
 */
public record ResourceLocation(String namespace, String path) {
    public ResourceLocation {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + namespace + ":" + path);
    }
    public static ResourceLocation parse(String s) { int c = s.indexOf(':'); return c < 0 ? new ResourceLocation("minecraft", s) : new ResourceLocation(s.substring(0, c), s.substring(c + 1)); }
    public static ResourceLocation fromNamespaceAndPath(String ns, String p) { return new ResourceLocation(ns, p); }
    @Override public String toString() { return namespace + ":" + path; }
}
