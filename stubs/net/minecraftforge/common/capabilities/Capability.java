// Stand-in for Forge's capability key.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {}
