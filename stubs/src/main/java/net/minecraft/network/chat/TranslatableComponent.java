// Stand-in for net.minecraft.network.chat.TranslatableComponent (no language is loaded, so it reads as its key)
package net.minecraft.network.chat;

public class TranslatableComponent extends BaseComponent {
    private final String key;

    public TranslatableComponent(String key) {
        this.key = key;
    }

    @Override
    protected String contents() {
        return key;
    }

    @Override
    public TranslatableComponent m_6879_() {
        return new TranslatableComponent(key);
    }
}
