package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * Stand-in for a sectioned RecyclerView adapter library that no registry serves: the layouts of a
 * section's header and items.
 */
public class SectionParameters {
    final int item, header;

    SectionParameters(int item, int header) {
        this.item = item;
        this.header = header;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int item, header;

        public Builder itemResourceId(int item) {
            this.item = item;
            return this;
        }

        public Builder headerResourceId(int header) {
            this.header = header;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(item, header);
        }
    }
}
