// Stand-in for net.minecraft.network.chat.BaseComponent
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseComponent implements MutableComponent {
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    protected abstract String contents();

    public abstract BaseComponent m_6879_();

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder(contents());
        siblings.forEach(sibling -> text.append(sibling.getString()));
        return text.toString();
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public MutableComponent m_6881_() {
        BaseComponent copy = m_6879_();
        copy.style = style;
        siblings.forEach(sibling -> copy.siblings.add(sibling.m_6881_()));
        return copy;
    }
}
