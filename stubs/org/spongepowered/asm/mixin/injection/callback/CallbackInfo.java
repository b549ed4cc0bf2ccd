// Stand-in for Mixin's callback info, handed to each injected handler.
package org.spongepowered.asm.mixin.injection.callback;

/**
 * Empty here; Mixin's callback info has cancel().
 */
public class CallbackInfo {
}
