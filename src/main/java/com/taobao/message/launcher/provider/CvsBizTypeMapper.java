package com.taobao.message.launcher.provider;

import com.taobao.message.kit.provider.ICvsBizTypeMapperProvider;

/**
 * Maps a conversation bizType to its data source and entity type by the range it falls in:
 * 0-9999 group chats (im_cc, G), 10000-10999 private chats (im_cc, U), 11000-11999 shop chats
 * (im_bc, U), 20000-29999 official accounts (imba, U). Other bizTypes have no mapping.
 */
public class CvsBizTypeMapper implements ICvsBizTypeMapperProvider {

    @Override
    public Types getTypesFromBizTypeAllowDegrade(String bizType) {
        int type;
        try {
            type = Integer.parseInt(bizType.trim());
        } catch (RuntimeException e) {
            return null;
        }
        if (type >= 0 && type < 10000) {
            return new Types("im_cc", "G");
        } else if (type >= 10000 && type < 11000) {
            return new Types("im_cc", "U");
        } else if (type >= 11000 && type < 12000) {
            return new Types("im_bc", "U");
        } else if (type >= 20000 && type < 30000) {
            return new Types("imba", "U");
        }
        return null;
    }
}
