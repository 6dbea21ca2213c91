package j.a.a.a;

/**
 * Stand-in for a sectioned RecyclerView adapter library that no registry serves: the layouts of a
 * section's header and items.
 */
public class c {
    final int item, header;

    c(int item, int header) {
        this.item = item;
        this.header = header;
    }

    public static b a() {
        return new b();
    }

    public static class b {
        private int item, header;

        public b b(int item) {
            this.item = item;
            return this;
        }

        public b a(int header) {
            this.header = header;
            return this;
        }

        public c a() {
            return new c(item, header);
        }
    }
}
