// Stand-in for the game's render command queue; the mod only passes it on.
package net.minecraft;

public class class_11659 {
}
