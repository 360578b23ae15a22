/*
 * A Sample subtype whose builder only overrides build() to return a Detail from SampleBuilder's
 * values.
 */
package app.model;

public class Detail extends Sample {

    private Detail(DetailBuilder builder) {
        super(builder);
    }

    public static class DetailBuilder extends Sample.SampleBuilder {
        @Override
        public Detail build() {
            return new Detail(this);
        }
    }

}
