// Stand-in for net.minecraft.network.chat.TextComponent
package net.minecraft.network.chat;

public class TextComponent extends BaseComponent {
    private final String text;

    public TextComponent(String text) {
        this.text = text;
    }

    @Override
    protected String contents() {
        return text;
    }

    @Override
    public TextComponent m_6879_() {
        return new TextComponent(text);
    }
}
