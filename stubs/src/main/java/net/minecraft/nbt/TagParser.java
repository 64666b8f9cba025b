// Stand-in for net.minecraft.nbt.TagParser (flat compounds of strings and ints)
package net.minecraft.nbt;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        StringReader reader = new StringReader(text);
        CompoundTag tag = new CompoundTag();
        expect(reader, '{');
        while (reader.canRead() && reader.peek() != '}') {
            String key = reader.readString();
            expect(reader, ':');
            if (reader.peek() == '"' || reader.peek() == '\'') {
                tag.m_128359_(key, reader.readQuotedString());
            } else {
                // Unquoted values must be ints here; the game also parses other numbers, words,
                // lists and nested compounds.
                tag.m_128405_(key, reader.readInt());
            }
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
            }
        }
        expect(reader, '}');
        return tag;
    }

    private static void expect(StringReader reader, char c) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != c) {
            throw StringReader.error("Expected '" + c + "'");
        }
        reader.skip();
    }
}
