package com.welbelix.guesssong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
	/**
	 * A JSON array as a List; objects inside become Maps and arrays Lists.
	 */
	public static List<Object> toList(String json) throws JSONException{
		return toList(new JSONArray(json));
	}

	private static List<Object> toList(JSONArray array) throws JSONException{
		List<Object> list=new ArrayList<Object>();
		for(int i=0;i<array.length();i++){
			list.add(toJava(array.get(i)));
		}
		return list;
	}

	private static Object toJava(Object value) throws JSONException{
		if(value instanceof JSONArray){
			return toList((JSONArray)value);
		}
		if(value instanceof JSONObject){
			JSONObject obj=(JSONObject)value;
			Map<String,Object> map=new HashMap<String,Object>();
			Iterator<String> keys=obj.keys();
			while(keys.hasNext()){
				String key=keys.next();
				map.put(key, toJava(obj.get(key)));
			}
			return map;
		}
		return value==JSONObject.NULL ? null : value;
	}
}
