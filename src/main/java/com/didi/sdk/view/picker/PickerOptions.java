package com.didi.sdk.view.picker;

/**
 * Settings for a picker, held in public fields and filled through Builder. The range and index
 * fields start at -1.
 */
public class PickerOptions {

    public int[] calendarFields;
    public String[] labels;
    public String[] inputPatterns;

    public int minRange = -1;
    public int maxRange = -1;

    public float[] columnWeights;
    public float[] rowWeights;

    public int initialIndex = -1;
    public int secondIndex = -1;
    public int thirdIndex = -1;


    public static class Builder {
        /**
         * build() returns this same instance, so setters called on the Builder afterwards still
         * change options that were already returned.
         */
        private PickerOptions options = new PickerOptions();

        public Builder setCalendarFields(int... fields) {
            // The array passed in is stored as given, not copied.
            options.calendarFields = fields;
            return this;
        }

        public Builder setLabels(String... labels) {
            options.labels = labels;
            return this;
        }

        public Builder setInputPatterns(String... inputPatterns) {
            options.inputPatterns = inputPatterns;
            return this;
        }

        public Builder setRange(int min, int max) {
            options.minRange = min;
            options.maxRange = max;
            return this;
        }

        public PickerOptions build() {
            return options;
        }
    }
}
