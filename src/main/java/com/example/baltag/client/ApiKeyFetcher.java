package com.example.baltag.client;

import com.example.baltag.BaltagMod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Reads the user's API key from DonutSMP's {@code /api} command reply and
 * stores it in {@link BaltagConfig}. Everything happens client-side: we send
 * the chat command, intercept the server's reply via a Fabric event, and
 * swallow the matching line so other mods / the user don't see it.
 *
 * Flow:
 *   1. JOIN event with no key configured → arm a "fetch pending" flag and
 *      record join time.
 *   2. After a short grace period, send {@code /api} as a chat command.
 *   3. For up to 10s we listen on ALLOW_GAME; the first message that
 *      contains a key-shaped token is captured as the API key and hidden.
 *   4. After 10s with no capture, stop listening silently.
 */
@Environment(EnvType.CLIENT)
public final class ApiKeyFetcher {
	/** Wait this long after a fresh join before sending /api. */
	private static final long JOIN_GRACE_MS = 2000L;
	/** How long to listen for a reply before giving up. */
	private static final long REPLY_WINDOW_MS = 10000L;

	/** Match any key-shaped token: 24+ chars of A-Z a-z 0-9 . _ - */
	private static final Pattern TOKEN = Pattern.compile("[A-Za-z0-9._\\-]{24,}");

	/**
	 * Written on the JOIN callback and read on END_CLIENT_TICK; volatile keeps the flag and
	 * timestamp visible across those callbacks.
	 */
	private static volatile long joinAt = 0;
	private static volatile boolean fetchPending = false;
	/** Timestamp when we last sent /api. 0 = not currently listening. */
	private static volatile long requestedAt = 0;

	private ApiKeyFetcher() {}

	public static void init() {
		// Only arms a fetch when no key is stored, so a saved key is never replaced by a later
		// reply.
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			BaltagConfig cfg = BaltagConfig.get();
			if (cfg.apiKey == null || cfg.apiKey.isBlank()) {
				joinAt = System.currentTimeMillis();
				fetchPending = true;
			}
		});

		// Clears both the pending send and any open window, so a reply arriving after leaving is
		// never captured.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
			fetchPending = false;
			requestedAt = 0;
		});

		// Hidden interception. When we're listening for an /api reply, any
		// chat message that contains a key-shaped token gets consumed and
		// hidden from the user.
		ClientReceiveMessageEvents.ALLOW_GAME.register((message, overlay) -> {
			// Returning false from ALLOW_GAME drops the message, so a captured line never reaches
			// chat.
			if (tryConsume(message)) return false; // hide it
			return true;
		});

		ClientTickEvents.END_CLIENT_TICK.register(ApiKeyFetcher::tick);
	}

	private static void tick(class_310 client) {
		// fetchPending is cleared before the send, so /api goes out at most once per join even if
		// requestKey throws.
		if (!fetchPending) return;
		if (client.field_1724 == null) return;
		// With joinAt = 1000 and the 2000 ms grace, the first send happens on a tick at 3000 or
		// later.
		if (System.currentTimeMillis() - joinAt < JOIN_GRACE_MS) return;
		fetchPending = false;
		requestKey(client.field_1724);
	}

	/**
	 * Sends {@code /api} to the server as a chat command and starts the
	 * reply listening window.
	 */
	public static void requestKey(class_746 player) {
		try {
			// requestedAt is set only after this call returns, so a failed send never opens the
			// listening window.
			player.field_3944.method_45730("api");
			requestedAt = System.currentTimeMillis();
			BaltagMod.LOGGER.info("Sent /api — waiting up to {}ms for reply.", REPLY_WINDOW_MS);
		} catch (Exception e) {
			BaltagMod.LOGGER.warn("Failed to send /api", e);
		}
	}

	/**
	 * Inspects an incoming game message. If it looks like a reply to our
	 * /api request (we're inside the listening window AND the message has
	 * a key-shaped token), capture the token and return true so the caller
	 * can suppress it.
	 */
	public static boolean tryConsume(class_2561 message) {
		// 0 means not listening; every message passes through untouched.
		if (requestedAt == 0L) return false;
		// Expiry is only noticed when the next message arrives. With requestedAt = 5000, a message
		// at 15001 closes the window and is shown.
		if (System.currentTimeMillis() - requestedAt > REPLY_WINDOW_MS) {
			// Window expired without seeing a reply — quietly stop listening.
			requestedAt = 0L;
			return false;
		}
		// getString flattens styled text, so the token is searched in plain characters only.
		String text = message == null ? null : message.getString();
		if (text == null || text.isEmpty()) return false;

		// If the message contains multiple token-shaped strings, prefer the
		// longest.
		String best = pickKeyCandidate(text);
		if (best == null) return false;

		BaltagConfig cfg = BaltagConfig.get();
		// The first qualifying message in the window wins, whatever its source; the window then
		// closes.
		cfg.apiKey = best;
		cfg.save();
		requestedAt = 0L;
		BaltagMod.LOGGER.info("API key captured from /api reply ({} chars).", best.length());
		return true;
	}

	/**
	 * Picks the most likely API-key substring out of a chat message. We
	 * require a token that contains both letters AND digits — that filters
	 * out status words ("API", "login"), etc. If no candidate matches, return
	 * null and the caller ignores the message entirely.
	 */
	static String pickKeyCandidate(String text) {
		Matcher m = TOKEN.matcher(text);
		String best = null;
		while (m.find()) {
			String s = m.group();
			if (!hasLetterAndDigit(s)) continue;
			// Strict greater-than keeps the earliest token when two have the same length.
			if (best == null || s.length() > best.length()) best = s;
		}
		return best;
	}

	/** True iff {@code s} contains at least one digit and one letter. */
	private static boolean hasLetterAndDigit(String s) {
		boolean hasDigit = false, hasLetter = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isDigit(c)) hasDigit = true;
			else if (Character.isLetter(c)) hasLetter = true;
			// Returns as soon as both kinds are seen. A 24-character all-letter or all-digit token
			// is rejected.
			if (hasDigit && hasLetter) return true;
		}
		return false;
	}
}
