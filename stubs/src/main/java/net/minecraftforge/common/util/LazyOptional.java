// Stand-in for net.minecraftforge.common.util.LazyOptional
package net.minecraftforge.common.util;

public class LazyOptional<T> {
    private final T value;

    private LazyOptional(T value) {
        this.value = value;
    }

    /**
     * Takes the value itself, where Forge's takes a supplier.
     */
    public static <T> LazyOptional<T> of(T value) {
        return new LazyOptional<>(value);
    }

    public static <T> LazyOptional<T> empty() {
        return new LazyOptional<>(null);
    }

    public boolean isPresent() {
        return value != null;
    }
}
