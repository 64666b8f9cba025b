// Stand-in for discord4j's Possible as shaded by the relay mod (fr.denisd3d.mc2discord.shadow.discord4j.discordjson.possible.Possible)
package fr.denisd3d.mc2discord.shadow.discord4j.discordjson.possible;

public class Possible<T> {
    private final T value;

    private Possible(T value) {
        this.value = value;
    }

    public static <T> Possible<T> of(T value) {
        return new Possible<>(value);
    }

    public static <T> Possible<T> absent() {
        return new Possible<>(null);
    }

    public T get() {
        return value;
    }
}
