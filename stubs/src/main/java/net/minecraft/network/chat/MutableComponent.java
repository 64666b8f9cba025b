// Stand-in for net.minecraft.network.chat.MutableComponent
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public interface MutableComponent extends Component {
    MutableComponent m_6270_(Style style);

    MutableComponent m_7220_(Component sibling);

    default MutableComponent m_130946_(String text) {
        return m_7220_(new TextComponent(text));
    }

    default MutableComponent m_130938_(UnaryOperator<Style> styleUpdater) {
        return m_6270_(styleUpdater.apply(m_7383_()));
    }

    default MutableComponent m_130940_(ChatFormatting format) {
        return m_6270_(m_7383_().m_131140_(format));
    }
}
