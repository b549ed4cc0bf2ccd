// Stand-in for the game's chat formatting: the colours the mod uses.
package net.minecraft;

public enum class_124 {
    field_1063(0x555555), // dark gray
    field_1080(0xAAAAAA), // gray
    field_1060(0x55FF55), // green
    field_1061(0xFF5555); // red

    public final int rgb;

    class_124(int rgb) {
        this.rgb = rgb;
    }
}
