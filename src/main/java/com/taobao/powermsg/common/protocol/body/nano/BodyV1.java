/*
 * Defines nano protobuf message classes, nested in one interface, that turn small body records
 * into protobuf wire bytes and back. Each class stores its fields as public members and resets
 * them in clear(). writeTo, computeSerializedSize and mergeFrom work as a matched set: the size
 * method must count exactly the bytes writeTo emits, field by field and under the same conditions.
 * A field still holding its default (empty string, zero, false, null map, empty array) is left off
 * the wire, and a decoder gets it back from clear(). The classes share no state with one another
 * beyond the library lock their emptyArray helpers use.
 */
package com.taobao.powermsg.common.protocol.body.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

/**
 * Classes declared inside an interface are implicitly public and static, so each message can be
 * built and parsed without any outer instance.
 */
public interface BodyV1 {
    /**
     * Holds one string-to-double map under field 1. Each map entry travels as its own nested
     * key/value record, so a map with N keys produces N tag-10 records.
     */
    final class Count extends MessageNano {
        /**
         * Volatile so that the unlocked first check in emptyArray() sees a fully built array once
         * another thread has stored it.
         */
        public static volatile Count[] _emptyArray;
        /**
         * Null means the field is absent: both output methods skip it, and mergeFrom creates the
         * map through the factory when it reads the first entry.
         */
        public Map<String, Double> expression;

        public Count() {
            // Delegates to clear() so a new instance and a reset one start from identical
            // defaults.
            clear();
        }

        /**
         * Returns one shared zero-length array, created lazily under the library-wide lock. The
         * second null check inside the lock stops a thread that waited on the lock from building a
         * second array.
         */
        public static Count[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Count[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * Parses a complete byte array into a fresh instance; malformed input surfaces as
         * InvalidProtocolBufferNanoException from the library helper.
         */
        public static Count parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Count(), data);
        }

        /**
         * Reads from a stream that is already positioned and stops at end of input or at an
         * end-group tag. The stream is left wherever mergeFrom stopped.
         */
        public static Count parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Count()
                    .mergeFrom(input);
        }

        /**
         * Setting cachedSize to -1 marks the cached serialized size as stale, so the next size
         * query recomputes it for the reset fields.
         */
        public Count clear() {
            expression = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Field number 1, with type codes 9 and 1, which are the protobuf string and double
            // types for key and value. A null map writes nothing, and an empty map has no entries
            // to write.
            if (this.expression != null) {
                InternalNano.serializeMapField(output, this.expression,
                        1, 9, 1);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.expression != null) {
                // Must use the same field number and type codes as writeTo. Otherwise a buffer
                // sized from this result would not match the bytes actually written.
                size += InternalNano.computeMapFieldSize(this.expression,
                        1, 9, 1);
            }
            return size;
        }

        @Override
        public Count mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            // Reads tags until the stream reports 0 at end of input. Fields already set are merged
            // over, not cleared, so call clear() first to decode into a reused instance.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 10 is field 1 with wire type 2 (1<<3 | 2). Each entry is read with key
                    // tag 10 (field 1, string) and value tag 17 (field 2, wire type 1, the 64-bit
                    // fixed encoding of a double). A key seen twice keeps the later value.
                    case 10:
                        this.expression = InternalNano.mergeMapEntry(input,
                                this.expression, MapFactories.<String, Double>getMapFactory(),
                                9, 1, null,
                                10, 17);
                        break;
                    default:
                        // Unknown tags are skipped and not stored, so re-serializing the message
                        // drops them. A false return means an end-group tag closed this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Five scalar fields numbered 1 to 5: bizTag and ext are strings, and the other three are
     * varints.
     */
    final class Report extends MessageNano {
        public static volatile Report[] _emptyArray;
        public String bizTag;
        public int preSubType;
        public int source;
        public long timestamp;
        public String ext;

        public Report() {
            clear();
        }

        public static Report[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Report[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Report parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Report(), data);
        }

        public static Report parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Report()
                    .mergeFrom(input);
        }

