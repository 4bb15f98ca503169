/*
 * Adds a second name/value pair, name1 and value1, to Feature; the four-argument constructor
 * passes the first pair to Feature's constructor.
 */
package com.alibaba.lst.business.pojo;

@Pojo
public class FeatureGroup extends Feature {

	public FeatureGroup() {
		super();
	}
	
	public FeatureGroup(String name, String value, String name1,
			String value1) {
		super(name, value);
		this.name1 = name1;
		this.value1 = value1;
	}

	public String name1;
	
	public String value1;
	
}
