/*
 * Holds sixteen request and response fields as one immutable protobuf message, built through the
 * constructor or LogDataBuilder and written by the nested adapter exposed as ADAPTER. Scalar
 * fields may be null and are then left out of the output, while the two header lists are repeated
 * HeaderData messages written through HeaderData.ADAPTER. The adapter's size and encode methods
 * walk the same fields in the same tag order, 1 to 16, and both end with the unknown field bytes,
 * so they have to change together. LogDataCodec turns an instance into bytes through ADAPTER and
 * returns null for a null input.
 */
package com.d.a.b.log.model;

import okio.ByteString;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

public final class LogData extends Message<LogData, LogData.LogDataBuilder> {

    /**
     * Handed to the Message superclass in the constructor, and called by LogDataCodec to turn an
     * instance into bytes.
     */
    public static final ProtoAdapter<LogData> ADAPTER = new LogDataAdapter();

    /**
     * Neither the constructor nor build fills in these DEFAULT_ values, so a null field stays null
     * and is not written at all, rather than being written as the default.
     */
    public static final Long DEFAULT_REQUEST_CONTENT_LENGTH = 0L;

    public static final BodyState DEFAULT_REQUEST_BODY_STATE = BodyState.PLAIN_BODY;

    public static final Boolean DEFAULT_REQUEST_FAILED = false;

    public static final Integer DEFAULT_RESPONSE_CODE = 0;

    public static final Long DEFAULT_RESPONSE_DURATION_MS = 0L;

    public static final Long DEFAULT_RESPONSE_CONTENT_LENGTH = 0L;

    public static final BodyState DEFAULT_RESPONSE_BODY_STATE = BodyState.PLAIN_BODY;

    public static final Long DEFAULT_RESPONSE_BODY_SIZE = 0L;

    public final String requestMethod;

    public final String requestUrl;

    public final String protocol;

    public final String requestContentType;

    public final Long requestContentLength;

    public final List<HeaderData> requestHeaders;

    public final BodyState requestBodyState;

    /**
     * Boxed so it has three states. Null is left out of the output, while false is still written
     * as tag 8 with a zero byte.
     */
    public final Boolean requestFailed;

    /**
     * Written as INT32, so a negative code takes ten varint bytes on the wire, while 200 takes
     * two.
     */
    public final Integer responseCode;

    public final String responseMessage;

    public final Long responseDurationMs;

    public final Long responseContentLength;

    public final List<HeaderData> responseHeaders;

    public final BodyState responseBodyState;

    public final Long responseBodySize;

    public final String responseUrl;

