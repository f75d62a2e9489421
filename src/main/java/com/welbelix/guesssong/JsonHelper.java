/*
 * Turns a JSON array string into a plain Java List for callers that do not want org.json types.
 * Only top-level objects become Maps; other elements pass through unchanged.
 */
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
	 * A JSON array as a List; the objects in it become Maps.
	 */
	public static List<Object> toList(String json) throws JSONException{
		// Throws JSONException when the text is malformed or is not an array, so no partial list
		// is returned.
		JSONArray array=new JSONArray(json);
		List<Object> list=new ArrayList<Object>();
		for(int i=0;i<array.length();i++){
			Object value=array.get(i);
			// Only one level is converted: in "[1,{\"a\":{\"b\":2}}]" the result is [1,
			// {a=JSONObject}]. The inner object and any nested arrays stay org.json types.
			if(value instanceof JSONObject){
				JSONObject obj=(JSONObject)value;
				Map<String,Object> map=new HashMap<String,Object>();
				Iterator<String> keys=obj.keys();
				while(keys.hasNext()){
					String key=keys.next();
					map.put(key, obj.get(key));
				}
				value=map;
			}
			list.add(value);
		}
		return list;
	}
}
