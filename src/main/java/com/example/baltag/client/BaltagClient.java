/*
 * Registers a toggle key and a settings key, and hooks the end of every client tick to run the
 * balance tracker's fetch pass and then the key handling. On disconnect it empties the tracker's
 * cached balances, in-flight set and queue.
 */
package com.example.baltag.client;

import com.example.baltag.BaltagMod;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side initializer: registers the tick hooks and the keybindings,
 * and clears cached balances on disconnect.
 *
 * Keybindings (all rebindable in Options ▸ Controls):
 *  - G: toggle the mod on/off
 *  - V: open the mod settings screen
 */
@Environment(EnvType.CLIENT)
public class BaltagClient implements ClientModInitializer {
	private static class_304 toggleKey;
	private static class_304 settingsKey;

	@Override
	public void onInitializeClient() {
		// Forces the lazy config load now rather than on the first tick or key press.
		BaltagConfig.get();

		class_304.class_11900 keyCategory = class_304.class_11900.method_74698(class_2960.method_60655(BaltagMod.MOD_ID, "main"));

		toggleKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.baltag.toggle",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_G,
				keyCategory
		));

		settingsKey = KeyBindingHelper.registerKeyBinding(new class_304(
				"key.baltag.settings",
				class_3675.class_307.field_1668,
				GLFW.GLFW_KEY_V,
				keyCategory
		));

		BalanceTracker.init();
		// Registers the fetcher's own join, disconnect, chat and tick listeners, separate from the
		// ones below.
		ApiKeyFetcher.init();

		// The tracker runs before key handling, so a toggle pressed this tick takes effect on the
		// next tick's fetch pass.
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			BalanceTracker.tick(client);
			handleKeys(client);
		});

		ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> BalanceTracker.clear());

		BaltagMod.LOGGER.info("Balance Tag client init — toggle: G, settings: V (rebindable in Options ▸ Controls)");
	}

	private static void handleKeys(class_310 client) {
		// Looped until false, so every queued press is handled; an even number of presses leaves
		// the setting unchanged.
		while (toggleKey.method_1436()) {
			BaltagConfig cfg = BaltagConfig.get();
			cfg.enabled = !cfg.enabled;
			// Saved right away so the toggle survives a restart.
			cfg.save();
			if (client.field_1724 != null) {
				client.field_1724.method_7353(
						class_2561.method_43470("Balance Tag: " + (cfg.enabled ? "on" : "off"))
								.method_27692(cfg.enabled ? class_124.field_1060 : class_124.field_1061),
						true);
			}
		}
		// Drained in a loop so queued presses don't carry over to later ticks.
		while (settingsKey.method_1436()) {
			if (client.field_1755 == null) {
				client.method_1507(new BaltagConfigScreen());
			}
		}
	}
}
