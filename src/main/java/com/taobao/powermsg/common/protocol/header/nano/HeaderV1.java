/*
 * Encodes and decodes a message header in the protocol buffers nano wire format, with an optional
 * nested Config message carried as field 11. In each message type, writeTo, computeSerializedSize
 * and mergeFrom must stay in step. Fields at their default (zero, empty string or null) are
 * skipped on output, and the same conditions decide the size, so those two methods must be changed
 * together. mergeFrom reads tags until the input ends and dispatches on the raw tag value, which
 * is the field number shifted left by three plus the wire type. clear resets every field to its
 * default and drops the cached size, and each constructor calls it.
 */
package com.taobao.powermsg.common.protocol.header.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface HeaderV1 {


    public static final class Header extends MessageNano {

        /**
         * Nested message with two int32 fields, configVersion as field 1 and delayRate as field 2.
         * Inside Header it is written as a length-delimited submessage.
         */
        public static final class Config extends MessageNano {
            /**
             * Shared zero-length array created once by emptyArray. It is volatile so that a thread
             * which sees it non-null outside the lock also sees the fully built array.
             */
            public static volatile Config[] _emptyArray;
            public int delayRate;
            public int configVersion;

            public Config() {
                clear();
            }

            public static Config[] emptyArray() {
                if (_emptyArray == null) {
                    synchronized (
                            InternalNano.LAZY_INIT_LOCK) {
                        if (_emptyArray == null) {
                            _emptyArray = new Config[0];
                        }
                    }
                }
                return _emptyArray;
            }

            /**
             * Merges the whole byte array into a fresh Config, so any field absent from the data
             * keeps the default set by clear. The library throws
             * InvalidProtocolBufferNanoException when the bytes are malformed.
             */
            public static Config parseFrom(byte[] data)
                    throws InvalidProtocolBufferNanoException {
                return MessageNano.mergeFrom(new Config(), data);
            }

            public static Config parseFrom(CodedInputByteBufferNano input)
                    throws IOException {
                return new Config().mergeFrom(input);
            }

            public Config clear() {
                configVersion = 0;
                delayRate = 0;
                // -1 marks the cached serialized size as unknown, so the next size query
                // recomputes it after the fields have changed.
                cachedSize = -1;
                return this;
            }

            @Override
            public void writeTo(CodedOutputByteBufferNano output)
                    throws IOException {
                // Zero is the proto default and is never written. A reader that finds no field 1
                // leaves configVersion at the 0 set by clear, so the round trip still yields 0.
                if (configVersion != 0) {
                    output.writeInt32(1, configVersion);
                }
                if (delayRate != 0) {
                    output.writeInt32(2, delayRate);
                }
                super.writeTo(output);
            }

            @Override
            public int computeSerializedSize() {
                // Starts from the base-class size, then adds each non-default field's tag and
                // varint length.
                int size = super.computeSerializedSize();
                if (configVersion != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(1, configVersion);
                }
                if (delayRate != 0) {
                    size += CodedOutputByteBufferNano.computeInt32Size(2, delayRate);
                }
                return size;
            }

            @Override
            public Config mergeFrom(
                    CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    // Raw tags: 8 is field 1 as a varint ((1 << 3) | 0) and 16 is field 2 as a
                    // varint ((2 << 3) | 0). A tag of 0 means the input is exhausted.
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            configVersion = input.readInt32();
                            break;
                        }
                        case 16: {
                            delayRate = input.readInt32();
                            break;
                        }
                        default: {
                            // Other tags, including fields from a newer schema, are skipped by the
                            // library. A false result ends parsing and returns the fields read so
                            // far.
                            if (!WireFormatNano.parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                        }
                    }
                }
            }

        }

        public static volatile Header[] _emptyArray;
        /**
         * Field numbers on the wire are: topic 1, priority 2, statusCode 3, sdkVersion 4,
         * appVersion 5, messageId 6, subType 7, userId 8, token 9, monitorTag 10, config 11 and
         * platform 12.
         */
        public String topic;
        public int platform;
        public int priority;
        public int statusCode;
        public String sdkVersion;
        public String appVersion;
        public String messageId;
        public int subType;
        public String userId;
        public String token;
        public int monitorTag;
        public Config config;

        public Header() {
            clear();
        }

        public static Header[] emptyArray() {
            // Lazily initializes the empty array
            if (_emptyArray == null) {
                synchronized (
                        InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new Header[0];
                    }
                }
            }
            return _emptyArray;
        }

        public static Header parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Merges into a fresh Header, so fields missing from the data keep their cleared
            // defaults rather than values from any earlier parse.
            return MessageNano.mergeFrom(new Header(), data);
        }

        public static Header parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            return new Header().mergeFrom(input);
        }

        /**
         * Strings are reset to empty rather than null because writeTo and computeSerializedSize
         * call equals("") on them, which needs a non-null value. Callers must likewise keep them
         * non-null.
         */
        public Header clear() {
            topic = "";
            priority = 0;
            statusCode = 0;
            sdkVersion = "";
            appVersion = "";
            messageId = "";
            subType = 0;
            userId = "";
            token = "";
            monitorTag = 0;
            // Null means no Config. It is then left out on write, and mergeFrom creates one only
            // when field 11 arrives.
            config = null;
            platform = 0;
            cachedSize = -1;
            return this;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output)
                throws IOException {
            // Fields are written in ascending field-number order, from topic (1) to platform (12),
            // and each one at its default is skipped.
            if (!topic.equals("")) {
                output.writeString(1, topic);
            }
            if (priority != 0) {
                output.writeInt32(2, priority);
            }
            if (statusCode != 0) {
                output.writeInt32(3, statusCode);
            }
            if (!sdkVersion.equals("")) {
                output.writeString(4, sdkVersion);
            }
            if (!appVersion.equals("")) {
                output.writeString(5, appVersion);
            }
            if (!messageId.equals("")) {
                output.writeString(6, messageId);
            }
            if (subType != 0) {
                output.writeInt32(7, subType);
            }
            if (!userId.equals("")) {
                output.writeString(8, userId);
            }
            if (!token.equals("")) {
                output.writeString(9, token);
            }
            if (monitorTag != 0) {
                output.writeInt32(10, monitorTag);
            }
            if (config != null) {
                // Written as a length-delimited submessage whose length prefix comes from the
                // config's own serialized size.
                output.writeMessage(11, config);
            }
            if (platform != 0) {
                output.writeInt32(12, platform);
            }
            // Lets the base class append whatever it writes after the known fields.
            super.writeTo(output);
        }

        @Override
        public int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!topic.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, topic);
            }
            if (priority != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, priority);
            }
            if (statusCode != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(3, statusCode);
            }
            if (!sdkVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(4, sdkVersion);
            }
            if (!appVersion.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(5, appVersion);
            }
            if (!messageId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(6, messageId);
            }
            if (subType != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(7, subType);
            }
            if (!userId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(8, userId);
            }
            if (!token.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(9, token);
            }
            if (monitorTag != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(10, monitorTag);
            }
            if (config != null) {
                size += CodedOutputByteBufferNano.computeMessageSize(11, config);
            }
            if (platform != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(12, platform);
            }
            return size;
        }

        @Override
        public Header mergeFrom(
                CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // String fields use wire type 2, so topic is (1 << 3) | 2 = 10 and token is (9 <<
                // 3) | 2 = 74. Int fields use wire type 0, so priority is (2 << 3) | 0 = 16 and
                // platform is (12 << 3) | 0 = 96.
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        topic = input.readString();
                        break;
                    }
                    case 16: {
                        priority = input.readInt32();
                        break;
                    }
                    case 24: {
                        statusCode = input.readInt32();
                        break;
                    }
                    case 34: {
                        sdkVersion = input.readString();
                        break;
                    }
                    case 42: {
                        appVersion = input.readString();
                        break;
                    }
                    case 50: {
                        messageId = input.readString();
                        break;
                    }
                    case 56: {
                        subType = input.readInt32();
                        break;
                    }
                    case 66: {
                        userId = input.readString();
                        break;
                    }
                    case 74: {
                        token = input.readString();
                        break;
                    }
                    case 80: {
                        monitorTag = input.readInt32();
                        break;
                    }
                    case 90: {
                        // An existing Config is reused. If field 11 appears more than once, or
                        // mergeFrom runs on a Header that already holds a config, the new values
                        // merge into it instead of replacing it.
                        if (config == null) {
                            config = new Config();
                        }
                        input.readMessage(config);
                        break;
                    }
                    case 96: {
                        platform = input.readInt32();
                        break;
                    }
                    default: {
                        // Unrecognised tags are skipped. A false result from the library stops
                        // reading and returns the partly filled header.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                }
            }
        }

    }

}
