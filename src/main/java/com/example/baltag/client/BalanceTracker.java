package com.example.baltag.client;

import com.example.baltag.BaltagMod;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;

/**
 * Watches nearby players and resolves their DonutSMP stats via the public API.
 * Cache is keyed by lowercase username with a configurable hold time.
 *
 * Concurrent in-flight requests are bounded; players beyond the cap simply
 * wait their turn in a FIFO queue.
 *
 * If the configured API key is rejected (401/403), a throttled warning is
 * logged telling the user to enter a fresh key.
 */
@Environment(EnvType.CLIENT)
public final class BalanceTracker {
	/** Maximum number of outstanding lookups at any time. */
	private static final int MAX_CONCURRENT = 10;

	/**
	 * Keyed by lowercase name; the queue holds original-case names, so lookups lowercase before
	 * touching cache or inflight.
	 */
	private static final ConcurrentHashMap<String, CachedStats> cache = new ConcurrentHashMap<>();
	/** Lowercase usernames that currently have an in-flight lookup. */
	private static final Set<String> inflight = ConcurrentHashMap.newKeySet();
	/**
	 * Deque gives FIFO order; contains() is a linear scan, which stays cheap while the queue is
	 * small.
	 */
	private static final ConcurrentLinkedDeque<String> queue = new ConcurrentLinkedDeque<>();
	/** Throttle the "API auth failed" log so it doesn't spam. */
	private static volatile long lastAuthWarnAt = 0;

	private BalanceTracker() {}

	public static void init() {}

	public static void tick(class_310 client) {
		BaltagConfig cfg = BaltagConfig.get();
		if (!cfg.enabled) return;
		class_746 self = client.field_1724;
		class_638 world = client.field_1687;
		if (self == null || world == null) return;

		String apiKey = cfg.apiKey;
		if (apiKey == null || apiKey.isBlank()) return; // no key → no fetching

		long now = System.currentTimeMillis();
		// Squared so it can be compared with method_5858 without a square root: 20 blocks gives
		// 400.
		double rangeSq = cfg.rangeBlocks * cfg.rangeBlocks;
		UUID selfId = self.method_5667();
		// Floor the cache hold at 1 second.
		long cacheHoldMs = Math.max(1000L, (long) (cfg.cacheHoldSec * 1000.0));

		// Enqueue newly-stale players in range.
		for (class_742 p : world.method_18456()) {
			if (p.method_5667().equals(selfId)) continue;
			if (p.method_5858(self) > rangeSq) continue;
			String name = p.method_5820();
			if (name == null || name.isEmpty()) continue;
			String key = name.toLowerCase(Locale.ROOT);
			CachedStats entry = cache.get(key);
			boolean stale = entry == null || now - entry.fetchedAt > cacheHoldMs;
			// A player already in flight or queued is not added again, so each name has at most
			// one pending lookup.
			if (stale && !inflight.contains(key) && !queue.contains(name)) {
				queue.add(name);
			}
		}

		// Drain the queue up to the concurrency cap.
		while (inflight.size() < MAX_CONCURRENT) {
			String next = queue.poll();
			if (next == null) break;
			String nextKey = next.toLowerCase(Locale.ROOT);
			// Race safety: another tick may have just claimed it.
			if (!inflight.add(nextKey)) continue;
			dispatch(next, nextKey, apiKey);
		}
	}

	private static void dispatch(String username, String key, String apiKey) {
		DonutSmpApi.fetch(username, apiKey).whenComplete((stats, err) -> {
			// Removed before checking the result, so a failed lookup can be retried on a later
			// tick.
			inflight.remove(key);
			if (err != null) {
				// Futures often wrap the real error, so the cause is unwrapped before testing for
				// ApiException.
				Throwable cause = err.getCause() != null ? err.getCause() : err;
				if (cause instanceof DonutSmpApi.ApiException ae
						&& (ae.statusCode == 401 || ae.statusCode == 403)) {
					long t = System.currentTimeMillis();
					// Auth warnings are logged at most once per 60 s, however many lookups fail.
					if (t - lastAuthWarnAt > 60_000L) {
						lastAuthWarnAt = t;
						BaltagMod.LOGGER.warn(
								"DonutSMP API rejected the configured key (HTTP {}). "
										+ "Run /bal in-game and paste the new key into the settings screen.",
								ae.statusCode);
					}
				} else {
					BaltagMod.LOGGER.debug("Stats fetch failed for {}: {}", username, cause.getMessage());
				}
				return;
			}
			if (stats != null) {
				// On failure the old entry stays, so the previous value keeps showing until a
				// fetch succeeds.
				cache.put(key, new CachedStats(stats, System.currentTimeMillis()));
			}
		});
	}

	/**
	 * Returns the currently-displayed stat string for a player, or null if
	 * we have no data. Honors the cycle setting in {@link BaltagConfig}.
	 */
	public static String getDisplay(String nameLowercase) {
		CachedStats entry = cache.get(nameLowercase);
		if (entry == null) return null;
		BaltagConfig cfg = BaltagConfig.get();

		Stat stat;
		if ("cycle".equalsIgnoreCase(cfg.displayMode)) {
			Stat[] all = Stat.values();
			// Floored at 500 ms. With 3.0 s the interval is 3000 ms, and at time 7000 the index is
			// 2 % the stat count.
			long intervalMs = Math.max(500L, (long) (cfg.cycleIntervalSec * 1000.0));
			int idx = (int) ((System.currentTimeMillis() / intervalMs) % all.length);
			stat = all[idx];
		} else {
			stat = Stat.byKey(cfg.singleStat);
			// An unknown singleStat falls back to MONEY rather than showing nothing.
			if (stat == null) stat = Stat.MONEY;
		}
		return stat.format(entry.stats);
	}

	/**
	 * Called on disconnect, so cached values and pending names do not carry over to the next
	 * server.
	 */
	public static void clear() {
		cache.clear();
		inflight.clear();
		queue.clear();
	}

	@Environment(EnvType.CLIENT)
	public record CachedStats(DonutSmpApi.Stats stats, long fetchedAt) {}
}
