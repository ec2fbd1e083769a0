/*
 * Pins VersionComparator's ordering with worked pairs. Parts compare as numbers, so 1.6.10 ranks
 * above 1.6.9. Missing trailing parts count as zero, and a trailing letter suffix is ignored. Null
 * or empty strings rank below a real version.
 */
package com.galtenia.touregopublic.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionComparatorTest {
    private final VersionComparator comparator = new VersionComparator();

    @Test
    public void partsCompareAsNumbers() {
        assertTrue(comparator.compare("1.6.10", "1.6.9") > 0);
        assertTrue(comparator.compare("1.6.9", "1.6.10") < 0);
        assertTrue(comparator.compare("2.0", "1.99.99") > 0);
        assertTrue(comparator.compare("1.10.0", "1.9.9") > 0);
    }

    @Test
    public void missingPartsCountAsZero() {
        assertEquals(0, comparator.compare("1.6", "1.6.0"));
        assertEquals(0, comparator.compare("1.6.18", "1.6.18"));
        assertTrue(comparator.compare("1.6.0.1", "1.6") > 0);
    }

    @Test
    public void suffixesAndEmptyValues() {
        // 1.6.18s compares equal to 1.6.18, so the suffix does not change the part's number.
        assertEquals(0, comparator.compare("1.6.18s", "1.6.18"));
        assertTrue(comparator.compare("1.6.19", null) > 0);
        assertTrue(comparator.compare("", "0.0.1") < 0);
    }
}
