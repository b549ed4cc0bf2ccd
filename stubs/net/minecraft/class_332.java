// Stand-in for the game's draw context: records the text drawn and the boxes filled, leaving out
// what falls outside an enabled scissor, so that a screen can be printed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class class_332 {
    /** A text, or a filled box when text is null, with its bounds and ARGB colour. */
    public record Drawn(String text, int x1, int y1, int x2, int y2, int color) {
        @Override
        public String toString() {
            return (text == null ? "box" : "text \"" + text + "\"")
                    + String.format(Locale.ROOT, " %d,%d-%d,%d #%08X", x1, y1, x2, y2, color);
        }
    }

    public final List<Drawn> drawn = new ArrayList<>();
    private int[] scissor;

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        add(new Drawn(null, x1, y1, x2, y2, color));
    }

    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        String s = text.getString();
        if (!s.isEmpty()) add(new Drawn(s, x, y, x + textRenderer.method_1727(s), y + 9, color));
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_27535(textRenderer, text, centerX - textRenderer.method_1727(text.getString()) / 2, y, color);
    }

    /**
     * One rectangle only, dropped when disabled; the game stacks nested scissors and pops one.
     */
    public void method_44379(int x1, int y1, int x2, int y2) {
        scissor = new int[] {x1, y1, x2, y2};
    }

    public void method_44380() {
        scissor = null;
    }

    private void add(Drawn d) {
        if (scissor == null || (d.x1 < scissor[2] && d.x2 > scissor[0] && d.y1 < scissor[3] && d.y2 > scissor[1])) {
            drawn.add(d);
        }
    }
}
