/*
 * Assembles a report from a title, author, notes, a Joda DateTime date and already-built Profile,
 * Item, Address and Measurement objects. ReportBuilder's chained setters gather these, and build()
 * passes the builder to the private constructor, so a Report cannot be made any other way.
 */
package app.model;

import org.joda.time.DateTime;

public class Report {


    private Report(ReportBuilder builder) {
        String title = builder.title;
        String author = builder.author;
        Profile profile = builder.profile;
        Item item = builder.item;
        Address address = builder.address;
        DateTime date = builder.date;
        String notes = builder.notes;
        Measurement measurement = builder.measurement;
        String footer = builder.footer;
    }

    /**
     * Each setter overwrites its earlier value and returns this builder for chaining; any value
     * never set is null when build() runs, and build() succeeds regardless, since the constructor
     * dereferences none of them.
     */
    public static class ReportBuilder {
        private String title;
        private String author;
        private Profile profile;
        private Item item;
        private Address address;
        private DateTime date;
        private String notes;
        private Measurement measurement;
        private String footer;

        public Report build() {
            return new Report(this);
        }



        public ReportBuilder setProfile(Profile profile) {
            this.profile = profile;
            return this;
        }

        public ReportBuilder setMeasurement(Measurement measurement) {
            this.measurement = measurement;
            return this;
        }

        public ReportBuilder setItem(Item item) {
            this.item = item;
            return this;
        }

        public ReportBuilder setAuthor(String author) {
            this.author = author;
            return this;
        }



        public ReportBuilder setNotes(String notes) {
            this.notes = notes;
            return this;
        }

        public ReportBuilder setAddress(Address address) {
            this.address = address;
            return this;
        }

        public ReportBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Stores the Joda-Time DateTime reference as given.
         */
        public ReportBuilder setDate(DateTime date) {
            this.date = date;
            return this;
        }


    }
}
