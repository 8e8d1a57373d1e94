/*
 * Turns a JSON array text into a list of objects of one class, converting each element with the
 * same Gson instance.
 */
package com.melsania.qthpassenger.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class GsonUtils {

	/**
	 * 把 JSON 数组转成指定类型的列表
	 */
	public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
		Gson gson = new Gson();
		ArrayList<T> list = new ArrayList<T>();
		// The text must hold an array at the top level; an empty array gives an empty list.
		for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
			list.add(gson.fromJson(element, clazz));
		}
		return list;
	}
}
