/*
 * Checks the helpers the jobs rest on by calling them directly (stat formatting, choosing a key
 * from a reply, whole-word name matching), then the settings screen's edge cases through the
 * shared client in Game.
 */
package com.example.baltag.client;

import static com.example.baltag.client.Game.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The rules that the jobs rest on. */
class RulesTest {
    @Test
    void statFormats() {
        // Stats arrive as strings, so each format must survive fractions, words and fields left
        // null.
        DonutSmpApi.Stats s = new DonutSmpApi.Stats();
        s.money = "3900000000";
        s.shards = "420000";
        s.placed_blocks = "69000000";
        s.mobs_killed = "1500";
        s.broken_blocks = "999";
        s.kills = "55.9";
        s.deaths = "many";
        s.playtime = "673677401";
        // 3900000000 gives one decimal, "$3.9B", while 420000 drops the zero decimal to "420K".
        assertEquals("$3.9B", Stat.MONEY.format(s));
        assertEquals("420K shards", Stat.SHARDS.format(s));
        assertEquals("69M placed", Stat.PLACED.format(s));
        assertEquals("1.5K mobs", Stat.MOBS.format(s));
        assertEquals("999 broken", Stat.BROKEN.format(s));
        // "55.9" is cut to 55 rather than rounded, and the non-number "many" counts as 0.
        assertEquals("55 kills", Stat.KILLS.format(s));
        assertEquals("0 deaths", Stat.DEATHS.format(s));
        // spent is never set here, and null formats as zero.
        assertEquals("$0 spent", Stat.SPENT.format(s));
        // Playtime is in milliseconds: 673677401 ms is 673677 s, 187 h with 477 s left, which is 7
        // whole minutes.
        assertEquals("187h 7m", Stat.PLAYTIME.format(s));
        s.playtime = "125000";
        // 125000 ms is 125 s, 2 whole minutes; with zero hours the hour part is left out.
        assertEquals("2m", Stat.PLAYTIME.format(s));
        assertNull(Stat.MONEY.format(null));
    }

    @Test
    void keyCandidateIsTheLongestTokenWithLettersAndDigits() {
        // Both tokens mix letters and digits; the 28-character one beats the 24-character one.
        assertEquals("abc123abc123abc123abc123abc1",
                ApiKeyFetcher.pickKeyCandidate("a1b2c3d4e5f6g7h8i9j0k1l2 or abc123abc123abc123abc123abc1"));
        // Long tokens of only letters or only digits never qualify.
        assertNull(ApiKeyFetcher.pickKeyCandidate("onlylettersonlylettersonly 123456789012345678901234"));
        // A short mixed token is refused, so no candidate.
        assertNull(ApiKeyFetcher.pickKeyCandidate("Your key: a1b2c3"));
    }

    @Test
    void namesMatchAsWholeWords() {
        // A later whole word matches, and punctuation ends a word, but an underscore joins one; an
        // empty name never matches.
        assertTrue(NameMatch.containsWhole("Bobby Bob", "Bob"));
        assertTrue(NameMatch.containsWhole("Bob: hi", "Bob"));
        assertFalse(NameMatch.containsWhole("Bob_2", "Bob"));
        assertFalse(NameMatch.containsWhole("Bob", ""));
    }

    @Test
    void lockedKeyFieldTakesNoTypingAndABadColourKeepsTheLastGoodOne() throws Exception {
        String key = Game.SERVER.issueKey();
        Game.join(key);
        Game.press(GLFW.GLFW_KEY_V);
        // Typing before any click reaches the focused key field, which must ignore it.
        CLIENT.type("zz"); // the key field has the focus, but is locked
        Game.clickOn(key);
        CLIENT.type("zz");
        // Even after a click, typing and backspace leave the locked key unchanged until Edit is
        // used.
        CLIENT.backspace();
        assertEquals(key, Game.drawn(key).text());

        Game.clickOn("#FFAA00");
        CLIENT.backspace();
        CLIENT.type("Z");
        assertEquals("#FFAA0Z", Game.drawn("#FFAA0").text());
        // The text shows the bad entry, yet the colour swatch keeps the last good colour with full
        // alpha.
        assertTrue(CLIENT.renderScreen().drawn.stream().anyMatch(d -> d.text() == null && d.color() == 0xFFFFAA00));
        Game.clickOn("Save");
        assertEquals(key, Game.savedConfig().get("apiKey").getAsString());
        assertEquals(0xFFAA00, Game.savedConfig().get("balanceColor").getAsInt());
    }

    @Test
    void cancelLeavesTheConfigAsItWas() throws Exception {
        Game.join(Game.SERVER.issueKey());
        // The file is read before the screen opens, so Cancel must leave it byte for byte the
        // same.
        String before = Files.readString(Game.CONFIG);
        Game.press(GLFW.GLFW_KEY_V);
        Game.clickOn("Mode: Single");
        Game.clickOn("Cancel");
        assertNull(CLIENT.field_1755);
        assertEquals(before, Files.readString(Game.CONFIG));
        assertEquals("single", BaltagConfig.get().displayMode);
    }

    @Test
    void wheelScrollsTheFormWithinItsBounds() throws Exception {
        Game.join(Game.SERVER.issueKey());
        Game.press(GLFW.GLFW_KEY_V);
        // At first the preview lies below the clipped view, so nothing of it is recorded.
        assertNull(Game.drawn("Preview")); // below the view
        // Scrolling over the header moves nothing: the first label stays at 40.
        CLIENT.scroll(200, 20, -5); // over the header
        assertEquals(40, Game.drawn("DonutSMP API key").y1());
        CLIENT.scroll(200, 100, -10);
        int bottom = Game.drawn("Preview").y1();
        // One notch more past the bottom leaves the preview where it was, so scrolling stops at
        // the end.
        CLIENT.scroll(200, 100, -1);
        assertEquals(bottom, Game.drawn("Preview").y1());
        assertEquals("Steve $9.01M", Game.drawn("Steve").text() + " " + Game.drawn("$").text());
        // The title and the Save button keep their places however far the form scrolls.
        assertEquals(12, Game.drawn("Balance Tag Settings").y1());
        assertEquals(216, Game.drawn("Save").y1());
        CLIENT.scroll(200, 100, 10);
        // Scrolling far back up stops at the top, 40 again.
        assertEquals(40, Game.drawn("DonutSMP API key").y1());
    }
}
