/*
 * Common base that gives subclasses scm, a resource id and two trace-id fields.
 */
package com.alibaba.lst.business.pojo;

@Pojo
public class PojoParent {
	public String scm;
	public String resId; //资源位id
	public String traceId;

	public String __trace_id__;
}
