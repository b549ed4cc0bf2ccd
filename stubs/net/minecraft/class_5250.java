// Stand-in for the game's mutable text: appends parts and sets the colour of its style.
package net.minecraft;

import java.util.function.UnaryOperator;

public class class_5250 extends class_2561 {
    class_5250(String content) {
        super(content);
    }

    public class_5250 method_10852(class_2561 part) {
        siblings.add(part);
        return this;
    }

    /**
     * Colour only here; the game also applies bold and other formattings.
     */
    public class_5250 method_27692(class_124 formatting) {
        style = style.method_27703(class_5251.method_27717(formatting.rgb));
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> change) {
        style = change.apply(style);
        return this;
    }
}
