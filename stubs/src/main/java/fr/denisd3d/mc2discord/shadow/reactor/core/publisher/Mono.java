// Stand-in for reactor's Mono as shaded by the relay mod (fr.denisd3d.mc2discord.shadow.reactor.core.publisher.Mono)
package fr.denisd3d.mc2discord.shadow.reactor.core.publisher;

public class Mono<T> {
    private final Runnable action;

    private Mono(Runnable action) {
        this.action = action;
    }

    public static <T> Mono<T> empty() {
        return new Mono<>(() -> {});
    }

    public static <T> Mono<T> fromRunnable(Runnable action) {
        return new Mono<>(action);
    }

    /**
     * Nothing happens until a subscriber comes.
     */
    public void subscribe() {
        action.run();
    }
}
