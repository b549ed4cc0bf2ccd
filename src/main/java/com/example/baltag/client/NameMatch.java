/*
 * Reports whether needle appears in haystack as a whole token; letters, digits and underscore
 * count as name characters.
 */
package com.example.baltag.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

// whole-token name matching
@Environment(EnvType.CLIENT)
public final class NameMatch {

    private NameMatch() {}

    public static boolean containsWhole(String haystack, String needle) {
        if (haystack == null || needle == null || needle.isEmpty()) return false;
        int idx = haystack.indexOf(needle);
        while (idx >= 0) {
            // String edges act as spaces, so a match at either end still counts as bounded.
            char before = idx == 0 ? ' ' : haystack.charAt(idx - 1);
            int end = idx + needle.length();
            char after = end >= haystack.length() ? ' ' : haystack.charAt(end);
            if (!isNamePart(before) && !isNamePart(after)) return true;
            // Advancing by one retries each later hit: "Steve" in "Steve_2 Steve" rejects the
            // first, accepts the second.
            idx = haystack.indexOf(needle, idx + 1);
        }
        return false;
    }

    private static boolean isNamePart(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
