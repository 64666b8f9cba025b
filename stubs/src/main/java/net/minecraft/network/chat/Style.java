// Stand-in for net.minecraft.network.chat.Style
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class Style {
    public static final Style f_131099_ = new Style(null, null, null, null);

    private final TextColor color;
    private final Boolean bold;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(TextColor color, Boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public Style m_131148_(TextColor color) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style m_131140_(ChatFormatting format) {
        // Only the colour changes here; the game also applies bold and other flags, and reset
        // empties the style.
        return m_131148_(TextColor.m_131266_(format.getColor()));
    }

    public Style m_131136_(Boolean bold) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }

    public Style m_131144_(HoverEvent hoverEvent) {
        return new Style(color, bold, clickEvent, hoverEvent);
    }
}
