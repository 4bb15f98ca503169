package com.alibaba.lst.business.pojo;

/**
 * One name/value attribute of an offer, such as a product attribute or a feature line.
 */
@Pojo
public class Feature {

	public String name;

	public String value;

	public Feature() {
	}

	public Feature(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
