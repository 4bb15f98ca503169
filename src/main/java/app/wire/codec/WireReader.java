/*
 * Reads protobuf wire-format values in place from a byte array between position and limit, sharing
 * lastTag and nestedLimit across calls. readNextTag or readTag sets lastTag. The scalar readers
 * then call enterLengthDelimited, which, for a length-delimited tag, reads the length prefix and
 * sets nestedLimit so a packed repeated field is read one element per call while readNextTag
 * repeats the field number. readMessage narrows limit to the nested message while the schema
 * merges fields through this reader; in strict mode messages are read as groups that end on an
 * end-group tag.
 */
package app.wire.codec;

import com.alibaba.wireless.protostuff.ProtobufException;
import com.alibaba.wireless.protostuff.UninitializedMessageException;
import com.alibaba.wireless.protostuff.WireFormat;

import java.io.IOException;

/**
 * 基于字节数组的Protobuf二进制输入实现类
 */
public final class WireReader implements CodedInput {

    /** 输入数据缓冲区 */
    public final byte[] buffer;
    /** 当前读取位置索引 */
    public int position;
    /** 输入数据的结束位置索引 */
    public int limit;
    /** 严格模式标志 */
    public final boolean strict;

    /** 最后读取的标签 */
    public int lastTag = 0;
    /** 嵌套（打包）字段的结束位置 */
    public int nestedLimit = 0;

    /**
     * 构造Protobuf二进制输入流
     *
     * @param buffer 输入数据缓冲区
     * @param offset 数据起始偏移量
     * @param len    数据长度
     * @param strict 是否启用严格模式
     */
    public WireReader(byte[] buffer, int offset, int len, boolean strict) {
        // position and limit are absolute indexes into buffer: position starts at offset and limit
        // at offset + len.
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + len;
        this.strict = strict;
    }

    /**
     * 检查最后读取的标签是否匹配期望值
     */
    public void checkLastTag(int expectedTag) throws ProtobufException {
        // After a message is read, 0 means it stopped at the limit or, in strict mode, at an
        // end-group tag.
        if (lastTag != expectedTag) {
            throw ProtobufException.invalidEndTag();
        }
    }

    /**
     * 跳过当前组的所有字段直到结束
     */
    public void skipToEnd() throws IOException {
        // Stops at end of input (tag 0) or when skipField meets an end-group tag; that tag is left
        // in lastTag for checkLastTag.
        while (true) {
            final int tag = readTag();
            if (tag == 0 || !skipField(tag))
                break;
        }
    }

    /**
     * 检查是否存在嵌套的长度限制
     */
    public boolean hasNestedLimit() {
        // True only while a packed range is open and unfinished; once position reaches nestedLimit
        // it turns false and readNextTag clears nestedLimit.
        return nestedLimit != 0 && nestedLimit != position;
    }

    /**
     * 读取原始的varint64编码值
     */
    public long readRawVarint64() throws IOException {
        // Seven bits per byte, lowest first, until a byte with its top bit clear: bytes 0xAC 0x02
        // give 0x2C | 2 << 7 = 300. count takes ten values, so at most ten bytes are read, and
        // position moves only on success.
        long value = 0;

        long count;
        byte b;
        byte[] mBuffer = buffer;
        int offset = position;
        for (count = 0; count < 64; count += 7) {
            b = mBuffer[offset++];
            value |= (b & 0x7FL) << count;
            if ((b & 0x80) == 0) {
                position = offset;
                return value;
            }
        }
        throw ProtobufException.malformedVarint();
    }

