/*
 * Immutable street, city and postal code, filled in through chained builder setters and fixed once
 * build() copies them into final fields; any value never set stays null.
 */
package app.model;

public class Address {

    private final String street;
    private final String city;
    private final String postalCode;

    private Address(AddressBuilder builder) {
        this.street = builder.street;
        this.city = builder.city;
        this.postalCode = builder.postalCode;
    }

    /**
     * Each setter overwrites its earlier value and returns this builder, so one builder can build
     * several Address objects, each taking the values current at that call.
     */
    public static class AddressBuilder {
        private String street;
        private String city;
        private String postalCode;

        public Address build() {
            return new Address(this);
        }

        public AddressBuilder setStreet(String street) {
            this.street = street;
            return this;
        }

        public AddressBuilder setCity(String city) {
            this.city = city;
            return this;
        }

        public AddressBuilder setPostalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }
    }

}
