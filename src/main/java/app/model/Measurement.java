/*
 * Measurements come only from MeasurementBuilder, whose chained setters collect minimum, maximum,
 * mean and deviation; build() succeeds whatever was set.
 */
package app.model;

public class Measurement {

    private Measurement(MeasurementBuilder builder) {
        Double minValue = builder.minValue;
        Double maxValue = builder.maxValue;
        Double mean = builder.mean;
        Double deviation = builder.deviation;
    }

    public static class MeasurementBuilder {
        /**
         * Boxed Double fields, so unset values stay null rather than 0.0; nothing checks that
         * minValue is at most maxValue or that mean lies between them.
         */
        private Double minValue;
        private Double maxValue;
        private Double mean;
        private Double deviation;

        public Measurement build() {
            return new Measurement(this);
        }

        public MeasurementBuilder setMean(Double mean) {
            this.mean = mean;
            return this;
        }

        public MeasurementBuilder setDeviation(Double deviation) {
            this.deviation = deviation;
            return this;
        }

        public MeasurementBuilder setMinValue(Double minValue) {
            this.minValue = minValue;
            return this;
        }

        public MeasurementBuilder setMaxValue(Double maxValue) {
            this.maxValue = maxValue;
            return this;
        }
    }

}
