package com.velvomex.junkcleaner.feature;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FeatureTest {
    @Test
    public void aFeatureIsAffordableOnlyWhenEnabledAndCovered() {
        Feature duplicates = new Feature(3, 300, 80, true);
        assertTrue(duplicates.isAffordable(300));
        assertFalse(duplicates.isAffordable(299));
        duplicates.setEnabled(false);
        assertFalse(duplicates.isAffordable(1500));
    }
}
