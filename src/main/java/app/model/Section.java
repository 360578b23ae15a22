/*
 * Built from SectionBuilder's chained setters for heading, caption, note, label, count, address,
 * tag and a Reading list; the Section keeps a read-only copy of the readings, exposed by
 * getReadings().
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Section {

    private final List<Reading> readings;
    public List<Reading> getReadings() { return readings; }

    private Section(SectionBuilder builder) {
        // Needs a non-null readings list, or NullPointerException is thrown and no Section is
        // made; an empty list yields an empty read-only list.
        readings = Collections.unmodifiableList(new ArrayList<>(builder.readings));
        String heading = builder.heading;
        String caption = builder.caption;
        String note = builder.note;
        String label = builder.label;
        Integer count = builder.count;
        Address address = builder.address;
        String tag = builder.tag;
    }

    public static class SectionBuilder {
        private List<Reading> readings;
        private String heading;
        private String caption;
        private String note;
        private String label;
        /**
         * Boxed, so an unset count is null, not zero; it is not compared with the number of
         * readings.
         */
        private Integer count;
        private Address address;
        private String tag;

        public Section build() {
            return new Section(this);
        }

        public SectionBuilder setNote(String note) {
            this.note = note;
            return this;
        }

        public SectionBuilder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public SectionBuilder setAddress(Address address) {
            this.address = address;
            return this;
        }

        public SectionBuilder setHeading(String heading) {
            this.heading = heading;
            return this;
        }

        public SectionBuilder setCount(Integer count) {
            this.count = count;
            return this;
        }

        /**
         * Stores the list by reference: edits made before build() show up in the Section, and
         * edits made after build() do not.
         */
        public SectionBuilder setReadings(List<Reading> readings) {
            this.readings = readings;
            return this;
        }

        public SectionBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public SectionBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
