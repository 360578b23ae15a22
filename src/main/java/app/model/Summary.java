/*
 * A Sample subtype whose builder only overrides build() to return a Summary from SampleBuilder's
 * values.
 */
package app.model;

public class Summary extends Sample {

    private Summary(SummaryBuilder builder) {
        super(builder);
    }

    public static class SummaryBuilder extends Sample.SampleBuilder {
        @Override
        public Summary build() {
            return new Summary(this);
        }
    }

}
