package com.taobao.taolive.sdk.model.message;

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
 * The live room's binary messages (protobuf nano): join notices, shared goods lists and the end of
 * an item's editing. The field numbers here are this build's own, so a real live server's messages
 * would not read with them.
 */
public interface TBLiveMessage {

    /**
     * Who joined the room: totalCount = 1, onlineCount = 2, addUsers = 3 (user id to nick),
     * pageViewCount = 4.
     */
    final class JoinNotify extends MessageNano {
        public long totalCount;
        public long onlineCount;
        public Map<String, String> addUsers;
        public long pageViewCount;

        public JoinNotify() {
            cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (totalCount != 0) {
                output.writeInt64(1, totalCount);
            }
            if (onlineCount != 0) {
                output.writeInt64(2, onlineCount);
            }
            if (addUsers != null) {
                InternalNano.serializeMapField(output, addUsers, 3, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            if (pageViewCount != 0) {
                output.writeInt64(4, pageViewCount);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (totalCount != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(1, totalCount);
            }
            if (onlineCount != 0) {
                size += CodedOutputByteBufferNano.computeInt64Size(2, onlineCount);
            }
            if (addUsers != null) {
                size += InternalNano.computeMapFieldSize(addUsers, 3, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING);
            }
            if (pageViewCount != 0) {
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
                        totalCount = input.readInt64();
                        break;
                    case 16:
                        onlineCount = input.readInt64();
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

    /** A shared goods item: itemId = 1, itemName = 2, itemPic = 3. */
    final class ShareGood extends MessageNano {
        public String itemId = "";
        public String itemName = "";
        public String itemPic = "";

        public ShareGood() {
            cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (!itemId.equals("")) {
                output.writeString(1, itemId);
            }
            if (!itemName.equals("")) {
                output.writeString(2, itemName);
            }
            if (!itemPic.equals("")) {
                output.writeString(3, itemPic);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!itemId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(1, itemId);
            }
            if (!itemName.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, itemName);
            }
            if (!itemPic.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(3, itemPic);
            }
            return size;
        }

        @Override
        public ShareGood mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10:
                        itemId = input.readString();
                        break;
                    case 18:
                        itemName = input.readString();
                        break;
                    case 26:
                        itemPic = input.readString();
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

    /** The goods list the anchor shares: goodsList = 1 (repeated ShareGood). */
    final class ShareGoodsListMsg extends MessageNano {
        public ShareGood[] goodsList = new ShareGood[0];

        public ShareGoodsListMsg() {
            cachedSize = -1;
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            if (goodsList != null) {
                for (ShareGood good : goodsList) {
                    if (good != null) {
                        output.writeMessage(1, good);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (goodsList != null) {
                for (ShareGood good : goodsList) {
                    if (good != null) {
                        size += CodedOutputByteBufferNano.computeMessageSize(1, good);
                    }
                }
            }
            return size;
        }

        @Override
        public ShareGoodsListMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        int count = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                        int i = goodsList == null ? 0 : goodsList.length;
                        ShareGood[] list = new ShareGood[i + count];
                        if (i != 0) {
                            System.arraycopy(goodsList, 0, list, 0, i);
                        }
                        for (; i < list.length - 1; i++) {
                            list[i] = new ShareGood();
                            input.readMessage(list[i]);
                            input.readTag();
                        }
                        list[i] = new ShareGood();
                        input.readMessage(list[i]);
                        goodsList = list;
                        break;
                    }
                    default:
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static ShareGoodsListMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ShareGoodsListMsg(), data);
        }
    }

    /** The anchor has finished editing an item (type 10020); handed to the listener as parsed. */
    final class EndEditItemMsg extends MessageNano {

        public EndEditItemMsg() {
            cachedSize = -1;
        }

        @Override
        public EndEditItemMsg mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                int tag = input.readTag();
                if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                    return this;
                }
            }
        }

        public static EndEditItemMsg parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new EndEditItemMsg(), data);
        }
    }
}
