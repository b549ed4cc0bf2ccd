/*
 * Appends a nearby player's tracked balance to a label before method_4213 of class_1007 runs. The
 * label in field_53337 is searched for the whole-word name of another player within the configured
 * range. The first match's lowercased name is looked up in BalanceTracker, and the label is
 * replaced by itself plus a colored suffix. Any failed check returns early and leaves the label
 * unchanged.
 */
package com.example.baltag.client.mixin;

import com.example.baltag.client.BalanceTracker;
import com.example.baltag.client.BaltagConfig;
import com.example.baltag.client.NameMatch;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10055;
import net.minecraft.class_1007;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_5251;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public class PlayerEntityRendererMixin {

    @Inject(method = "method_4213(Lnet/minecraft/class_10055;Lnet/minecraft/class_4587;Lnet/minecraft/class_11659;Lnet/minecraft/class_12075;)V", at = @At("HEAD"))
    private void baltag$appendBalance(class_10055 state, class_4587 matrices, class_11659 queue, class_12075 cameraState, CallbackInfo ci) {
        if (state.field_53337 == null) return;

        BaltagConfig cfg = BaltagConfig.get();
        if (!cfg.enabled) return;

        class_310 mc = class_310.method_1551();
        class_638 world = mc.field_1687;
        class_746 self = mc.field_1724;
        if (world == null || self == null) return;

        String displayString = state.field_53337.getString();
        if (displayString == null || displayString.isEmpty()) return;

        // Find the first nearby player whose name appears as a whole word in the name tag
        double rangeSq = cfg.rangeBlocks * cfg.rangeBlocks;
        String matchedKey = null;
        for (class_742 p : world.method_18456()) {
            if (p == self) continue;
            // The squared distance is compared with rangeSq. For example, rangeBlocks 8 gives 64,
            // so a player 9 blocks away (81) is skipped.
            if (p.method_5858(self) > rangeSq) continue;
            String ign = p.method_5820();
            if (ign == null || ign.isEmpty()) continue;
            if (NameMatch.containsWhole(displayString, ign)) {
                // Lowercasing with Locale.ROOT keeps the lookup key independent of the system
                // locale. If several names match, list order decides which player is used.
                matchedKey = ign.toLowerCase(Locale.ROOT);
                break;
            }
        }
        if (matchedKey == null) return;

        String balance = BalanceTracker.getDisplay(matchedKey);
        if (balance == null) return;

        // The mask keeps only the low 24 RGB bits, so 0xFF55FF55 becomes 0x55FF55.
        class_5251 color = class_5251.method_27717(cfg.balanceColor & 0xFFFFFF);
        // The old label is nested unchanged inside a new empty text, followed by a space and the
        // balance, so only the suffix gets the color.
        state.field_53337 = class_2561.method_43473()
                .method_10852(state.field_53337)
                .method_10852(class_2561.method_43470(" " + balance).method_27694(s -> s.method_27703(color)));
    }
}
