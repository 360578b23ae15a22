/*
 * Item objects are made only through ItemBuilder, since the constructor is private; the builder
 * collects a name, a code and a boxed count through chained setters.
 */
package app.model;

public class Item {

    private Item(ItemBuilder builder) {
        String name = builder.name;
        Integer count = builder.count;
        String code = builder.code;
    }

    public static class ItemBuilder {
        private String name;
        /**
         * Null until setCount is called; build() does not require it.
         */
        private Integer count;
        private String code;

        public Item build() {
            return new Item(this);
        }

        public ItemBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ItemBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        public ItemBuilder setCount(Integer count) {
            this.count = count;
            return this;
        }
    }
}
