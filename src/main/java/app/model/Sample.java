/*
 * Base of Detail, Reading and Summary: SampleBuilder collects weight, height, ratio, date, name,
 * note and tag, and each subclass builder's build() passes itself to this constructor. Weight,
 * height, name and note are kept and readable through getters.
 */
package app.model;

import org.joda.time.DateTime;

public abstract class Sample {
    private final Double weight;
    private final Double height;
    private final String name;
    private final String note;

    public String getNote() { return note; }
    public Double getWeight() { return weight; }
    public Double getHeight() {
        return height;
    }
    public String getName() { return name; }

    /**
     * Package-private, so only classes in app.model can call it, such as the subclass
     * constructors.
     */
    Sample(SampleBuilder builder) {
        weight = builder.weight;
        height = builder.height;
        Double ratio = builder.ratio;
        DateTime date = builder.date;
        name = builder.name;
        note = builder.note;
        String tag = builder.tag;
    }


    /**
     * Setters are declared to return SampleBuilder, so after a chained call the static type is
     * SampleBuilder and build() yields Sample; for example, new
     * Detail.DetailBuilder().setName("x").build() must be cast to Detail.
     */
    public static abstract class SampleBuilder {
        private Double weight;
        private Double height;
        private Double ratio;
        private DateTime date;
        private String name;
        private String note;
        private String tag;

        public abstract Sample build();

        public SampleBuilder setNote(String note) {
            this.note = note;
            return this;
        }

        public SampleBuilder setRatio(Double ratio) {
            this.ratio = ratio;
            return this;
        }

        public SampleBuilder setWeight(Double weight) {
            this.weight = weight;
            return this;
        }

        public SampleBuilder setHeight(Double height) {
            this.height = height;
            return this;
        }

        public SampleBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public SampleBuilder setDate(DateTime date) {
            this.date = date;
            return this;
        }

        public SampleBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }

}
