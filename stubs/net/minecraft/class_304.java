// Stand-in for the game's key binding: a named key in a category; the stand-in client counts its presses.
package net.minecraft;

public class class_304 {
    public final String name;
    public final class_3675.class_307 type;
    public final int code;
    public final class_11900 category;
    int presses;

    public class_304(String name, class_3675.class_307 type, int code, class_11900 category) {
        this.name = name;
        this.type = type;
        this.code = code;
        this.category = category;
    }

    /** Takes one counted press. */
    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
