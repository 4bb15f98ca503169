/*
 * Encodes and decodes a response made of a retcode byte and four strings (site, app id, request
 * data, response data) through PackData's byte packing. packData sizes a buffer with size(),
 * attaches it and writes the fields in a fixed order. unpackData reads the same order back and
 * returns a status code, 0 when every field matched.
 */
package com.taobao.message.datasdk.ext.wx.casc;

import com.taobao.message.datasdk.ext.wx.casc.protocol.PackData;
import com.taobao.message.datasdk.ext.wx.casc.protocol.PackException;
import com.taobao.message.datasdk.ext.wx.itf.ItfPacker;

public class CascRspSiteApp extends PackData implements ItfPacker {
    public byte retcode_;
    public String site_;
    public String appid_;
    public String reqData_;
    public String rspData_;

    public CascRspSiteApp() {
    }

    /**
     * Layout: a field-count byte 5, then type byte 2 before the retcode and type byte 64 before
     * each string. Resetting the cursor to 0 makes writing start at the buffer head. unpackBody
     * expects exactly this order.
     */
    private void packBody() {
        this.setOutCursor(0);
        this.packByte((byte)5);
        this.packByte((byte)2);
        this.packByte(this.retcode_);
        this.packByte((byte)64);
        this.packString(this.site_);
        this.packByte((byte)64);
        this.packString(this.appid_);
        this.packByte((byte)64);
        this.packString(this.reqData_);
        this.packByte((byte)64);
        this.packString(this.rspData_);
    }

    private int unpackBody(byte[] data) {
        try {
            this.resetInBuff(data);
            byte number = this.unpackByte();
            // A count below 5 gives 3. A larger count is accepted, and bytes after the fifth field
            // are left unread.
            if(number < 5) {
                return 3;
            } else {
                FieldType ft = this.unpackFieldType();
                if(ft.baseType_ == 2) {
                    this.retcode_ = this.unpackByte();
                    ft = this.unpackFieldType();
                    if(ft.baseType_ == 64) {
                        this.site_ = this.unpackString();
                        ft = this.unpackFieldType();
                        if(ft.baseType_ == 64) {
                            this.appid_ = this.unpackString();
                            ft = this.unpackFieldType();
                            if(ft.baseType_ == 64) {
                                this.reqData_ = this.unpackString();
                                ft = this.unpackFieldType();
                                if(ft.baseType_ == 64) {
                                    this.rspData_ = this.unpackString();
                                    return 0;
                                }
                            }
                        }
                    }
                }

                // Reached when any type byte differs from the expected one. Fields read before the
                // mismatch keep their new values.
                return 5;
            }
        } catch (PackException packException) {
            packException.printStackTrace();
            // A PackException supplies its own error code; any other exception yields 7.
            return packException.getErrcode();
        } catch (Exception e) {
            e.printStackTrace();
            return 7;
        }
    }

    public byte getRetcode() {
        return this.retcode_;
    }

    public String getRspData() {
        return this.rspData_;
    }

    public byte[] packData() {
        byte[] data = new byte[this.size()];
        this.resetOutBuff(data);
        this.packBody();
        return data;
    }

    public int size() {
        // stringLen adds each string's packed length to the fixed part.
        int s = 23 + PackData.stringLen(this.site_) + PackData.stringLen(this.appid_) + PackData.stringLen(this.reqData_) + PackData.stringLen(this.rspData_);
        // Rounds the total up to a multiple of 8. For example, s = 45 gives left = 5, so 3 is
        // added for 48; s = 48 gives left = 0 and stays.
        int left = s % 8;
        if(left != 0) {
            s += 8 - left;
        }

        return s;
    }

    public int unpackData(byte[] data) {
        return this.unpackBody(data);
    }
}
