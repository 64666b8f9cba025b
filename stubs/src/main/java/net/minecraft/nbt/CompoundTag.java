// Stand-in for net.minecraft.nbt.CompoundTag (string and int values)
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;

public class CompoundTag {
    private final Map<String, Object> tags = new TreeMap<>();

    public void m_128359_(String key, String value) {
        tags.put(key, value);
    }

    public void m_128405_(String key, int value) {
        tags.put(key, value);
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        copy.tags.putAll(tags);
        return copy;
    }

    /**
     * SNBT, as the give command reads it back: {count:3,owner:"Alice"}
     */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        tags.forEach((key, value) -> {
            if (text.length() > 1) {
                text.append(',');
            }
            // Keys are never quoted here; the game quotes keys with characters such as spaces.
            text.append(key).append(':');
            text.append(value instanceof String string
                    ? '"' + string.replace("\\", "\\\\").replace("\"", "\\\"") + '"' : value);
        });
        return text.append('}').toString();
    }
}
