/* Small replacement for Google Analytics v4 (not served): hit builders that produce the hit's parameter map. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class EventBuilder {
        /**
         * This stub uses plain keys such as "category" and "cd1", whereas the library's builders
         * fill Measurement Protocol keys such as "&ec" and "&cd1".
         */
        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("type", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", String.valueOf(value));
            return this;
        }

        public EventBuilder setCustomDimension(int index, String value) {
            hit.put("cd" + index, value);
            return this;
        }

        public EventBuilder setCustomMetric(int index, int value) {
            hit.put("cm" + index, String.valueOf(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class ScreenViewBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public ScreenViewBuilder() {
            hit.put("type", "screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String value) {
            hit.put("cd" + index, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
