package com.welbelix.guesssong;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FileHelper {
	/**
	 * The whole stream as UTF-8 text, or null when it can't be read. The stream is closed.
	 */
	public static String readStreamAsString(InputStream is){
		try{
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			byte[] buf=new byte[4096];
			int n;
			while((n=is.read(buf))!=-1){
				out.write(buf, 0, n);
			}
			is.close();
			return out.toString("UTF-8");
		}catch(Throwable t){
			return null;
		}
	}
}
