/*
 * Start and end are kept as plain strings, set through RangeBuilder's chained setters; nothing
 * parses them or checks their order, and unset ends stay null.
 */
package app.model;

public class Range {

    private Range(RangeBuilder builder) {
        String start = builder.start;
        String end = builder.end;
    }

    public static class RangeBuilder {
        private String start;
        private String end;

        public Range build() {
            return new Range(this);
        }

        public RangeBuilder setEnd(String end) {
            this.end = end;
            return this;
        }

        public RangeBuilder setStart(String start) {
            this.start = start;
            return this;
        }
    }

}
