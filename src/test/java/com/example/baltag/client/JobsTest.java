/*
 * Drives the mod's jobs through the one shared client and server in Game, so every test that plays
 * starts with Game.join, which leaves any world, resets the config to its defaults with the given
 * key and joins again. Stats arrive asynchronously, so tests tick until a name tag gains its
 * coloured run (it ends with "</>") before checking labels, chat, the action bar or the saved
 * file. The loader runs only once, so the launch checks read the log and config that Game captured
 * in its static initializer.
 */
package com.example.baltag.client;

import static com.example.baltag.client.Game.CLIENT;
import static com.example.baltag.client.Game.SERVER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Each job of the mod, played through the stand-in game as a player would. */
class JobsTest {
    @Test
    void loaderRunsBothEntrypointsAndRegistersTheKeys() {
        // LAUNCH_LOG holds only what went to System.err during launch, so these lines pass only if
        // the mod prints them there.
        assertTrue(Game.LAUNCH_LOG.contains("Balance Tag loaded"), Game.LAUNCH_LOG);
        assertTrue(Game.LAUNCH_LOG.contains("Balance Tag client init"), Game.LAUNCH_LOG);
        JsonObject lang = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/assets/baltag/lang/en_us.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Map<Integer, String> keys = new HashMap<>();
        // REGISTERED only grows and launch ran once, so this sees every binding; the final
        // equality then fails on an extra binding with a new key as well as on a wrong name or
        // code.
        for (class_304 binding : KeyBindingHelper.REGISTERED) {
            assertEquals("baltag:main", binding.category.id().toString());
            assertTrue(lang.has(binding.name), binding.name);
            keys.put(binding.code, binding.name);
        }
        assertEquals(Map.of(GLFW.GLFW_KEY_G, "key.baltag.toggle", GLFW.GLFW_KEY_V, "key.baltag.settings"), keys);
        assertTrue(lang.has("key.category.baltag.main"));
    }

    @Test
    void brokenConfigFileGivesTheDefaults() {
        assertTrue(Game.LAUNCH_LOG.contains("Failed to load baltag.json"), Game.LAUNCH_LOG);
        // Comparing Gson output of fresh defaults with the config taken right after launch shows
        // any field that the failed parse left non-default.
        assertEquals(new Gson().toJson(new BaltagConfig()), Game.CONFIG_AT_LAUNCH);
    }

    @Test
    void apiKeyIsCapturedFromTheApiReplyAndHiddenFromChat() throws Exception {
        // An empty key makes the mod fetch one; the wait below ends only once a nonempty key is
        // held in memory.
        Game.join("");
        int chatBefore = CLIENT.chat.size();
        Game.tickUntil(() -> !BaltagConfig.get().apiKey.isEmpty());
        String key = BaltagConfig.get().apiKey;
        // Capturing is not enough: the key must also be written to the config file.
        assertEquals(key, Game.savedConfig().get("apiKey").getAsString());
        // The welcome line reached chat; the reply with the key did not.
        assertEquals("[Welcome to DonutSMP, Alex!]",
                CLIENT.chat.subList(chatBefore, CLIENT.chat.size()).stream().map(class_2561::getString).toList().toString());
        // The captured key is the one the server issued: the stats API takes it.
        Game.tickUntil(() -> Game.label("Bob").endsWith("</>"));
    }

    @Test
    void nearbyPlayerTagShowsTheirStatInTheTagColour() throws Exception {
        Game.join(SERVER.issueKey());
        // Up to 120 ticks (6 s) for the stats request to finish and the stat run to be appended.
        Game.tickUntil(() -> Game.label("Bob").endsWith("</>"));
        // The rank and name stay uncoloured; only the stat carries the tag colour #FFAA00.
        assertEquals("[VIP] Bob<#FFAA00> $9.01M</>", Game.label("Bob"));
        assertEquals("Bobby", Game.label("Bobby")); // holds "Bob" but not as a word, and is unknown to the API (404)
        assertEquals("Carol", Game.label("Carol")); // out of range

        BaltagConfig cfg = BaltagConfig.get();
        cfg.displayMode = "cycle";
        cfg.cycleIntervalSec = 0.5;
        Set<String> shown = new HashSet<>();
        // No ticks run in this loop, so any change comes from render time alone: 12 samples 100 ms
        // apart span 1.2 s, over two 0.5 s intervals, so at least two different labels must show.
        for (int i = 0; i < 12; i++, Thread.sleep(100)) shown.add(Game.label("Bob"));
        assertTrue(shown.size() >= 2, shown.toString());
    }

