// Stand-in for the game's text style: its colour only.
package net.minecraft;

public record class_2583(class_5251 color) {
    public class_2583 method_27703(class_5251 newColor) {
        return new class_2583(newColor);
    }
}
