package com.example.baltag.client;

import java.util.Locale;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// stat choices for display mode, client-side enum.
// lists what can be shown as balance label — each stat picks a value off `Stats` and formats it.
@Environment(EnvType.CLIENT)
public enum Stat {
    /**
     * Enum order is the order used when the stat button cycles and when the preview rotates.
     */
    MONEY("money", "Money", s -> "$" + bigNumber(parseNum(s.money))),
    SHARDS("shards", "Shards", s -> bigNumber(parseNum(s.shards)) + " shards"),
    KILLS("kills", "Kills", s -> longStr(s.kills) + " kills"),
    DEATHS("deaths", "Deaths", s -> longStr(s.deaths) + " deaths"),
    PLAYTIME("playtime", "Playtime", s -> formatPlaytime(parseNum(s.playtime))),
    PLACED("placed_blocks", "Placed", s -> bigNumber(parseNum(s.placed_blocks)) + " placed"),
    BROKEN("broken_blocks", "Broken", s -> bigNumber(parseNum(s.broken_blocks)) + " broken"),
    MOBS("mobs_killed", "Mobs", s -> bigNumber(parseNum(s.mobs_killed)) + " mobs"),
    SPENT("money_spent_on_shop", "Spent", s -> "$" + bigNumber(parseNum(s.money_spent_on_shop)) + " spent"),
    EARNED("money_made_from_sell", "Earned", s -> "$" + bigNumber(parseNum(s.money_made_from_sell)) + " sold");

    /**
     * Stored in the config and matched exactly (case-sensitive) by byKey.
     */
    public final String key;
    public final String label;
    private final Function<DonutSmpApi.Stats, String> formatter;

    Stat(String key, String label, Function<DonutSmpApi.Stats, String> formatter) {
        this.key = key;
        this.label = label;
        this.formatter = formatter;
    }

    // returns the formatted display string, or null if stats is null or formatting fails.
    public String format(DonutSmpApi.Stats stats) {
        if (stats == null) return null;
        try {
            return formatter.apply(stats);
        } catch (Exception e) {
            return null;
        }
    }

    public static Stat byKey(String key) {
        if (key == null) return null;
        for (Stat s : values()) if (s.key.equals(key)) return s;
        return null;
    }

    private static double parseNum(String v) {
        if (v == null || v.isEmpty()) return 0;
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }

    private static String longStr(String v) {
        // Fractions are dropped toward zero, e.g. "55.9" shows as 55.
        return Long.toString((long) parseNum(v));
    }

    // short number style with K/M/B suffix (e.g. 3.9B, 69M, 420K)
    private static String bigNumber(double v) {
        if (v >= 1_000_000_000D) return scaled(v / 1_000_000_000D, "B");
        if (v >= 1_000_000D) return scaled(v / 1_000_000D, "M");
        if (v >= 1_000D) return scaled(v / 1_000D, "K");
        return Long.toString((long) v);
    }

    // up to two decimals with trailing zeros trimmed, then the unit suffix.
    private static String scaled(double v, String suffix) {
        // Whole numbers print without a decimal part, e.g. 69.0 becomes "69M".
        if (v == Math.floor(v)) return (long) v + suffix;
        String s = String.format(Locale.ROOT, "%.2f", v);
        // Trims trailing zeros and then a leftover dot, e.g. "1.50" to "1.5", "2.00" to "2".
        if (s.contains(".")) s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s + suffix;
    }

    // playtime value is in milliseconds. format as "Xh Ym" or "Ym" for short durations.
    // seconds are dropped.
    private static String formatPlaytime(double ms) {
        // Example: 673677401 ms = 673677 s = 187 h and 7 min, giving "187h 7m".
        long totalSec = (long) (ms / 1000L);
        long hours = totalSec / 3600L;
        long minutes = (totalSec % 3600L) / 60L;
        if (hours > 0) return hours + "h " + minutes + "m";
        return minutes + "m";
    }
}
