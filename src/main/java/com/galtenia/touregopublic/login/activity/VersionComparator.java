package com.galtenia.touregopublic.login.activity;

import java.util.Comparator;

/**
 * Compares dotted version names part by part as numbers: "1.6.10" is newer than "1.6.9", and a
 * missing part counts as 0 ("1.6" equals "1.6.0"). Non-digits in a part are ignored ("1.6.18s"
 * is 1.6.18); null or empty is the lowest version.
 */
public class VersionComparator implements Comparator<String> {

    @Override
    public int compare(String first, String second) {
        String[] a = split(first), b = split(second);
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long partA = i < a.length ? number(a[i]) : 0;
            long partB = i < b.length ? number(b[i]) : 0;
            if (partA != partB)
                return partA < partB ? -1 : 1;
        }
        return 0;
    }

    private static String[] split(String version) {
        return version == null ? new String[0] : version.trim().split("\\.");
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        if (digits.isEmpty()) return 0;
        // Very long digit runs are capped rather than overflowing.
        return digits.length() > 18 ? Long.MAX_VALUE : Long.parseLong(digits);
    }
}
