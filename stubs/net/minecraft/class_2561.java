// Stand-in for the game's text: a literal string with a style, and the parts appended to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class class_2561 {
    private final String content;
    protected class_2583 style = new class_2583(null);
    protected final List<class_2561> siblings = new ArrayList<>();

    class_2561(String content) {
        this.content = content;
    }

    public static class_5250 method_43470(String literal) {
        return new class_5250(literal);
    }

    public static class_5250 method_43473() {
        return new class_5250("");
    }

    public String getString() {
        StringBuilder out = new StringBuilder(content);
        for (class_2561 part : siblings) out.append(part.getString());
        return out.toString();
    }

    /** The text with each coloured run marked as {@code <#RRGGBB>run</>}, for the stand-in host to print. */
    public String describe() {
        return describe(null);
    }

    private String describe(Integer inheritedRgb) {
        Integer rgb = style.color() != null ? Integer.valueOf(style.color().rgb()) : inheritedRgb;
        StringBuilder out = new StringBuilder();
        if (!content.isEmpty()) {
            out.append(rgb == null ? content : String.format(Locale.ROOT, "<#%06X>%s</>", rgb, content));
        }
        for (class_2561 part : siblings) out.append(part.describe(rgb));
        return out.toString();
    }
}
