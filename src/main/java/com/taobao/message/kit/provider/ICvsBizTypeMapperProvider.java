package com.taobao.message.kit.provider;

/**
 * Maps a conversation bizType to its data source and entity type.
 */
public interface ICvsBizTypeMapperProvider {

    /** The types of a bizType, or of its degraded range when the exact one is unknown; null if none. */
    Types getTypesFromBizTypeAllowDegrade(String bizType);

    class Types {
        public String dataSourceType;
        public String entityType;

        public Types(String dataSourceType, String entityType) {
            this.dataSourceType = dataSourceType;
            this.entityType = entityType;
        }
    }
}
