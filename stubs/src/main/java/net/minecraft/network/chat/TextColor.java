// Stand-in for net.minecraft.network.chat.TextColor
package net.minecraft.network.chat;

public class TextColor {
    private final int value;

    private TextColor(int value) {
        this.value = value;
    }

    public static TextColor m_131266_(int rgb) {
        return new TextColor(rgb);
    }
}
