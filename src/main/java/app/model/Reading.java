/*
 * A Sample subtype whose builder only overrides build() to return a Reading from SampleBuilder's
 * values.
 */
package app.model;

public class Reading extends Sample {

    private Reading(ReadingBuilder builder) {
        super(builder);
    }

    public static class ReadingBuilder extends Sample.SampleBuilder {
        @Override
        public Reading build() {
            return new Reading(this);
        }
    }

}
