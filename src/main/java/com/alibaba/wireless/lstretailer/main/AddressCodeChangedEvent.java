/*
 * Carries the address the user has just picked, as an address code plus its Chinese display text,
 * wrapped in a single event object.
 */
package com.alibaba.wireless.lstretailer.main;

import com.alibaba.lst.business.pojo.Pojo;

/**
 * 地址变更事件
 */
@Pojo
public class AddressCodeChangedEvent {

    public DetailAddress detailAddress;

    public AddressCodeChangedEvent(DetailAddress detailAddress) {
        this.detailAddress = detailAddress;
    }

    @Pojo
    public static class DetailAddress {
        // 所选地址的地址编码
        public String addressCode;
        // 所选地址的中文描述信息， 如 广东省 广州市。
        public String addressCodeCn;

        public DetailAddress(String addressCode, String addressCodeCn) {
            this.addressCode = addressCode;
            this.addressCodeCn = addressCodeCn;
        }
    }

    @Override
    public String toString() {
        // DetailAddress does not override toString, so the nested address prints as Object's
        // class-name-and-hash form, not as its code or text.
        return "AddressCodeChangedEvent{" +
                "detailAddress=" + detailAddress +
                '}';
    }
}