    /**
     * Takes every field in tag order, followed by unknownFields. Scalars are stored as given, with
     * no null or range checks, and only the two header lists go through Internal.immutableCopyOf,
     * labelled with their proto field names.
     */
    public LogData(String requestMethod, String requestUrl, String protocol, String requestContentType, Long requestContentLength, List<HeaderData> requestHeaders,
                   BodyState requestBodyState, Boolean requestFailed, Integer responseCode, String responseMessage, Long responseDurationMs, Long responseContentLength, List<HeaderData> responseHeaders,
                   BodyState responseBodyState, Long responseBodySize, String responseUrl, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.requestMethod = requestMethod;
        this.requestUrl = requestUrl;
        this.protocol = protocol;
        this.requestContentType = requestContentType;
        this.requestContentLength = requestContentLength;
        this.requestHeaders = Internal.immutableCopyOf("request_headers", requestHeaders);
        this.requestBodyState = requestBodyState;
        this.requestFailed = requestFailed;
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.responseDurationMs = responseDurationMs;
        this.responseContentLength = responseContentLength;
        this.responseHeaders = Internal.immutableCopyOf("response_headers", responseHeaders);
        this.responseBodyState = responseBodyState;
        this.responseBodySize = responseBodySize;
        this.responseUrl = responseUrl;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof LogData)) return false;
        LogData o = (LogData) other;
        // Compares unknown fields first, then every field in declaration order. Header lists use
        // List.equals, so two messages with the same headers in a different order are unequal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(requestMethod, o.requestMethod)
                && Internal.equals(requestUrl, o.requestUrl)
                && Internal.equals(protocol, o.protocol)
                && Internal.equals(requestContentType, o.requestContentType)
                && Internal.equals(requestContentLength, o.requestContentLength)
                && requestHeaders.equals(o.requestHeaders)
                && Internal.equals(requestBodyState, o.requestBodyState)
                && Internal.equals(requestFailed, o.requestFailed)
                && Internal.equals(responseCode, o.responseCode)
                && Internal.equals(responseMessage, o.responseMessage)
                && Internal.equals(responseDurationMs, o.responseDurationMs)
                && Internal.equals(responseContentLength, o.responseContentLength)
                && responseHeaders.equals(o.responseHeaders)
                && Internal.equals(responseBodyState, o.responseBodyState)
                && Internal.equals(responseBodySize, o.responseBodySize)
                && Internal.equals(responseUrl, o.responseUrl);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The inherited hashCode field caches the result, and 0 means not yet computed. Each step
        // multiplies by 37 and adds the next field's hash, in the same order as equals. The header
        // lists are used without a null check, and an empty list still adds 1 under the
        // List.hashCode contract, so empty lists change the result.
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (requestMethod != null ? requestMethod.hashCode() : 0);
            result = result * 37 + (requestUrl != null ? requestUrl.hashCode() : 0);
            result = result * 37 + (protocol != null ? protocol.hashCode() : 0);
            result = result * 37 + (requestContentType != null ? requestContentType.hashCode() : 0);
            result = result * 37 + (requestContentLength != null ? requestContentLength.hashCode() : 0);
            result = result * 37 + requestHeaders.hashCode();
            result = result * 37 + (requestBodyState != null ? requestBodyState.hashCode() : 0);
            result = result * 37 + (requestFailed != null ? requestFailed.hashCode() : 0);
            result = result * 37 + (responseCode != null ? responseCode.hashCode() : 0);
            result = result * 37 + (responseMessage != null ? responseMessage.hashCode() : 0);
            result = result * 37 + (responseDurationMs != null ? responseDurationMs.hashCode() : 0);
            result = result * 37 + (responseContentLength != null ? responseContentLength.hashCode() : 0);
            result = result * 37 + responseHeaders.hashCode();
            result = result * 37 + (responseBodyState != null ? responseBodyState.hashCode() : 0);
            result = result * 37 + (responseBodySize != null ? responseBodySize.hashCode() : 0);
            result = result * 37 + (responseUrl != null ? responseUrl.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Labels use the proto snake_case names. Null scalars and empty header lists are skipped,
        // so an instance with nothing set prints as LogData{}.
        if (requestMethod != null) builder.append(", request_method=").append(requestMethod);
        if (requestUrl != null) builder.append(", request_url=").append(requestUrl);
        if (protocol != null) builder.append(", protocol=").append(protocol);
        if (requestContentType != null) builder.append(", request_content_type=").append(requestContentType);
        if (requestContentLength != null) builder.append(", request_content_length=").append(requestContentLength);
        // The list prints in List form through HeaderData.toString, for example
        // [HeaderData{name=Host, value=x}].
        if (!requestHeaders.isEmpty()) builder.append(", request_headers=").append(requestHeaders);
        if (requestBodyState != null) builder.append(", request_body_state=").append(requestBodyState);
        if (requestFailed != null) builder.append(", request_failed=").append(requestFailed);
        if (responseCode != null) builder.append(", response_code=").append(responseCode);
        if (responseMessage != null) builder.append(", response_message=").append(responseMessage);
        if (responseDurationMs != null) builder.append(", response_duration_ms=").append(responseDurationMs);
        if (responseContentLength != null) builder.append(", response_content_length=").append(responseContentLength);
        if (!responseHeaders.isEmpty()) builder.append(", response_headers=").append(responseHeaders);
        if (responseBodyState != null) builder.append(", response_body_state=").append(responseBodyState);
        if (responseBodySize != null) builder.append(", response_body_size=").append(responseBodySize);
        if (responseUrl != null) builder.append(", response_url=").append(responseUrl);
        return builder.replace(0, 2, "LogData{").append('}').toString();
    }

    /**
     * Mutable staging area for one LogData. Every setter returns the builder for chaining, and
     * scalar fields start as null, meaning absent.
     */
    public static final class LogDataBuilder extends Message.Builder<LogData, LogDataBuilder> {
        public String requestMethod;
        public String requestUrl;
        public String protocol;
        public String requestContentType;
        public Long requestContentLength;
        /**
         * Starts as an empty mutable list, so a builder that never sets request headers passes an
         * empty list to the constructor rather than null.
         */
        public List<HeaderData> requestHeaders = Internal.newMutableList();
        public BodyState requestBodyState;
        public Boolean requestFailed;
        public Integer responseCode;
        public String responseMessage;
        public Long responseDurationMs;
        public Long responseContentLength;
        public List<HeaderData> responseHeaders = Internal.newMutableList();
        public BodyState responseBodyState;
        public Long responseBodySize;
        public String responseUrl;

        public LogDataBuilder setRequestMethod(String requestMethod) {
            this.requestMethod = requestMethod;
            return this;
        }

        public LogDataBuilder setRequestUrl(String requestUrl) {
            this.requestUrl = requestUrl;
            return this;
        }

        public LogDataBuilder setProtocol(String protocol) {
            this.protocol = protocol;
            return this;
        }

        public LogDataBuilder setRequestContentType(String requestContentType) {
            this.requestContentType = requestContentType;
            return this;
        }

        public LogDataBuilder setRequestContentLength(Long requestContentLength) {
            this.requestContentLength = requestContentLength;
            return this;
        }

        public LogDataBuilder setRequestHeaders(List<HeaderData> requestHeaders) {
            // Checks that the elements are not null, then keeps the caller's list reference
            // itself. Changes to that list made before build therefore show up in the built
            // message.
            Internal.checkElementsNotNull(requestHeaders);
            this.requestHeaders = requestHeaders;
            return this;
        }

        public LogDataBuilder setRequestBodyState(BodyState requestBodyState) {
            this.requestBodyState = requestBodyState;
            return this;
        }

        public LogDataBuilder setRequestFailed(Boolean requestFailed) {
            this.requestFailed = requestFailed;
            return this;
        }

        public LogDataBuilder setResponseCode(Integer responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        public LogDataBuilder setResponseMessage(String responseMessage) {
            this.responseMessage = responseMessage;
            return this;
        }

        public LogDataBuilder setResponseDurationMs(Long responseDurationMs) {
            this.responseDurationMs = responseDurationMs;
            return this;
        }

        public LogDataBuilder setResponseContentLength(Long responseContentLength) {
            this.responseContentLength = responseContentLength;
            return this;
        }

        public LogDataBuilder setResponseHeaders(List<HeaderData> responseHeaders) {
            // Same element check and same kept reference as the request header setter.
            Internal.checkElementsNotNull(responseHeaders);
            this.responseHeaders = responseHeaders;
            return this;
        }

        public LogDataBuilder setResponseBodyState(BodyState responseBodyState) {
            this.responseBodyState = responseBodyState;
            return this;
        }

        public LogDataBuilder setResponseBodySize(Long responseBodySize) {
            this.responseBodySize = responseBodySize;
            return this;
        }

        public LogDataBuilder setResponseUrl(String responseUrl) {
            this.responseUrl = responseUrl;
            return this;
        }

        public LogData build() {
            // Arguments are positional and several share a type (five Long, six String), so a
            // swapped pair still compiles. Keep this order matched to the constructor's parameter
            // list.
            return new LogData(this.requestMethod, this.requestUrl, this.protocol, this.requestContentType, this.requestContentLength, this.requestHeaders, this.requestBodyState, this.requestFailed,
                this.responseCode, this.responseMessage, this.responseDurationMs, this.responseContentLength, this.responseHeaders, this.responseBodyState, this.responseBodySize, this.responseUrl,
                super.buildUnknownFields());
        }
    }

    private static final class LogDataAdapter extends ProtoAdapter<LogData> {
        LogDataAdapter() {
            // Messages are length-delimited when nested, which is why this adapter uses that
            // encoding like HeaderData's.
            super(FieldEncoding.LENGTH_DELIMITED, LogData.class);
        }

        @Override
        public int encodedSize(LogData value) {
            // Mirrors encode tag by tag. Each scalar counts only when non-null, and each header
            // list adds one tagged record per element, so an empty list adds nothing. For example,
            // responseCode 200 at tag 9 costs one key byte plus two varint bytes, three in total.
            return (value.requestMethod != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.requestMethod) : 0)
                    + (value.requestUrl != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.requestUrl) : 0)
                    + (value.protocol != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.protocol) : 0)
                    + (value.requestContentType != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.requestContentType) : 0)
                    + (value.requestContentLength != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.requestContentLength) : 0)
                    + HeaderData.ADAPTER.asRepeated().encodedSizeWithTag(6, value.requestHeaders)
                    + (value.requestBodyState != null ? BodyState.ADAPTER.encodedSizeWithTag(7, value.requestBodyState) : 0)
                    + (value.requestFailed != null ? ProtoAdapter.BOOL.encodedSizeWithTag(8, value.requestFailed) : 0)
                    + (value.responseCode != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, value.responseCode) : 0)
                    + (value.responseMessage != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.responseMessage) : 0)
                    + (value.responseDurationMs != null ? ProtoAdapter.INT64.encodedSizeWithTag(11, value.responseDurationMs) : 0)
                    + (value.responseContentLength != null ? ProtoAdapter.INT64.encodedSizeWithTag(12, value.responseContentLength) : 0)
                    + HeaderData.ADAPTER.asRepeated().encodedSizeWithTag(13, value.responseHeaders)
                    + (value.responseBodyState != null ? BodyState.ADAPTER.encodedSizeWithTag(14, value.responseBodyState) : 0)
                    + (value.responseBodySize != null ? ProtoAdapter.INT64.encodedSizeWithTag(15, value.responseBodySize) : 0)
                    + (value.responseUrl != null ? ProtoAdapter.STRING.encodedSizeWithTag(16, value.responseUrl) : 0)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, LogData value) throws IOException {
            // Fields go out in ascending tag order, 1 through 16. Any new field needs a matching
            // term in encodedSize above, or the size and the written bytes will disagree.
            if (value.requestMethod != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.requestMethod);
            if (value.requestUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.requestUrl);
            if (value.protocol != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.protocol);
            if (value.requestContentType != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.requestContentType);
            if (value.requestContentLength != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.requestContentLength);
            // Writes each header as its own record tagged 6, holding that header's name and value
            // as encoded by HeaderData's adapter, with no null check on the list.
            HeaderData.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.requestHeaders);
            // The enum goes out as its getValue number. ENCODED_BODY at tag 7 is written as one
            // key byte followed by the value 3, two bytes in all.
            if (value.requestBodyState != null) BodyState.ADAPTER.encodeWithTag(writer, 7, value.requestBodyState);
            // A false value is still written, as tag 8 and a zero byte; only null is skipped.
            if (value.requestFailed != null) ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.requestFailed);
            if (value.responseCode != null) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.responseCode);
            if (value.responseMessage != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.responseMessage);
            if (value.responseDurationMs != null) ProtoAdapter.INT64.encodeWithTag(writer, 11, value.responseDurationMs);
            if (value.responseContentLength != null) ProtoAdapter.INT64.encodeWithTag(writer, 12, value.responseContentLength);
            HeaderData.ADAPTER.asRepeated().encodeWithTag(writer, 13, value.responseHeaders);
            if (value.responseBodyState != null) BodyState.ADAPTER.encodeWithTag(writer, 14, value.responseBodyState);
            if (value.responseBodySize != null) ProtoAdapter.INT64.encodeWithTag(writer, 15, value.responseBodySize);
            if (value.responseUrl != null) ProtoAdapter.STRING.encodeWithTag(writer, 16, value.responseUrl);
            // This must stay last and stay paired with the unknownFields().size() term in the size
            // method.
            writer.writeBytes(value.unknownFields());
        }
    }
}
