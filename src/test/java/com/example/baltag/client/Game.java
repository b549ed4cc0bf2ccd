package com.example.baltag.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_332;
import standin.DonutSmpServer;

/**
 * The game as the tests play it: the DonutSMP stand-in and the stand-in game with the mod, launched
 * once (the mod's state is static) from a fresh folder that holds a broken config file.
 */
final class Game {
    static final DonutSmpServer SERVER;
    static final class_310 CLIENT;
    static final Path CONFIG;
    static final String LAUNCH_LOG;
    static final String CONFIG_AT_LAUNCH;

    static {
        try {
            SERVER = new DonutSmpServer(Path.of("stubs/players.json"));
            // Set before the launch below, so code that reads baltag.apiBase during init already
            // sees the test server's URL.
            System.setProperty("baltag.apiBase", SERVER.baseUrl());
            Path gameDir = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "test-game-");
            CONFIG = gameDir.resolve("config/baltag.json");
            Files.createDirectories(CONFIG.getParent());
            // Invalid JSON, so the launch takes the failed-load path that
            // brokenConfigFileGivesTheDefaults checks.
            Files.writeString(CONFIG, "{ not json");
            PrintStream err = System.err;
            ByteArrayOutputStream log = new ByteArrayOutputStream();
            // Only what the launch writes to stderr lands in LAUNCH_LOG; the finally restores the
            // real stream even if the launch throws.
            System.setErr(new PrintStream(log, true));
            try {
                FabricLoader.launch(gameDir);
            } finally {
                System.setErr(err);
            }
            LAUNCH_LOG = log.toString();
            // Taken before any test's join resets and saves the config, so it holds what the
            // launch loaded.
            CONFIG_AT_LAUNCH = new Gson().toJson(BaltagConfig.get());
            CLIENT = class_310.method_1551();
        } catch (Exception e) {
            // Any failure here makes every later use of Game fail with NoClassDefFoundError, not
            // just the first.
            throw new ExceptionInInitializerError(e);
        }
    }

    private Game() {}

    /** Leaves any world, puts the config back to its defaults with this key, saves it, and joins. */
    static void join(String apiKey) throws IllegalAccessException {
        // Closes any screen an earlier test left open before rejoining.
        if (CLIENT.field_1755 != null) CLIENT.method_1507(null);
        if (CLIENT.field_1724 != null) CLIENT.leave();
        BaltagConfig cfg = BaltagConfig.get();
        BaltagConfig defaults = new BaltagConfig();
        // Copies every public field from a fresh instance, so no setting from an earlier test
        // carries over; a final public field would make set throw.
        for (Field f : BaltagConfig.class.getFields()) f.set(cfg, f.get(defaults));
        cfg.apiKey = apiKey;
        cfg.save();
        SERVER.join(CLIENT);
    }

    /** Ticks in real time, 20 a second, until done holds; fails after 6 s. */
    static void tickUntil(BooleanSupplier done) throws InterruptedException {
        // 120 ticks 50 ms apart make the 6 s, plus whatever the ticks themselves take.
        for (int i = 0; i < 120; i++) {
            CLIENT.tick();
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        // One last check, so a condition that came true during the final sleep still passes.
        assertTrue(done.getAsBoolean(), "timed out");
    }

    static JsonObject savedConfig() throws IOException {
        return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
    }

    static void press(int glfwKey) {
        CLIENT.pressKey(glfwKey);
        // The tick turns the queued key into a counted press and runs the tick listeners, so the
        // effect is visible on return.
        CLIENT.tick();
    }

    static String label(String player) {
        return CLIENT.renderWorld().get(player).describe();
    }

    /** The first text that the open screen draws starting with prefix, or null. */
    static class_332.Drawn drawn(String prefix) {
        for (class_332.Drawn d : CLIENT.renderScreen().drawn) {
            if (d.text() != null && d.text().startsWith(prefix)) return d;
        }
        return null;
    }

    /** Clicks the middle of the text that the open screen draws starting with prefix. */
    static void clickOn(String prefix) {
        class_332.Drawn d = drawn(prefix);
        assertNotNull(d, prefix + " not shown");
        // Divides by 2.0 so the middle keeps its half: x 10 to 25 gives 17.5.
        CLIENT.click((d.x1() + d.x2()) / 2.0, (d.y1() + d.y2()) / 2.0);
    }
}
