/*
 * Delivers named notifications to java.util.Observer instances, held in a single process-wide
 * center. Observers register per name with addObserver, and postNotification calls them
 * synchronously on the posting thread. The Observable argument is always null, so observers read
 * only the data.
 */
package com.welbelix.guesssong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * Observers by notification name; a post calls update(null, data) on each of that name.
 */
public class NotificationCenter {

	private Map<String,List<Observer>> observers=new HashMap<String,List<Observer>>();

	private static NotificationCenter _instance = null;
	public static NotificationCenter defaultCenter(){
		if(_instance==null){
			_instance=new NotificationCenter();
		}
		return _instance;
	}

	public void addObserver(String name, Observer observer){
		if(!observers.containsKey(name)){
			observers.put(name, new ArrayList<Observer>());
		}
		// An observer added twice under one name is called twice per post. Each removeObserver
		// drops one of those entries.
		observers.get(name).add(observer);
	}

	public void removeObserver(String name, Observer observer){
		if(observers.containsKey(name)){
			observers.get(name).remove(observer);
		}
	}

	public void postNotification(String name, Object data){
		if(observers.containsKey(name)){
			// Iterates over a copy, so an observer may add or remove observers during update
			// without a ConcurrentModificationException. Changes apply from the next post.
			for(Observer observer : new ArrayList<Observer>(observers.get(name))){
				observer.update(null, data);
			}
		}
	}
}
