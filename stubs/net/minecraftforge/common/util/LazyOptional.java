// Stand-in for Forge's lazily supplied optional.
package net.minecraftforge.common.util;

import java.util.function.Supplier;

public final class LazyOptional<T> {
    private final Supplier<T> supplier;

    private LazyOptional(Supplier<T> s) { supplier = s; }
    public static <T> LazyOptional<T> of(Supplier<T> s) { return new LazyOptional<>(s); }
    public static <T> LazyOptional<T> empty() { return new LazyOptional<>(null); }
    /**
     * Supplier reruns each call; Forge caches the result.
     */
    public T orElse(T other) { return supplier == null ? other : supplier.get(); }
}
