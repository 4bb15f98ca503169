/*
 * Encodes bytes to Base64, turning each 3 input bytes into 4 characters through encodeTable and
 * padding the tail with '='; decodeTable holds the reverse mapping. encodeBlock writes into a
 * plain array with no capacity checks. Both ProtoBuffer methods compute the encoded length (len +
 * 2) / 3 * 4, add it to EncodeWriter.written, and call encodeBlock directly when the current
 * buffer has room. When it lacks room, encodeIntoBufferFast flushes through EncodeWriter.flush and
 * reuses the same array, while encodeIntoBufferSplit fills what fits and puts the rest into a
 * newly allocated array linked after parent.
 */
package app.wire.codec;

import java.io.IOException;

/**
 * Base64编码工具类
 */
public final class Base64Codec {

    /** Base64字符集表 */
    public static final byte[] encodeTable = {};

    /** Base64解码表 - 256字节数组，字符到索引的映射 */
    public static final byte[] decodeTable = new byte[256];
    static {
        // 初始化所有位置为-1（无效字符标记）
        for (int i = 0; i < 256; i++) {
            // Every entry starts at -1, so any byte the later steps leave untouched reads as
            // invalid.
            decodeTable[i] = -1;
        }
        // 填充有效的Base64字符索引
        for (byte i = 0; i < 64; i++) {
            // Reverse mapping: the character at index i of encodeTable decodes back to i.
            decodeTable[encodeTable[i]] = i;
        }
        // 填充字符'='
        decodeTable['='] = 0;
    }

    /** 
     * Base64编码核心算法实现
     * 
     * 编码过程：
     * 1. 对输入数据进行3字节分组处理
     * 2. 每组3字节转换为4个Base64字符
     * 3. 使用编码表进行字符映射
     * 4. 处理不足3字节的尾部数据，用'='填充
     * 
     * @param input  待编码的输入字节数组
     * @param offset 输入数据的起始偏移量
     * @param len    输入数据的长度
     * @param output 输出字节数组
     * @param o      输出数据的起始位置
     */
    public static void encodeBlock(byte[] input, int offset, int len, byte output[], int o) {

        // 计算3字节对齐的长度
        int d = len - len % 3;
        // d is len rounded down to a multiple of 3; for len 5, d is 3, so the loop encodes one
        // full group and leaves two bytes for case 2.
        int m = offset + d;

        // 主循环：处理完整的3字节组（3个输入字节生成4个Base64字符）
        while (offset < m) {
            byte b0 = input[offset++];
            byte b1 = input[offset++];
            byte b2 = input[offset++];

            // 提取4个6位组并转换为Base64字符
            output[o++] = encodeTable[(b0 >>> 2) & 0x3F];
            // Bytes are sign-extended when shifted, so each index is masked: for b0 = -1, (b0 >>>
            // 2) & 0x3F is 63, and (b0 << 4) & 0x3F keeps only b0's low two bits as the top of the
            // second index.
            output[o++] = encodeTable[(b0 << 4) & 0x3F | (b1 >>> 4) & 0xF];
            output[o++] = encodeTable[(b1 << 2) & 0x3F | (b2 >>> 6) & 0x3];
            output[o++] = encodeTable[b2 & 0x3F];
        }

        // 处理尾部不足3字节的数据
        switch (len % 3) {
            // Two bytes hold 16 bits, so the third character carries the last four bits of b1
            // followed by two zero bits.
            case 2: { // 处理2字节剩余：生成3个Base64字符 + 1个填充字符
                byte b0 = input[offset];
                byte b1 = input[offset + 1];
                output[o++] = encodeTable[(b0 >>> 2) & 0x3F];
                output[o++] = encodeTable[(b0 << 4) & 0x3F | (b1 >>> 4) & 0xF];
                output[o++] = encodeTable[(b1 << 2) & 0x3F];
                output[o] = '=';
                break;
            }
            case 1: { // 处理1字节剩余：生成2个Base64字符 + 2个填充字符
                byte b0 = input[offset];
                output[o++] = encodeTable[(b0 >>> 2) & 0x3F];
                output[o++] = encodeTable[(b0 << 4) & 0x3F];
                output[o++] = '=';
                output[o] = '=';
                break;
            }
            case 0: // 数据长度正好是3的倍数，无需额外处理
                break;
            // For a non-negative len only 0, 1 or 2 can occur, so default is reached only for a
            // negative len.
            default:
                throw new IllegalStateException("should not happen");
        }
    }

