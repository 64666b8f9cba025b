// Stand-in for net.minecraft.ChatFormatting
package net.minecraft;

/**
 * Only five colours here; Minecraft's enum also has the other colours and styles such as bold.
 */
public enum ChatFormatting {
    AQUA(0x55FFFF),
    GOLD(0xFFAA00),
    GREEN(0x55FF55),
    RED(0xFF5555),
    YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