    /**
     * 读取原始的varint32编码值
     */
    public int readRawVarint32() throws IOException {
        // Unrolled form of the same decoding; a signed byte is >= 0 exactly when its continuation
        // bit is clear, which ends the value.
        byte b;
        byte[] mBuffer = buffer;
        int offset = position;

        b = mBuffer[offset++];
        int x;
        if (b >= 0) {
            position = offset;
            return b;
        }
        x = b & 0x7F;

        b = mBuffer[offset++];
        if (b >= 0) {
            position = offset;
            return x | (b << 7);
        }
        x |= (b & 0x7F) << 7;

        b = mBuffer[offset++];
        if (b >= 0) {
            position = offset;
            return x | (b << 14);
        }
        x |= (b & 0x7F) << 14;

        b = mBuffer[offset++];
        if (b >= 0) {
            position = offset;
            return x | (b << 21);
        }
        x |= (b & 0x7F) << 21;

        b = mBuffer[offset++];
        // Only the fifth byte's low four bits fit, as bits 28 to 31.
        x |= b << 28;
        position = offset;
        if (b >= 0) {
            return x;
        }

        // 丢弃超出32位部分的剩余字节（最多5个）
        for (int i = 0; i < 5; ++i) {
            // Negative 32-bit values arrive sign-extended to ten bytes; the extra bytes are
            // consumed, and one still unterminated after ten bytes is malformed.
            b = buffer[position++];
            if (b >= 0) {
                return x;
            }
        }
        throw ProtobufException.malformedVarint();
    }

    /**
     * 读取下一个标签
     *
     * @return 标签
     */
    public int readTag() throws IOException {
        // At limit, lastTag becomes 0 so that checkLastTag(0) passes; a field number of 0 is
        // rejected.
        if (position == limit) {
            lastTag = 0;
            return 0;
        }
        final int tag = readRawVarint32();
        if ((tag >>> 3) == 0) {
            throw ProtobufException.invalidTag();
        }
        lastTag = tag;
        return lastTag;
    }

    /**
     * 读取double类型值
     *
     * @return double值
     */
    @Override
    public double readDouble() throws IOException {
        // For a plain field enterLengthDelimited does nothing; for the first element of a packed
        // field it first consumes the length prefix, and every scalar reader here takes the same
        // step.
        enterLengthDelimited();
        return Double.longBitsToDouble(readRawFixed64());
    }

    /**
     * 读取float类型值
     *
     * @return float值
     */
    @Override
    public float readFloat() throws IOException {
        enterLengthDelimited();
        return Float.intBitsToFloat(readRawFixed32());
    }

    /**
     * 读取枚举值
     *
     * @return 枚举值的整数表示
     */
    @Override
    public int readEnum() throws IOException {
        enterLengthDelimited();
        return readRawVarint32();
    }

    /**
     * 按标签的线类型跳过当前字段
     *
     * @return 遇到组结束标签时返回false
     */
    public boolean skipField(int tag) throws IOException {
        switch (WireFormat.getTagWireType(tag)) {
            case 0: // varint
                readUInt32();
                return true;
            case 1: // 固定64位
                readRawFixed64();
                return true;
            case 2: // 长度分隔
                // The size is checked against the bytes left before limit, so position cannot move
                // past it.
                final int size = readRawVarint32();
                if (size < 0) {
                    throw ProtobufException.negativeSize();
                } else if (size > limit - position) {
                    throw ProtobufException.misreportedSize();
                }
                position += size;
                return true;
            case 3: // 组开始
                skipToEnd();
                // A group is skipped recursively and must close with the same field's end tag:
                // field 5 needs (5 << 3) | 4 = 44.
                checkLastTag(WireFormat.makeTag(WireFormat.getTagFieldNumber(tag), 4)); // EGROUP = 4
                return true;
            case 4: // 组结束
                return false;
            case 5: // 固定32位
                readRawFixed32();
                return true;
            default:
                throw ProtobufException.invalidWireType();
        }
    }

    /**
     * 读取无符号32位整数
     *
     * @return 无符号32位整数值
     */
    @Override
    public int readUInt32() throws IOException {
        enterLengthDelimited();
        return readRawVarint32();
    }

