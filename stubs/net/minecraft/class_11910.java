// Stand-in for the game's mouse button input: 0 is the left button.
package net.minecraft;

public record class_11910(int comp_4801) {
}
