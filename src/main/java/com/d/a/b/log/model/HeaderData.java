/*
 * Holds one name and value pair as an immutable protobuf message written with the Wire library.
 * Instances come from the constructor or from HeaderDataBuilder, whose build passes on both
 * strings and the builder's unknown fields. The nested adapter sizes and writes field 1 for the
 * name and field 2 for the value, skipping either when null, then appends the raw unknown field
 * bytes. LogData uses ADAPTER to write its two repeated header fields.
 */
package com.d.a.b.log.model;

import okio.ByteString;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

public final class HeaderData extends Message<HeaderData, HeaderData.HeaderDataBuilder> {

    public static final ProtoAdapter<HeaderData> ADAPTER = new HeaderDataAdapter();

    public final String name;

    public final String value;

    public HeaderData(String name, String value, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        this.value = value;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof HeaderData)) return false;
        HeaderData o = (HeaderData) other;
        // Two instances with the same name and value are still unequal if their unknownFields()
        // results differ.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(name, o.name)
                && Internal.equals(value, o.value);
    }

    @Override
    public int hashCode() {
        // Zero means the hash is not yet computed, so a hash that comes out as exactly 0 is
        // rebuilt on every call. For example, if unknownFields().hashCode() is 1 and both strings are
        // null, the result is 1 * 37 * 37 = 1369.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (value != null ? value.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (name != null) builder.append(", name=").append(name);
        if (value != null) builder.append(", value=").append(value);
        // Each part starts with a two-character comma and space, so replacing the first two
        // characters turns the leading separator into the class prefix; with both fields null the
        // builder is empty and the result is just HeaderData{}.
        return builder.replace(0, 2, "HeaderData{").append('}').toString();
    }

    public static final class HeaderDataBuilder extends Message.Builder<HeaderData, HeaderDataBuilder> {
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
         * Passes the builder's fields through unchanged, so an unset field becomes null and is
         * left out when encoded.
         */
        public HeaderData build() {
            return new HeaderData(this.name, this.value, super.buildUnknownFields());
        }
    }

    /**
     * Declared LENGTH_DELIMITED because a message nested in another is written with a length
     * prefix.
     */
    private static final class HeaderDataAdapter extends ProtoAdapter<HeaderData> {
        HeaderDataAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, HeaderData.class);
        }

        @Override
        public int encodedSize(HeaderData value) {
            // Has to count exactly what encode writes, field for field. For example, a name of
            // Host costs one key byte, one length byte and four data bytes, six in all.
            return (value.name != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) : 0)
                    + (value.value != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.value) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer,
                           HeaderData value) throws IOException {
            if (value.name != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
            if (value.value != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
            // Pairs with the final unknownFields().size() term in the size method. Remove or move both
            // together.
            writer.writeBytes(value.unknownFields());
        }
    }
}