    /**
     * 读取原始的固定64位编码值（小端序）
     */
    public long readRawFixed64() throws IOException {
        // Little-endian: b1 is the lowest byte, and each value is masked with 0xff because bytes
        // sign-extend when widened.
        final byte[] buffer = this.buffer;
        long b1 = buffer[position++];
        long b2 = buffer[position++];
        long b3 = buffer[position++];
        long b4 = buffer[position++];
        long b5 = buffer[position++];
        long b6 = buffer[position++];
        long b7 = buffer[position++];
        long b8 = buffer[position++];
        return ((b1 & 0xff) |
                ((b2 & 0xff) << 8) |
                ((b3 & 0xff) << 16) |
                ((b4 & 0xff) << 24) |
                ((b5 & 0xff) << 32) |
                ((b6 & 0xff) << 40) |
                ((b7 & 0xff) << 48) |
                ((b8 & 0xff) << 56));
    }

    /**
     * 读取64位固定长度整数
     *
     * @return 64位整数值
     */
    @Override
    public long readFixed64() throws IOException {
        enterLengthDelimited();
        return readRawFixed64();
    }

    /**
     * 读取原始的固定32位编码值（小端序）
     */
    public int readRawFixed32() throws IOException {
        // Bytes 01 00 00 00 give 1, and FF FF FF FF give -1.
        final byte[] buffer = this.buffer;
        byte b1 = buffer[position++];
        byte b2 = buffer[position++];
        byte b3 = buffer[position++];
        byte b4 = buffer[position++];
        return (b1 & 0xFF) | ((b2 & 0xFF) << 8) | ((b3 & 0xFF) << 16) | ((b4 & 0xFF) << 24);

    }

    /**
     * 读取布尔值
     *
     * @return 布尔值结果
     */
    @Override
    public boolean readBool() throws IOException {
        enterLengthDelimited();
        // Reads exactly one byte; any nonzero value is true.
        boolean buffer1=buffer[position] != 0;
        position++;
        return buffer1;
    }

    /**
     * 读取字节数组
     *
     * @return 字节数组
     */
    @Override
    public byte[] readBytes() throws IOException {
        // The length prefix is bounded by limit before copying; a zero length gives an empty
        // array.
        final int length = readRawVarint32();
        if (length < 0) {
            throw ProtobufException.negativeSize();
        } else if (position + length > limit) {
            throw ProtobufException.misreportedSize();
        }
        byte[] target = new byte[length];
        System.arraycopy(buffer, position, target, 0, length);
        position += length;
        return target;
    }

    /**
     * 按最后读取的标签跳过当前字段
     *
     * @param fieldNumber 字段编号
     * @param schema 消息架构
     */
    @Override
    public <T> void skipGroup(int fieldNumber, MessageSchema<T> schema)
            throws IOException {
        // The parameters are not used; for a group start tag, skipField skips to the matching end
        // tag.
        skipField(lastTag);
    }

    /**
     * 读取下一个字段编号
     *
     * @param schema 消息架构
     * @return 字段编号，消息结束时为0
     */
    @Override
    public <T> int readNextTag(MessageSchema<T> schema) throws IOException {
        // While a packed range is open no tag is read and the last field number is repeated: for
        // packed field 4 (tag 0x22) with three values, 4 is returned three times in all, and then
        // a new tag is read.
        if (position == limit) {
            return lastTag = 0;
        }

        if (hasNestedLimit()) {
            if (nestedLimit < position) {
                throw ProtobufException.misreportedSize();
            }
            return lastTag >>> 3;
        }
        nestedLimit = 0;
        final int tag = readRawVarint32();

        final int fieldNumber = tag >>> 3;
        if (fieldNumber == 0) {
            // 严格模式下，字段号为0且线类型为7表示消息结束
            if (strict && (7 & tag) == 7) {
                lastTag = 0;
                return 0;
            }
            throw ProtobufException.invalidTag();
        }

        // In strict mode an end-group tag of any field ends the message with lastTag 0, which
        // readGroupMessage's checkLastTag(0) requires.
        if (strict) {
            final int wireType = 7 & tag;
            // 严格模式下遇到组结束标签表示消息结束
            if (4 == wireType) {
                lastTag = 0;
                return 0;
            }
        }
        lastTag = tag;
        return fieldNumber;
    }

