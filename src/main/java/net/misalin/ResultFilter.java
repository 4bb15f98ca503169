/*
 * Maps one NetResult to another. MtopNetService applies filters in sequence.
 */
package net.misalin;

import com.alibaba.wireless.service.net.NetResult;

public interface ResultFilter {
    NetResult filter(NetResult netResult);
}
