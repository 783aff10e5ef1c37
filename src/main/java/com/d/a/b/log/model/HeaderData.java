package com.d.a.b.log.model;

import b.f_2;

import com.g.b.b_2;
import com.g.b.d_2;
import com.g.b.e_2;

import java.io.IOException;

/**
 * Either string may be null. Null fields are skipped when written and left out of toString.
 */
public final class HeaderData extends b_2<HeaderData, HeaderData.HeaderDataBuilder> {

    public static final d_2<HeaderData> ADAPTER = new HeaderDataAdapter();

    public final String name;

    public final String value;

    public HeaderData(String name, String value, f_2 unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof HeaderData)) return false;
        HeaderData o = (HeaderData) other;
        // Two instances with the same name and value are still unequal if their a() results
        // differ.
        return a().equals(o.a())
                && com.g.b.a.b_2.a(name, o.name)
                && com.g.b.a.b_2.a(value, o.value);
    }

    @Override
    public int hashCode() {
        // Zero means the hash is not yet computed, so a hash that comes out as exactly 0 is
        // rebuilt on every call. For example, if a().hashCode() is 1 and both strings are null,
        // the result is 1 * 37 * 37 = 1369.
        int result = A;
        if (result == 0) {
            result = a().hashCode();
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (value != null ? value.hashCode() : 0);
            A = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (name != null) builder.append(", name=").append(name);
        if (value != null) builder.append(", value=").append(value);
        // This swaps the leading ", " of the first field for the prefix. With name "Host" and
        // value "x" it gives "HeaderData{name=Host, value=x}". With both null the builder is
        // empty, and the call still yields "HeaderData{}".
        return builder.replace(0, 2, "HeaderData{").append('}').toString();
    }

    public static final class HeaderDataBuilder extends b_2.a_2<HeaderData, HeaderDataBuilder> {
        public String name;
        public String value;

        public HeaderDataBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public HeaderDataBuilder setValue(String value) {
            this.value = value;
            return this;
        }

        /**
         * Builds from the current fields as they are. Nothing is required, so both strings may
         * still be null.
         */
        public HeaderData a() {
            return new HeaderData(this.name, this.value, super.b());
        }
    }

    private static final class HeaderDataAdapter extends d_2<HeaderData> {
        HeaderDataAdapter() {
            super(com.g.b.a_2.LENGTH_DELIMITED, HeaderData.class);
        }

        /**
         * This must list the same field numbers and null checks as the write method below.
         * Otherwise the counted size disagrees with what is written.
         */
        @Override
        public int a(HeaderData value) {
            return (value.name != null ? d_2.p.a(1, value.name) : 0)
                    + (value.value != null ? d_2.p.a(2, value.value) : 0)
                    + value.a().e();
        }

        @Override
        public void a(e_2 writer,
                      HeaderData value) throws IOException {
            if (value.name != null) d_2.p.a(writer, 1, value.name);
            if (value.value != null) d_2.p.a(writer, 2, value.value);
            // Pairs with the final a().e() term in the size method. Remove or move both together.
            writer.a(value.a());
        }
    }
}
