/*
 * Built from GroupBuilder's chained setters for title, caption, note, label, count, address, tag
 * and a Bundle list; the Group keeps a read-only copy of that list, exposed by getBundles().
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Group {

    private final List<Bundle> bundles;
    public List<Bundle> getBundles() { return bundles; }

    private Group(GroupBuilder builder) {
        String title = builder.title;
        String caption = builder.caption;
        String note = builder.note;
        String label = builder.label;
        Integer count = builder.count;
        // setBundles must receive a non-null list before build(), or copying it throws
        // NullPointerException; the copy means later edits to the builder's list leave this Group
        // unchanged, and writes through getBundles() throw UnsupportedOperationException.
        bundles = Collections.unmodifiableList(new ArrayList<>(builder.bundles));
        Address address = builder.address;
        String tag = builder.tag;
    }

    public static class GroupBuilder {
        private String title;
        private List<Bundle> bundles;
        private String caption;
        private String note;
        private String label;
        /**
         * Boxed Integer, so an unset count stays null rather than zero.
         */
        private Integer count;
        private Address address;
        private String tag;

        public Group build() {
            return new Group(this);
        }

        public GroupBuilder setNote(String note) {
            this.note = note;
            return this;
        }

        public GroupBuilder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public GroupBuilder setAddress(Address address) {
            this.address = address;
            return this;
        }

        public GroupBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public GroupBuilder setCount(Integer count) {
            this.count = count;
            return this;
        }

        /**
         * Keeps the caller's list by reference until build() copies it.
         */
        public GroupBuilder setBundles(List<Bundle> bundles) {
            this.bundles = bundles;
            return this;
        }

        public GroupBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public GroupBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