    /**
     * 读取组消息
     *
     * @param value 目标对象
     * @param schema 消息架构
     * @return 读取的对象
     */
    public final <T> T readGroupMessage(T value, MessageSchema<T> schema) throws IOException {
        // A null value is replaced by a new message; missing required fields raise
        // UninitializedMessageException.
        value = value == null ? schema.newMessage() : value;
        schema.mergeFrom(this, value);
        if (!schema.isInitialized(value)) {
            UninitializedMessageException exception = new UninitializedMessageException(value, schema);
            throw exception;
        }
        checkLastTag(0);
        return value;
    }

    /**
     * 若最后的标签为长度分隔类型且尚未设置嵌套限制，读取长度并设置嵌套限制
     */
    public final void enterLengthDelimited() throws IOException {
        // Only the first element of a packed field reads the prefix, since later calls see
        // nestedLimit set; the range must end before limit.
        if (nestedLimit == 0) {
            if (WireFormat.getTagWireType(lastTag) == 2) {
                final int length = readRawVarint32();
                if (length < 0) {
                    throw ProtobufException.negativeSize();
                }
                if (position + length > limit) {
                    throw ProtobufException.misreportedSize();
                }
                nestedLimit = position + length;
            }
        }
    }

    /**
     * 读取64位整数
     *
     * @return 长整型结果
     */
    @Override
    public long readInt64() throws IOException {
        enterLengthDelimited();
        return readRawVarint64();
    }

    /**
     * 读取32位整数
     *
     * @return 整型结果
     */
    @Override
    public int readInt32() throws IOException {
        enterLengthDelimited();
        return readRawVarint32();
    }

    /**
     * Read a {@code string} field from the input.
     */
    @Override
    public String readString() throws IOException {
        final int size = readRawVarint32();
        if (size < 0) {
            throw ProtobufException.negativeSize();
        } else if (position + size > limit) {
            throw ProtobufException.misreportedSize();
        }
        // Decodes the bytes in place, after the same bounds checks as readBytes.
        final String result = Utf8Codec.decode(this.buffer, position, size);
        position += size;
        return result;
    }

    /**
     * 读取一个{@code bytes}字段:{@link app.wire.codec.ByteString}.
     */
    @Override
    public ByteString readByteString() throws IOException {
        return ByteString.fromBytes(readBytes());
    }

    /**
     * 读取嵌套消息.遵循以下逻辑:
     * <ol>
     * <li>调用{@link MessageSchema#mergeFrom(CodedInput, Object)}
     * <li>检查消息是否初始化: {@link MessageSchema#isInitialized(Object)}
     * </ol>
     */
    @Override
    public <T> T readMessage(T value, MessageSchema<T> schema) throws IOException {
        // Strict mode reads nested messages as groups, with no length prefix.
        if (strict) {
            return readGroupMessage(value, schema);
        }
        final int length = readRawVarint32();
        if (length < 0) {
            throw ProtobufException.negativeSize();
        } else if (length > limit - position) {
            throw ProtobufException.misreportedSize();
        }
        // 临时将限制设为当前消息的末尾
        final int prevLimit = this.limit;
        // The narrowed limit makes readNextTag return 0 at the message end, so mergeFrom stops
        // there; prevLimit is restored only after the checks pass.
        this.limit = position + length;

        // 按需创建消息并合并字段
        value = value == null ? schema.newMessage() : value;
        schema.mergeFrom(this, value);

        // 检查消息已初始化，并且已读到消息末尾
        if (!schema.isInitialized(value)) {
            throw new UninitializedMessageException(value, schema);
        }
        checkLastTag(0);

        this.limit = prevLimit;

        return value;
    }

    /**
     * 将长度分隔字段的字节段交给{@code ByteSink}
     */
    @Override
    public void readInto(ByteSink target, boolean allowAlias, int WireFormatId, boolean utf8String) throws IOException {
        final int size = readRawVarint32();
        if (size < 0) {
            throw ProtobufException.negativeSize();
        } else if (size > limit - position) {
            throw ProtobufException.misreportedSize();
        }

        // Passes the buffer itself with the start and size, so copying or aliasing is left to
        // target and allowAlias.
        target.writeByteRange(allowAlias, WireFormatId, buffer, position, size, utf8String);
        position += size;
    }
}
