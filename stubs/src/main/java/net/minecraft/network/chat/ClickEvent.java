// Stand-in for net.minecraft.network.chat.ClickEvent
package net.minecraft.network.chat;

public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public enum Action {
        /**
         * The game defines more actions.
         */
        RUN_COMMAND
    }
}
