// Stand-in for net.minecraft.network.chat.Component
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

public interface Component extends Message {
    Style m_7383_();

    List<Component> m_7360_();

    MutableComponent m_6881_();

    static Component m_130674_(String text) {
        return new TextComponent(text == null ? "" : text);
    }
}
