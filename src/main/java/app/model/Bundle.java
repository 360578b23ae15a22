/*
 * Holds a read-only list of Summary objects built through BundleBuilder.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Bundle {

    private final List<Summary> summaries;
    public List<Summary> getSummaries() { return summaries; }

    private Bundle(BundleBuilder builder) {
        // Copies the builder's list, so later changes to it don't reach the Bundle; a null list
        // throws NullPointerException, and writes through getSummaries() throw
        // UnsupportedOperationException.
        summaries = Collections.unmodifiableList(new ArrayList<>(builder.summaries));
    }

    public static class BundleBuilder {
        private List<Summary> summaries;

        public Bundle build() {
            return new Bundle(this);
        }

        public BundleBuilder setSummaries(List<Summary> summaries) {
            this.summaries = summaries;
            return this;
        }
    }
}
