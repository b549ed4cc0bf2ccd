// Stand-in for the game's input element: mouse and key input, and focus; by default it takes none.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    default boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return false;
    }

    default boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    default boolean method_25400(char chr) {
        return false;
    }

    default boolean method_25404(int glfwKey) {
        return false;
    }

    default void method_25365(boolean focused) {
    }
}
