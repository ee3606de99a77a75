/*
 * Value holder with an id, name and address; only the id can change after construction, and
 * toString prints all three fields in brackets.
 */
package com.bravolio.bravolio_zsgjj;

/**
 * SuggestActivity 测试用的人员对象
 */
public class Person {
	private int id;
	private String name;
	private String address;

	public Person(int id, String name, String address) {
		this.id = id;
		this.name = name;
		this.address = address;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "Person [id=" + id + ", name=" + name + ", address=" + address + "]";
	}
}
