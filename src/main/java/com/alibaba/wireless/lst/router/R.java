package com.alibaba.wireless.lst.router;

/**
 * 辅助路由的资源类
 *
 */

public final class R {
}
