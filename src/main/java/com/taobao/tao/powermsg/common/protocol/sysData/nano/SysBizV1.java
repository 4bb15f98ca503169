package com.taobao.tao.powermsg.common.protocol.sysData.nano;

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
 * The system messages of a PowerMsg channel (protobuf nano): text, count and join notices.
 */
public interface SysBizV1 {

    /** A text message: message = 1, params = 2 (map of string to string). */
    final class TextMessage extends MessageNano {
        public String message;
        public Map<String, String> params;

        public TextMessage() {
            message = "";
            params = null;
            cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (message != null && !message.equals("")) {
                output.writeString(1, message);
            }
            if (params != null) {
                InternalNano.serializeMapField(output, params, 2, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (message != null && !message.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, message);
            }
            if (params != null) {
                size += InternalNano.computeMapFieldSize(params, 2, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            return size;
        }

        @Override
        public TextMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        message = input.readString();
                        break;
                    case 18:
                        params = InternalNano.mergeMapEntry(input, params, mapFactory,
                                InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static TextMessage parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TextMessage(), data);
        }
    }

    /** Counters of a topic: value = 1 (map of string to int64). */
    final class CountInfo extends MessageNano {
        public Map<String, Long> value;

        public CountInfo() {
            value = null;
            cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (value != null) {
                InternalNano.serializeMapField(output, value, 1, InternalNano.TYPE_STRING, InternalNano.TYPE_INT64);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (value != null) {
                size += InternalNano.computeMapFieldSize(value, 1, InternalNano.TYPE_STRING, InternalNano.TYPE_INT64);
            }
            return size;
        }

        @Override
        public CountInfo mergeFrom(CodedInputByteBufferNano input) throws IOException {
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        value = InternalNano.mergeMapEntry(input, value, mapFactory,
                                InternalNano.TYPE_STRING, InternalNano.TYPE_INT64, null, 10, 16);
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static CountInfo parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CountInfo(), data);
        }
    }

    /**
     * Who joined a topic: totalCount = 1, onlineCount = 2, addUsers = 3 (map of string to string),
     * pageViewCount = 4.
     */
    final class JoinNotify extends MessageNano {
        public int totalCount;
        public int onlineCount;
        public Map<String, String> addUsers;
        public long pageViewCount;

        public JoinNotify() {
            totalCount = 0;
            onlineCount = 0;
            addUsers = null;
            pageViewCount = 0L;
            cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (totalCount != 0) {
                output.writeInt32(1, totalCount);
            }
            if (onlineCount != 0) {
                output.writeInt32(2, onlineCount);
            }
            if (addUsers != null) {
                InternalNano.serializeMapField(output, addUsers, 3, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            if (pageViewCount != 0L) {
                output.writeInt64(4, pageViewCount);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (totalCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, totalCount);
            }
            if (onlineCount != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(2, onlineCount);
            }
            if (addUsers != null) {
                size += InternalNano.computeMapFieldSize(addUsers, 3, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            if (pageViewCount != 0L) {
                size += CodedOutputByteBufferNano.computeInt64Size(4, pageViewCount);
            }
            return size;
        }

        @Override
        public JoinNotify mergeFrom(CodedInputByteBufferNano input) throws IOException {
            MapFactories.MapFactory mapFactory = MapFactories.getMapFactory();
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        totalCount = input.readInt32();
                        break;
                    case 16:
                        onlineCount = input.readInt32();
                        break;
                    case 26:
                        addUsers = InternalNano.mergeMapEntry(input, addUsers, mapFactory,
                                InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null, 10, 18);
                        break;
                    case 32:
                        pageViewCount = input.readInt64();
                        break;
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static JoinNotify parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new JoinNotify(), data);
        }
    }
}
