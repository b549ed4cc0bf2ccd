// Stand-in for the game's player renderer: the name tag method runs the mixins injected at its head;
// the stand-in client keeps the label that the render state holds afterwards.
package net.minecraft;

import org.spongepowered.asm.mixin.Mixins;

public class class_1007 {
    public void method_4213(class_10055 state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
        Mixins.head(class_1007.class, "method_4213", state, matrices, queue, cameraState);
    }
}
