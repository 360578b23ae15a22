/*
 * Gathers details, sections and groups into read-only lists through CatalogBuilder's chained
 * setters, which also take a title, subtitle and Report header. Each list is a snapshot taken at
 * build(), so the Catalog follows no later change to the caller's lists.
 */
package app.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Catalog {
    private final List<Detail> details;
    private final List<Section> sections;
    private final List<Group> groups;

    public List<Section> getSections() { return sections; }
    public List<Group> getGroups() { return groups; }
    public List<Detail> getDetails() { return details; }

    private Catalog(CatalogBuilder builder) {
        String title = builder.title;
        String subtitle = builder.subtitle;
        Report header = builder.header;
        // All three lists must have been set to non-null values before build(), since copying a
        // null list throws NullPointerException; an empty list gives an empty read-only list.
        details = Collections.unmodifiableList(new ArrayList<>(builder.details));
        sections = Collections.unmodifiableList(new ArrayList<>(builder.sections));
        groups = Collections.unmodifiableList(new ArrayList<>(builder.groups));
    }

    public static class CatalogBuilder {
        private List<Detail> details;
        private List<Section> sections;
        private List<Group> groups;
        private String title;
        private String subtitle;
        private Report header;

        public Catalog build() {
            return new Catalog(this);
        }

        public CatalogBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public CatalogBuilder setHeader(Report header) {
            this.header = header;
            return this;
        }

        /**
         * Stores the caller's list by reference: edits made before build() appear in the Catalog,
         * and edits made after do not.
         */
        public CatalogBuilder setSections(List<Section> sections) {
            this.sections = sections;
            return this;
        }

        public CatalogBuilder setGroups(List<Group> groups) {
            this.groups = groups;
            return this;
        }

        public CatalogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CatalogBuilder setDetails(List<Detail> details) {
            this.details = details;
            return this;
        }
    }
}
