// Stand-in for net.minecraftforge.eventbus.api.IEventBus
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /**
     * The event type is the listener's parameter type.
     */
    <T extends Event> void addListener(Consumer<T> consumer);

    /**
     * A Class registers its static @SubscribeEvent methods, an object its instance ones.
     */
    void register(Object target);

    /**
     * Returns whether the event was canceled.
     */
    boolean post(Event event);
}
