/*
 * Round-trips a list of Item objects through JSONUtil's toJson and fromJsonForList. Given the
 * element class, fromJsonForList must rebuild real Item instances with their id and name,
 * including non-ASCII text.
 */
package com.jalnelio.android.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;

public class JSONUtilTest {
	static class Item {
		int id;
		String name;

		Item(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	@Test
	public void listRoundTripKeepsElementType() {
		ArrayList<Item> list = new ArrayList<Item>();
		list.add(new Item(1, "销售部"));
		list.add(new Item(2, "技术部"));
		String json = JSONUtil.getInstance().toJson(list);
		ArrayList<Item> back = JSONUtil.getInstance().fromJsonForList(json, Item.class);
		assertEquals(2, back.size());
		// This assignment throws ClassCastException if the elements came back as some other type.
		Item second = back.get(1);
		assertEquals(2, second.id);
		assertEquals("技术部", second.name);
	}
}
