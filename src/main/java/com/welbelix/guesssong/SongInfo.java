/*
 * Plain data holder for one catalog song; every field is a public String.
 */
package com.welbelix.guesssong;

public class SongInfo {
	public String strID;
	public String strName;
	public String strSinger;
	public String strNoise;
	public String strAnswer;
	public String strThumb;
}
