/*
 * Lists five body states, each paired with a fixed wire number from 1 to 5, which ADAPTER writes
 * when the enum is set on a protobuf message.
 */
package com.d.a.b.log.model;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum BodyState implements WireEnum {
    PLAIN_BODY(1),
    NO_BODY(2),
    ENCODED_BODY(3),
    BINARY_BODY(4),
    CHARSET_MALFORMED(5);

    private final int value;

    public static final ProtoAdapter<BodyState> ADAPTER = ProtoAdapter.newEnumAdapter(BodyState.class);

    BodyState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    /**
     * Maps a wire number back to its constant; any number outside 1 to 5, including 0, returns
     * null instead of throwing.
     */
    public static BodyState fromValue(int value) {
        switch(value) {
            case 1:
                return PLAIN_BODY;
            case 2:
                return NO_BODY;
            case 3:
                return ENCODED_BODY;
            case 4:
                return BINARY_BODY;
            case 5:
                return CHARSET_MALFORMED;
            default:
                return null;
        }
    }
}
