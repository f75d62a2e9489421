/*
 * Keeps the song catalogue, read once from the bundled JSON asset "alldb.txt" into a lazily
 * created shared instance, and stores the sound on/off choice in UserDefaults. The first call to
 * sharedManager builds the instance and fills allSongs, so every later reader sees the same list.
 */
package com.welbelix.guesssong;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataManager {

	public List<SongInfo> allSongs;
	
	private static DataManager _instance = null;
	/**
	 * Only the first call creates the instance and loads songs. Later calls return that same
	 * object without reloading.
	 */
	public static DataManager sharedManager(){
		if(_instance==null){
			_instance=new DataManager();
			_instance.loadSongs();
		}
		return _instance;
	}
	
	@SuppressWarnings("unchecked")
	private void loadSongs(){
		// Any failure while opening, parsing or casting is swallowed. Because allSongs is assigned
		// first, the list is then empty or holds the songs read before the failure.
		try{
			allSongs=new ArrayList<SongInfo>();
			InputStream is=UIApplication.getApp().getAssets().open("alldb.txt");
			String json=FileHelper.readStreamAsString(is);
			if(json!=null){
				List<Object> list=(List<Object>)JsonHelper.toList(json);
				for(int i=0;i<list.size();i++){
					Map<String,String> dic=(Map<String,String>)list.get(i);
					SongInfo song=new SongInfo();
					song.strID=MapHelper.readString(dic, "Id");
					song.strName=MapHelper.readString(dic, "Name");
					song.strSinger=MapHelper.readString(dic, "Singer");
					song.strNoise=MapHelper.readString(dic, "Noise");
					song.strAnswer=MapHelper.readString(dic, "Answer");
					song.strThumb=MapHelper.readString(dic, "Thumb");
					// Only songs whose answer has at most 8 characters are kept, so list indexes
					// count kept songs, not JSON entries.
					if(song.strAnswer.length()<=8){
						allSongs.add(song);
					}
				}
			}
		}catch(Throwable t){
			
		}
	}

	public boolean soundOn(){
		String ss=(String)UserDefaults.standardUserDefaults().objectForKey("sound_on");
		// A missing key counts as on. Only the stored string "0" turns sound off.
		return ( ss==null || ss.compareTo("0") !=0 );
	}
	public void setSoundOn(boolean isOn){
		if(isOn){
			UserDefaults.standardUserDefaults().setObject("sound_on","1");	
		}else{
			UserDefaults.standardUserDefaults().setObject("sound_on","0");
		}
	}
	
}
