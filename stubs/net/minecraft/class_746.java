// Stand-in for the game's own player: its network handler, and messages to the action bar or chat.
package net.minecraft;

public class class_746 extends class_742 {
    public final class_634 field_3944;

    public class_746(String name, double x, double y, double z, class_634 networkHandler) {
        super(name, class_2561.method_43470(name), x, y, z);
        this.field_3944 = networkHandler;
    }

    public void method_7353(class_2561 message, boolean actionBar) {
        class_310 client = class_310.method_1551();
        if (actionBar) client.actionBar = message;
        else client.chat.add(message);
    }
}