        public Report clear() {
            // String fields default to "" rather than null. writeTo and computeSerializedSize call
            // equals on them, so they must stay non-null.
            bizTag = "";
            preSubType = 0;
            source = 0;
            timestamp = 0L;
            ext = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // A Report whose fields all hold defaults adds no bytes of its own, and decoding those
            // bytes restores the same defaults through clear().
            if (!this.bizTag.equals("")) {
                output.writeString(1, this.bizTag);
            }
            if (this.preSubType != 0) {
                // writeInt32 sign-extends negatives, so preSubType = -1 costs a 10-byte varint
                // plus its 1-byte tag, 11 bytes in all.
                output.writeInt32(2, this.preSubType);
            }
            if (this.source != 0) {
                output.writeInt32(3, this.source);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(4, this.timestamp);
            }
            if (!this.ext.equals("")) {
                output.writeString(5, this.ext);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Worked case: bizTag "ab" adds 1 tag byte + 1 length byte + 2 data bytes = 4, and
            // timestamp 1 adds 1 tag byte + 1 varint byte = 2. A Report with only those two fields
            // set therefore measures 6.
            int size = super.computeSerializedSize();
            if (!this.bizTag.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.bizTag);
            }
            if (this.preSubType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.preSubType);
            }
            if (this.source != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, this.source);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(4, this.timestamp);
            }
            if (!this.ext.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.ext);
            }
            return size;
        }

        @Override
        public Report mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            // Each tag is the field number shifted left 3 plus the wire type: 10 is field 1 as a
            // string, 16, 24 and 32 are fields 2 to 4 as varints, and 42 is field 5 as a string.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.bizTag = input.readString();
                        break;
                    case 16:
                        this.preSubType = input.readInt32();
                        break;
                    case 24:
                        this.source = input.readInt32();
                        break;
                    case 32:
                        this.timestamp = input.readInt64();
                        break;
                    case 42:
                        this.ext = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Uses its own numbering: bizTag is field 3 here but field 1 in Report, and timestamp is field
     * 6. Bytes must be parsed with the class that wrote them.
     */
    final class Subscribe extends MessageNano {
        public static volatile Subscribe[] _emptyArray;
        public String from;
        public int role;
        public String bizTag;
        public int period;
        public String ext;
        public long timestamp;

        public Subscribe() {
            clear();
        }

        public static Subscribe[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Subscribe[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Subscribe parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Subscribe(), data);
        }

        public static Subscribe parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Subscribe()
                    .mergeFrom(input);
        }

        /**
         * Like Report, every string field must stay non-null, because the output methods call
         * equals on each one.
         */
        public Subscribe clear() {
            from = "";
            role = 0;
            bizTag = "";
            period = 0;
            ext = "";
            timestamp = 0L;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Fields are written in ascending field-number order. mergeFrom accepts them in any
            // order, so this order only shapes the bytes produced.
            if (!this.from.equals("")) {
                output.writeString(1, this.from);
            }
            if (this.role != 0) {
                output.writeInt32(2, this.role);
            }
            if (!this.bizTag.equals("")) {
                output.writeString(3, this.bizTag);
            }
            if (this.period != 0) {
                output.writeInt32(4, this.period);
            }
            if (!this.ext.equals("")) {
                output.writeString(5, this.ext);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(6, this.timestamp);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            // Each condition mirrors one in writeTo; changing one side without the other breaks
            // the byte count.
            int size = super.computeSerializedSize();
            if (!this.from.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.from);
            }
            if (this.role != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.role);
            }
            if (!this.bizTag.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.bizTag);
            }
            if (this.period != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.period);
            }
            if (!this.ext.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(5, this.ext);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(6, this.timestamp);
            }
            return size;
        }

        @Override
        public Subscribe mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 26 is field 3 with wire type 2 (3<<3 | 2), and 48 is field 6 as a varint (6<<3 |
                // 0).
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.from = input.readString();
                        break;
                    case 16:
                        this.role = input.readInt32();
                        break;
                    case 26:
                        this.bizTag = input.readString();
                        break;
                    case 32:
                        this.period = input.readInt32();
                        break;
                    case 42:
                        this.ext = input.readString();
                        break;
                    case 48:
                        this.timestamp = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Two string fields, numbered 1 and 2, each omitted while empty.
     */
    final class Monitor extends MessageNano {
        public static volatile Monitor[] _emptyArray;
        public String sdkVersion;
        public String data;

        public Monitor() {
            clear();
        }

        public static Monitor[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Monitor[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Monitor parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Monitor(), data);
        }

        public static Monitor parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Monitor()
                    .mergeFrom(input);
        }

        /**
         * Both strings reset to "" rather than null, which the equals checks in the output methods
         * rely on.
         */
        public Monitor clear() {
            sdkVersion = "";
            data = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.sdkVersion.equals("")) {
                output.writeString(1, this.sdkVersion);
            }
            if (!this.data.equals("")) {
                output.writeString(2, this.data);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.sdkVersion.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.sdkVersion);
            }
            // Example: a data string of 200 ASCII characters adds 1 tag byte + 2 length bytes (200
            // is above 127) + 200 bytes = 203.
            if (!this.data.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.data);
            }
            return size;
        }

        @Override
        public Monitor mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 18 is field 2 with wire type 2; a later occurrence of either field replaces the
                // earlier string.
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        this.sdkVersion = input.readString();
                        break;
                    case 18:
                        this.data = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Holds an int64 at field 1, two int32 fields at 2 and 3, and a string at field 4.
     */
    final class Request extends MessageNano {
        public static volatile Request[] _emptyArray;
        public long index;
        public int pageSize;
        public int role;
        public String bizTag;

        public Request() {
            clear();
        }

        public static Request[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Request[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Request parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Request(), data);
        }

        public static Request parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Request()
                    .mergeFrom(input);
        }

        public Request clear() {
            index = 0L;
            pageSize = 0;
            role = 0;
            bizTag = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Example: index 300 takes two varint bytes after tag byte 8, so computeInt64Size
            // returns 3 for it.
            if (this.index != 0L) {
                output.writeInt64(1, this.index);
            }
            if (this.pageSize != 0) {
                output.writeInt32(2, this.pageSize);
            }
            if (this.role != 0) {
                output.writeInt32(3, this.role);
            }
            if (!this.bizTag.equals("")) {
                output.writeString(4, this.bizTag);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.index != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(1, this.index);
            }
            if (this.pageSize != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.pageSize);
            }
            if (this.role != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, this.role);
            }
            if (!this.bizTag.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(4, this.bizTag);
            }
            return size;
        }

        @Override
        public Request mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // 8 is field 1 as a varint and 34 is field 4 as a string (4<<3 | 2).
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        this.index = input.readInt64();
                        break;
                    case 16:
                        this.pageSize = input.readInt32();
                        break;
                    case 24:
                        this.role = input.readInt32();
                        break;
                    case 34:
                        this.bizTag = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Field numbering starts at 2. A field-1 record in the input has no case here and is skipped
     * by the default branch.
     */
    final class Msg extends MessageNano {
        public static volatile Msg[] _emptyArray;
        public String from;
        public String to;
        public long timestamp;
        /**
         * Only true is written; false is the default and costs no bytes.
         */
        public boolean sendFullTags;
        /**
         * Repeated string field 6. Null elements are skipped both when writing and when measuring.
         */
        public String[] sendTags;

        public Msg() {
            clear();
        }

        public static Msg[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Msg[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Msg parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Msg(), data);
        }

        public static Msg parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Msg()
                    .mergeFrom(input);
        }

        public Msg clear() {
            from = "";
            to = "";
            timestamp = 0L;
            sendFullTags = false;
            // The library's shared empty array stands for "no tags", so a cleared message
            // allocates no array.
            sendTags = WireFormatNano.EMPTY_STRING_ARRAY;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.from.equals("")) {
                output.writeString(2, this.from);
            }
            if (!this.to.equals("")) {
                output.writeString(3, this.to);
            }
            if (this.timestamp != 0L) {
                output.writeInt64(4, this.timestamp);
            }
            if (this.sendFullTags) {
                output.writeBool(5, this.sendFullTags);
            }
            // Each non-null element becomes its own tag-50 record, because repeated strings are
            // not packed; three non-null elements yield three tags.
            if (this.sendTags != null && this.sendTags.length > 0) {
                for (int i = 0; i < this.sendTags.length; i++) {
                    String element = this.sendTags[i];
                    if (element != null) {
                        output.writeString(6, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.from.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(2, this.from);
            }
            if (!this.to.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(3, this.to);
            }
            if (this.timestamp != 0L) {
                size += CodedOutputByteBufferNano
                        .computeInt64Size(4, this.timestamp);
            }
            if (this.sendFullTags) {
                size += CodedOutputByteBufferNano
                        .computeBoolSize(5, this.sendFullTags);
            }
            if (this.sendTags != null && this.sendTags.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                // Null entries are skipped here exactly as in writeTo, keeping the size count and
                // the output in step.
                for (String element : this.sendTags) {
                    if (element != null) {
                        dataCount++;
                        dataSize += CodedOutputByteBufferNano
                                .computeStringSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Adds one tag byte per written element, because tag 50 is below 128 and fits in a
                // single varint byte. For {"a", null, "bc"}: dataSize = (1+1) + (1+2) = 5,
                // dataCount = 2, so 7 bytes are added.
                size += 1 * dataCount;
            }
            return size;
        }

        @Override
        public Msg mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 18:
                        this.from = input.readString();
                        break;
                    case 26:
                        this.to = input.readString();
                        break;
                    case 32:
                        this.timestamp = input.readInt64();
                        break;
                    case 40:
                        // readBool turns any nonzero varint into true.
                        this.sendFullTags = input.readBool();
                        break;
                    case 50:
                        // Append the run of consecutive tag-6 strings to the existing array
                        int arrayLength = WireFormatNano
                                .getRepeatedFieldArrayLength(input, 50);
                        // The library counts the current tag-50 record plus every tag-50 record
                        // directly after it, then rewinds, so arrayLength is at least 1. Filling
                        // starts at the old length so strings from earlier runs are kept; a null
                        // array counts as empty.
                        int i = this.sendTags == null ? 0 : this.sendTags.length;
                        String[] newArray = new String[i + arrayLength];
                        if (i != 0) {
                            System.arraycopy(this.sendTags, 0, newArray, 0, i);
                        }
                        // Reads all but the last string of the run, each followed by readTag to
                        // consume the next tag 50, which the count guarantees is there. Example:
                        // existing ["x"] and three records give a 4-slot array; this loop fills
                        // slots 1 and 2.
                        while (i < newArray.length - 1) {
                            newArray[i] = input.readString();
                            input.readTag();
                            i++;
                        }
                        // The last string is read without consuming a following tag, so the outer
                        // loop's readTag sees whatever field comes next.
                        newArray[i] = input.readString();
                        this.sendTags = newArray;
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Four int32 fields at numbers 2 to 5 and a string-to-string map at 6. As in Msg, field 1 has
     * no case and is skipped on input.
     */
    final class Command extends MessageNano {
        public static volatile Command[] _emptyArray;
        public int permission;
        public int periodTime;
        public int type;
        public int subType;
        /**
         * Null when absent, as with the map in Count; both output methods skip it while null.
         */
        public Map<String, String> ext;

        public Command() {
            clear();
        }

        public static Command[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Command[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Command parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Command(), data);
        }

        public static Command parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Command()
                    .mergeFrom(input);
        }

        public Command clear() {
            permission = 0;
            periodTime = 0;
            type = 0;
            subType = 0;
            ext = null;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (this.permission != 0) {
                // An int32 of 0 is never written, so permission = 0 and a missing permission
                // decode to the same value.
                output.writeInt32(2, this.permission);
            }
            if (this.periodTime != 0) {
                output.writeInt32(3, this.periodTime);
            }
            if (this.type != 0) {
                output.writeInt32(4, this.type);
            }
            if (this.subType != 0) {
                output.writeInt32(5, this.subType);
            }
            if (this.ext != null) {
                // Both key and value use type code 9, the protobuf string type, under field number
                // 6.
                InternalNano.serializeMapField(output, this.ext,
                        6, 9, 9);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (this.permission != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(2, this.permission);
            }
            if (this.periodTime != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(3, this.periodTime);
            }
            if (this.type != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(4, this.type);
            }
            if (this.subType != 0) {
                size += CodedOutputByteBufferNano
                        .computeInt32Size(5, this.subType);
            }
            if (this.ext != null) {
                size += InternalNano.computeMapFieldSize(this.ext,
                        6, 9, 9);
            }
            return size;
        }

        @Override
        public Command mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 16:
                        this.permission = input.readInt32();
                        break;
                    case 24:
                        this.periodTime = input.readInt32();
                        break;
                    case 32:
                        this.type = input.readInt32();
                        break;
                    case 40:
                        this.subType = input.readInt32();
                        break;
                    case 50:
                        // 50 is field 6 with wire type 2. Each entry is read with key tag 10 and
                        // value tag 18 (field 2, string), and a repeated key replaces the earlier
                        // value.
                        this.ext = InternalNano.mergeMapEntry(input,
                                this.ext, MapFactories.<String, String>getMapFactory(),
                                9, 9, null,
                                10, 18);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }

    /**
     * One string field at number 1; while traceId is empty the message adds no bytes.
     */
    final class P2p extends MessageNano {
        public static volatile P2p[] _emptyArray;
        public String traceId;

        public P2p() {
            clear();
        }

        public static P2p[] emptyArray() {
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new P2p[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static P2p parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new P2p(), data);
        }

        public static P2p parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new P2p()
                    .mergeFrom(input);
        }

        public P2p clear() {
            traceId = "";
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            if (!this.traceId.equals("")) {
                output.writeString(1, this.traceId);
            }
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            // Example: a 16-character ASCII traceId adds 1 tag byte + 1 length byte + 16 bytes =
            // 18.
            if (!this.traceId.equals("")) {
                size += CodedOutputByteBufferNano
                        .computeStringSize(1, this.traceId);
            }
            return size;
        }

        @Override
        public P2p mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 10 is field 1 as a string; a second occurrence overwrites the first.
                    case 10:
                        this.traceId = input.readString();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
