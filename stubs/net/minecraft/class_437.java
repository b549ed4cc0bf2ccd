// Stand-in for the game's screen: its size, text renderer and title, the focused child, and the
// input that the stand-in client passes on to it.
package net.minecraft;

public abstract class class_437 implements class_364 {
    protected final class_2561 field_22785;
    protected int field_22789, field_22790;
    protected class_327 field_22793;
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    void init(int width, int height) {
        field_22789 = width;
        field_22790 = height;
        field_22793 = class_310.method_1551().field_1772;
        method_25426();
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
    }

    public void method_25419() {
        class_310.method_1551().method_1507(null);
    }

    /** Whether the game pauses while the screen is open. */
    public boolean method_25421() {
        return true;
    }

    /**
     * The child is returned without being stored, so unlike the game's screen, mouse clicks never
     * reach it.
     */
    protected <T extends class_364> T method_25429(T child) {
        return child;
    }

    public void method_25395(class_364 element) {
        if (focused != null) focused.method_25365(false);
        focused = element;
        if (element != null) element.method_25365(true);
    }

    protected void method_48265(class_364 element) {
        method_25395(element);
    }

    public void method_25398(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return dragging && focused != null && focused.method_25403(click, offsetX, offsetY);
    }

    @Override
    public boolean method_25400(char chr) {
        return focused != null && focused.method_25400(chr);
    }

    /**
     * Escape is not handled here: the game's screen closes on Escape, but here every key goes only
     * to the focused element.
     */
    @Override
    public boolean method_25404(int glfwKey) {
        return focused != null && focused.method_25404(glfwKey);
    }
}