    @Test
    void gTogglesTheTagAndSavesIt() throws Exception {
        Game.join(SERVER.issueKey());
        Game.tickUntil(() -> Game.label("Bob").endsWith("</>"));
        // Game.press ticks once after queueing the key, so the press is counted and then consumed
        // by the mod's end-of-tick handler in that same tick.
        Game.press(GLFW.GLFW_KEY_G);
        assertEquals("<#FF5555>Balance Tag: off</>", CLIENT.actionBar.describe());
        assertFalse(Game.savedConfig().get("enabled").getAsBoolean());
        // With the tag off the label is the plain name tag, with no stat run.
        assertEquals("[VIP] Bob", Game.label("Bob"));
        Game.press(GLFW.GLFW_KEY_G);
        assertEquals("<#55FF55>Balance Tag: on</>", CLIENT.actionBar.describe());
        assertTrue(Game.savedConfig().get("enabled").getAsBoolean());
    }

    @Test
    void leavingClearsTheStatsAndARefusedKeyShowsNothing() throws Exception {
        Game.join(SERVER.issueKey());
        Game.tickUntil(() -> Game.label("Bob").endsWith("</>"));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // stderr is swapped so the wait can watch for the refusal that the mod logs.
        System.setErr(new PrintStream(log, true));
        try {
            // join first leaves the world, so the stats cached under the good key must be dropped
            // on disconnect.
            Game.join("0123456789abcdefghijklmnopqrstuvwxyz"); // never issued
            Game.tickUntil(() -> log.toString().contains("HTTP 401"));
        } finally {
            System.setErr(err);
        }
        // The label has no stat, so nothing cached under the earlier key survived and the refused
        // key added nothing.
        assertEquals("[VIP] Bob", Game.label("Bob"));
    }

    @Test
    void vOpensTheSettingsScreenAndNeverReplacesAnOpenOne() throws Exception {
        Game.join(SERVER.issueKey());
        Game.press(GLFW.GLFW_KEY_V);
        class_437 screen = CLIENT.field_1755;
        assertInstanceOf(BaltagConfigScreen.class, screen);
        // A second V while the settings screen is open must keep the very same instance.
        Game.press(GLFW.GLFW_KEY_V);
        assertSame(screen, CLIENT.field_1755);
    }

    @Test
    void settingsScreenSavesWhatIsChanged() throws Exception {
        String key = SERVER.issueKey();
        Game.join(key);
        Game.press(GLFW.GLFW_KEY_V);
        // The key field is locked until Edit is clicked; the click below then focuses it so typing
        // appends.
        Game.clickOn("Edit");
        Game.clickOn(key);
        CLIENT.type("X1");
        // One click flips single to cycle; the stat button likewise moves from money to shards, as
        // the saved values show.
        Game.clickOn("Mode: Single");
        Game.clickOn("Stat: Money");
        Game.clickOn("Cache hold"); // the middle of the slider
        assertEquals("Cache hold: 155.00s", Game.drawn("Cache hold").text());
        CLIENT.drag(1000, 0); // past its right end
        Game.clickOn("#FFAA00");
        // Seven backspaces clear "#FFAA00"; the short form "#3C9" doubles each digit into
        // 0x33CC99.
        for (int i = 0; i < 7; i++) CLIENT.backspace();
        CLIENT.type("#3C9");
        CLIENT.resize(640, 360); // runs init again; the edits must stay
        Game.clickOn("Save");

        // Save closes the screen as well as writing the file.
        assertNull(CLIENT.field_1755);
        JsonObject saved = Game.savedConfig();
        assertEquals(key + "X1", saved.get("apiKey").getAsString());
        assertEquals("cycle", saved.get("displayMode").getAsString());
        assertEquals("shards", saved.get("singleStat").getAsString());
        // 300 after the drag past the right end shows the slider clamps at its maximum.
        assertEquals(300.0, saved.get("cacheHoldSec").getAsDouble());
        assertEquals(0x33CC99, saved.get("balanceColor").getAsInt());
    }
}
