// Stand-in for the game's widget: a box with a message, moved by its y, that takes a left click or
// drag inside the box and draws its box and message.
package net.minecraft;

public abstract class class_339 implements class_364 {
    protected final int x, width, height;
    protected int y;
    protected class_2561 message;
    protected boolean focused;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mx = click.comp_4798(), my = click.comp_4799();
        // No active or visible check here, unlike the game's widget.
        if (click.comp_4800().comp_4801() != 0 || mx < x || my < y || mx >= x + width || my >= y + height) return false;
        onClick(click);
        return true;
    }

    @Override
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        // Unlike the game's widget, which checks the button first, any drag here reaches onDrag
        // and counts as handled.
        onDrag(click);
        return true;
    }

    protected void onClick(class_11909 click) {
    }

    protected void onDrag(class_11909 click) {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        context.method_25294(x, y, x + width, y + height, focused ? 0xFF808080 : 0xFF404040);
        context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