    /**
     * 将二进制数据Base64编码后写入ProtoBuffer
     * 
     * 当前缓冲区空间不足时，将已写入的内容刷新到输出，然后复用同一缓冲区继续编码。
     * 
     * @param input  待编码的输入字节数组
     * @param offset 输入数据的起始偏移量
     * @param len    输入数据的长度
     * @param output 编码输出写入器
     * @param parent 当前ProtoBuffer
     * @return 包含编码结果的ProtoBuffer
     */
    public static ProtoBuffer encodeIntoBufferFast(byte[] input, int offset, int len,
                                                   EncodeWriter output, ProtoBuffer parent) throws IOException {
        // Rounds up to whole groups: len 5 gives 2 groups and 8 characters, and len 0 gives 0;
        // written is counted before anything is written.
        int B64len = (len + 2) / 3 * 4;  // 计算编码后的长度
        output.written += B64len;  // 累计输出长度
        
        // 获取当前缓冲区信息
        byte buffer[] = parent.buffer;
        int len1 = buffer.length;  // 缓冲区总长度
        int pos = parent.position;  // 当前写入位置
        int remain1 = len1 - pos;   // 剩余可用空间

        // With 10 bytes free, count34 is 2, so two groups (6 input bytes) are written before the
        // first flush.
        if (B64len > remain1) {  // 剩余空间不足，需要边写边刷新
            int count1 = len % 3;  // 尾部不足3字节的数据量
            int count34 = remain1 / 4;  // 可写入的4字符组数
            int m = offset + len - count1;  // 主处理循环的结束位置

            // 主循环：逐个处理3字节组
            while (offset < m) {
                // 检查缓冲区容量，不足时刷新
                if (count34 == 0) {
                    // Bytes from parent.mark up to pos go to the writer; its return value becomes
                    // the new write position in the same array, and the capacity is recomputed
                    // from there.
                    int start = parent.mark;
                    int count = pos - start;
                    pos = output.flush(buffer, start, count);  // 刷新到输出
                    count34 = (buffer.length - pos) / 4;  // 重新计算容量
                }

                // 读取3个输入字节
                byte b0 = input[offset++];
                byte b1 = input[offset++];
                byte b2 = input[offset++];

                // 编码并写入4个字符
                buffer[pos++] = encodeTable[(b0 >>> 2) & 0x3F];
                buffer[pos++] = encodeTable[(b0 << 4) & 0x3F | (b1 >>> 4) & 0xF];
                buffer[pos++] = encodeTable[(b1 << 2) & 0x3F | (b2 >>> 6) & 0x3];
                buffer[pos++] = encodeTable[b2 & 0x3F];
                count34--;
            }

            // 处理尾部不足3字节的数据
            switch (count1) {
                case 2: { // 2字节尾部：3个Base64字符 + 1个填充符
                    // count34 is not recomputed after this flush because only this one tail group
                    // follows.
                    if (count34 == 0) {  // 容量不足时刷新
                        int start = parent.mark;
                        int count = pos - start;
                        pos = output.flush(buffer, start, count);
                    }
                    byte b0 = input[offset];
                    byte b1 = input[offset + 1];
                    buffer[pos++] = encodeTable[(b0 >>> 2) & 0x3F];
                    buffer[pos++] = encodeTable[(b0 << 4) & 0x3F | (b1 >>> 4) & 0xF];
                    buffer[pos++] = encodeTable[(b1 << 2) & 0x3F];
                    buffer[pos++] = '=';
                    break;
                }
                case 1: { // 1字节尾部：2个Base64字符 + 2个填充符
                    if (count34 == 0) {  // 容量不足时刷新
                        int start = parent.mark;
                        int count = pos - start;
                        pos = output.flush(buffer, start, count);
                    }
                    byte b0 = input[offset];
                    buffer[pos++] = encodeTable[(b0 >>> 2) & 0x3F];
                    buffer[pos++] = encodeTable[(b0 << 4) & 0x3F];
                    buffer[pos++] = '=';
                    buffer[pos++] = '=';
                    break;
                }
                case 0:
                    break;
                default:
                    throw new IllegalStateException("should not happen");
            }
            // The same ProtoBuffer stays the write target, with its position advanced.
            parent.position = pos;  // 更新ProtoBuffer位置

            return parent;
        }
        else {  // 剩余空间足够，直接编码到当前缓冲区
            // encodeBlock returns nothing, so position advances by the precomputed B64len.
            encodeBlock(input, offset, len, buffer, pos);
            parent.position += B64len;  // 更新位置
            return parent;
        }
    }

