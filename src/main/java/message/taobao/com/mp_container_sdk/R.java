package message.taobao.com.mp_container_sdk;

public final class R {
}
