// Stand-in for com.mojang.brigadier.StringReader
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
                || c == '_' || c == '-' || c == '.' || c == '+';
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }

    public String readQuotedString() throws CommandSyntaxException {
        char quote = peek();
        skip();
        StringBuilder result = new StringBuilder();
        while (canRead()) {
            char c = peek();
            skip();
            // Any character may follow a backslash here; Brigadier accepts only the quote and the
            // backslash.
            if (c == '\\' && canRead()) {
                result.append(peek());
                skip();
            } else if (c == quote) {
                return result.toString();
            } else {
                result.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    public String readString() throws CommandSyntaxException {
        if (canRead() && (peek() == '"' || peek() == '\'')) {
            return readQuotedString();
        }
        return readUnquotedString();
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        // Brigadier also reads '.' here and fails on "1.5"; this stub stops at the dot and reports
        // "Expected integer".
        while (canRead() && (Character.isDigit(peek()) || peek() == '-')) {
            skip();
        }
        try {
            return Integer.parseInt(string.substring(start, cursor));
        } catch (NumberFormatException e) {
            cursor = start;
            throw error("Expected integer");
        }
    }

    public boolean readBoolean() throws CommandSyntaxException {
        String value = readString();
        if (value.equals("true") || value.equals("false")) {
            return Boolean.parseBoolean(value);
        }
        throw error("Invalid boolean, expected 'true' or 'false' but found '" + value + "'");
    }

    public static CommandSyntaxException error(String message) {
        return new SimpleCommandExceptionType(() -> message).create();
    }
}