    /**
     * 线性拆分的Base64编码实现
     * 
     * 当前缓冲区空间不足时，尽量填满当前缓冲区，剩余部分编码到新分配的缓冲区并链接到缓冲区链上。
     * 
     * @param input  待编码的输入字节数组
     * @param offset 输入数据的起始偏移量
     * @param len    输入数据的长度
     * @param output 编码输出写入器
     * @param parent 当前ProtoBuffer（用于链式缓冲区管理）
     * @return 包含编码结果的ProtoBuffer
     */
    public static ProtoBuffer encodeIntoBufferSplit(byte[] input, int offset, int len,
                                                    EncodeWriter output, ProtoBuffer parent) throws IOException {
        int B64len = (len + 2) / 3 * 4;  // 计算编码后的长度
        output.written += B64len;  // 累计输出长度

        // 获取当前缓冲区信息
        byte buffer[] = parent.buffer;
        int len1 = buffer.length;  // 缓冲区总长度
        int pos = parent.position;  // 当前写入位置
        int remain1 = len1 - pos;   // 剩余可用空间

        if (B64len > remain1) {  // 剩余空间不足，需要拆分
            // Nothing is flushed on this path; the output is split between the current buffer and
            // one new array.
            int count34 = remain1 / 4;  // 可写入的4字符组数

            // 如果当前缓冲区无法容纳任何完整的4字符组
            if (count34 == 0) {
                // No whole group fits, so all output goes to a new array of chunkSize, or of
                // exactly B64len when that is longer.
                len1 = output.chunkSize;
                if (B64len > len1) {
                    // 编码结果超过块大小：按实际长度分配，并追加一个新块
                    byte buffer2[] = new byte[B64len];
                    encodeBlock(input, offset, len, buffer2, 0);
                    // The oversized array is linked after parent, and a further ProtoBuffer built
                    // with chunkSize is linked after it and returned.
                    return new ProtoBuffer(output.chunkSize, new ProtoBuffer(buffer2, 0, B64len, parent));
                }

                // 新块还有剩余空间，可继续写入
                byte buffer2[] = new byte[len1];
                encodeBlock(input, offset, len, buffer2, 0);
                return new ProtoBuffer(buffer2, 0, B64len, parent);
            }
            else {  // 可以部分编码到当前缓冲区
                int offset1 = offset;
                int jMax = offset + len;  // 输入数据结束位置

                // 分组处理3字节数据
                while (count34-- > 0) {
                    byte b0 = input[offset1++];
                    byte b1 = input[offset1++];
                    byte b2 = input[offset1++];

                    // 编码并写入4个字符
                    buffer[pos++] = encodeTable[(b0 >>> 2) & 0x3F];
                    buffer[pos++] = encodeTable[(b0 << 4) & 0x3F | (b1 >>> 4) & 0xF];
                    buffer[pos++] = encodeTable[(b1 << 2) & 0x3F | (b2 >>> 6) & 0x3];
                    buffer[pos++] = encodeTable[b2 & 0x3F];
                }

                // 计算剩余未处理的数据
                int c = jMax - offset1;    // 剩余输入字节数
                // d is the encoded length of the c leftover bytes: for len 10 (B64len 16) and
                // count34 2, 8 characters go here, c is 4 and d is (4 + 2) / 3 * 4 = 8.
                int d = B64len - (pos - parent.position);  // 剩余需要输出的字节数
                parent.position = pos;  // 更新当前缓冲区位置

                // 为剩余数据创建新缓冲区
                len1 = output.chunkSize;
                // The leftover uses the same two shapes as the no-room branch, with d in place of
                // B64len.
                if (d > len1) {
                    byte buffer2[] = new byte[d];
                    encodeBlock(input, offset1, c, buffer2, 0);
                    return new ProtoBuffer(output.chunkSize, new ProtoBuffer(buffer2, 0, d, parent));
                }

                byte buffer2[] = new byte[len1];
                encodeBlock(input, offset1, c, buffer2, 0);
                return new ProtoBuffer(buffer2, 0, d, parent);
            }
        }
        else {  // 剩余空间足够，直接编码
            encodeBlock(input, offset, len, buffer, pos);
            parent.position += B64len;
            
            return parent;
        }
    }


}
