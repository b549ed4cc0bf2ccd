// Stand-in for the game's input utility: the key type only.
package net.minecraft;

public class class_3675 {
    /**
     * Keyboard only; the game's enum also has scancode and mouse types.
     */
    public enum class_307 {
        field_1668 // a keyboard key
    }
}
