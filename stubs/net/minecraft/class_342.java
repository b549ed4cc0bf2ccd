// Stand-in for the game's text field: while focused and editable it takes typing and backspace at
// the end of its text, up to its length limit, and tells its listener; it draws its text.
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Consumer<String> listener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) change(text.substring(0, maxLength));
    }

    public void method_1852(String text) {
        change(text.length() > maxLength ? text.substring(0, maxLength) : text);
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public void method_1863(Consumer<String> listener) {
        this.listener = listener;
    }

    @Override
    public boolean method_25400(char chr) {
        // Typing here always appends at the end of the text, but the game's text field inserts at
        // its cursor and replaces any selection.
        if (!focused || !editable || text.length() >= maxLength) return false;
        change(text + chr);
        return true;
    }

    @Override
    public boolean method_25404(int glfwKey) {
        // Only backspace is handled here, whereas the game's field also handles delete, the arrow
        // keys and editing shortcuts.
        if (!focused || !editable || glfwKey != GLFW.GLFW_KEY_BACKSPACE || text.isEmpty()) return false;
        change(text.substring(0, text.length() - 1));
        return true;
    }

    private void change(String newText) {
        text = newText;
        if (listener != null) listener.accept(newText);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(x, y, x + width, y + height, focused ? 0xFFFFFFFF : 0xFFA0A0A0);
        context.method_27535(class_310.method_1551().field_1772, class_2561.method_43470(text),
                x + 4, y + (height - 8) / 2, editable ? 0xFFE0E0E0 : 0xFF707070);
    }
}
