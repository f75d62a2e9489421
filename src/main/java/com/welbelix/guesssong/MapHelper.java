/*
 * Provides null-tolerant helpers for reading and writing values in string-keyed maps such as
 * parsed JSON objects.
 */
package com.welbelix.guesssong;

import java.util.Map;

public class MapHelper {
	public static String readString(Map<String,?> dic, String key){
		// An absent key gives null. A present value that is not a String throws
		// ClassCastException.
		if(dic.containsKey(key)){
			return (String)dic.get(key);
		}else{
			return null;
		}
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String,?> readMap(Map<String,?> dic, String key){
		if(dic.containsKey(key)){
			return (Map<String,?>)dic.get(key);
		}else{
			return null;
		}
	}

	public static void writeString(Map<String,Object> dic, String key, String value){
		// A null key or value leaves the map unchanged.
		if(key!=null && value!=null){
			dic.put(key, value);
		}
	}
	
	public static void writeMap(Map<String,Object> dic, String key, Map<String,Object> value){
		if(key!=null && value!=null){
			dic.put(key, value);
		}
	}
}
