/*
 * Holds one key/value row tied by id to a main-table record, along with an insert time and a
 * free-form extra string.
 */
package com.taobao.message.db.model.expression;

public class ExpressionPkgUnionDaoEntity {
    public Long id;            //关联主表id 索引
    /**
     * Nothing in this class enforces one key per id.
     */
    public String key;         // 主键key
    public String value;       // 主键value
    public Long time;          // 数据插入时间
    public String extra;       // 超长扩展字段， 不设计索引

    /**
     * Copies all five arguments as given; the id is not checked against any main-table record
     * here.
     */
    public ExpressionPkgUnionDaoEntity(Long id,String key, String value, Long time, String extra){
        this.id = id;
        this.key = key;
        this.value = value;
        this.time = time;
        this.extra = extra;
    }

    /**
     * Every field, including id and time, starts null.
     */
    public ExpressionPkgUnionDaoEntity() {
    }

    public String getExtra() {
        return extra;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public Long getTime() {
        return time;
    }

    public String getValue() {
        return value;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
