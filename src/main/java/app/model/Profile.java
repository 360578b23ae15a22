/*
 * Combines a label with a built Range and Address, set through ProfileBuilder's chained setters;
 * the private constructor makes build() the only way to get a Profile.
 */
package app.model;

public class Profile {

    private Profile(ProfileBuilder builder) {
        String label = builder.label;
        Range range = builder.range;
        Address address = builder.address;

    }

    public static class ProfileBuilder {
        private String label;
        private Range range;
        private Address address;

        public Profile build() {
            return new Profile(this);
        }

        /**
         * Takes an already-built Range, so a RangeBuilder must have its build() called first.
         */
        public ProfileBuilder setRange(Range range) {
            this.range = range;
            return this;
        }

        public ProfileBuilder setAddress(Address address) {
            this.address = address;
            return this;
        }

        public ProfileBuilder setLabel(String label) {
            this.label = label;
            return this;
        }
    }
}
