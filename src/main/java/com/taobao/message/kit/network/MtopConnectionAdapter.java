package com.taobao.message.kit.network;

/**
 * Base of connections that send their requests over mtop.
 */
public abstract class MtopConnectionAdapter implements IBaseConnectionAdapter {
}
