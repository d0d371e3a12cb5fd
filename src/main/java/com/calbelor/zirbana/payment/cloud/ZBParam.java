/*
 * Name and value pair that CloudAgent passes on to build and sign a request URL.
 */
package com.calbelor.zirbana.payment.cloud;

public class ZBParam {
	
	public String name = "";
	public Object value = "";
	
	public ZBParam(String name, Object value) {
		this.name = name;
		this.value = value;
	}
	
}
