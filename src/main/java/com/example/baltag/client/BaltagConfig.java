package com.example.baltag.client;

import com.example.baltag.BaltagMod;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * User-visible config persisted to {@code config/baltag.json}. All fields are
 * read at runtime so the in-game settings screen has immediate effect.
 */
@Environment(EnvType.CLIENT)
public class BaltagConfig {
	public boolean enabled = true;
	/** How far away (in blocks) we fetch balances. Beyond this nothing. */
	public double rangeBlocks = 20.0;
	/** Seconds before we re-poll the API for a given player. Faster = more requests. */
	public double cacheHoldSec = 60.0;
	/** RGB color for the value portion of the balance tag. */
	public int balanceColor = 0xFFAA00;
	/** DonutSMP API key, captured from the /api reply when empty. */
	public String apiKey = "";

	/** One of: {@code "single"}, {@code "cycle"}. */
	public String displayMode = "single";
	/** Stat key used when displayMode is "single". */
	public String singleStat = "money";
	/** Seconds per stat in {@code "cycle"} mode. */
	public double cycleIntervalSec = 3.0;

	/**
	 * Resolved once when the class loads, from the Fabric config directory.
	 */
	private static final Path CONFIG_PATH = FabricLoader.getInstance()
			.getConfigDir().resolve("baltag.json");
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Lazily created and never reset; get() is not synchronized, so it relies on being called from
	 * one thread.
	 */
	private static BaltagConfig instance;

	public static BaltagConfig get() {
		if (instance == null) instance = load();
		return instance;
	}

	private static BaltagConfig load() {
		// A missing file yields defaults in memory only; nothing is written until save() is
		// called.
		if (!Files.exists(CONFIG_PATH)) return new BaltagConfig();
		try {
			String json = Files.readString(CONFIG_PATH);
			BaltagConfig cfg = GSON.fromJson(json, BaltagConfig.class);
			// Gson returns null for empty JSON, which also falls through to defaults.
			if (cfg != null) return cfg;
		} catch (Exception e) {
			// A malformed file is logged, not rethrown; the next save overwrites it with the
			// current values.
			BaltagMod.LOGGER.warn("Failed to load baltag.json, using defaults", e);
		}
		return new BaltagConfig();
	}

	public void save() {
		try {
			// Creates the config directory if it does not exist, so the first save cannot fail on
			// a missing folder.
			Files.createDirectories(CONFIG_PATH.getParent());
			Files.writeString(CONFIG_PATH, GSON.toJson(this));
		} catch (Exception e) {
			BaltagMod.LOGGER.warn("Failed to save baltag.json", e);
		}
	}
}
