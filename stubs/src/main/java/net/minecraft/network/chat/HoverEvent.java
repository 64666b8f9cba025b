// Stand-in for net.minecraft.network.chat.HoverEvent
package net.minecraft.network.chat;

public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public static class Action<T> {
        /**
         * The game defines more hover actions.
         */
        public static final Action<Component> f_130831_ = new Action<>();
    }
}
