package com.d.a.b.log;

import com.d.a.b.log.model.LogData;

/**
 * The codec to encode {@link LogData} model
 */
public final class LogDataCodec {

    /**
     * A null model gives a null array, not an empty one, so callers must check for null.
     */
    public static byte[] encode(LogData logData) {
        return logData == null ? null : LogData.ADAPTER.encode(logData);
    }
}
