/*
 * Sets up app folders for temp, icon and crash files on external storage, and names temp image
 * files. The constructor builds all three only when storage is mounted; otherwise every field
 * stays null. The storage root comes from getSDCardPath, which scans the mount table and falls
 * back to the platform's external storage directory.
 */
package com.pelralia.sumeidamower.common;

import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class FileStorage {
	
	private File tempDir;
	private File iconDir;
	private File crashDir;
	
	public FileStorage(){
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			String sdCard = getSDCardPath();
			// Gives <root>/sumeida/temp, since APP_NAME is "sumeida".
			tempDir = new File(sdCard,"/" + Const.APP_NAME + "/temp");
			if(!tempDir.exists()){
				tempDir.mkdirs();
			}
			iconDir = new File(sdCard, "/" + Const.APP_NAME + "/icon");
			if(!iconDir.exists()){
				iconDir.mkdirs();
			}
			crashDir = new File(sdCard, "/" + Const.APP_NAME + "/crash");
			if(!crashDir.exists()){
				crashDir.mkdirs();
			}	
		}		
	}
	
	public File createTempFile(){
		// Null when storage was not mounted at construction.
		if(tempDir == null){
			return null;
		}
		// Names come from the current time in milliseconds, for example 12345.png, so two calls in
		// the same millisecond give the same file.
		String name = System.currentTimeMillis() + ".png";
		return new File(tempDir, name);
	}

	public File getTempDir() {
		return tempDir;
	}

	public File getIconDir() {
		return iconDir;
	}

	public File getCrashDir() {
		return crashDir;
	}
	
    public String getSDCardPath() {
    	Runtime runtime = Runtime.getRuntime();
    	BufferedInputStream in=null;
    	BufferedReader inBr=null;
    	try{
    		Process proc = runtime.exec("cat /proc/mounts");
    		in = new BufferedInputStream(proc.getInputStream());
    		inBr = new BufferedReader(new InputStreamReader(in));
    		String line;  
    		while ((line = inBr.readLine()) != null) {  
    			// A mount line such as "dev /mnt/sdcard/.android_secure vfat ..." has the mount
    			// point in field 1; removing the suffix gives "/mnt/sdcard".
    			if(line.contains("sdcard") && line.contains(".android_secure"))  
    			{  
    				String[] strArray = line.split(" ");  
    				if( (strArray != null) && (strArray.length >= 5)){  
    					return strArray[1].replace("/.android_secure", "");  
    				}  
    			}  
    			if( proc.waitFor() != 0 ){
    				proc.exitValue();
    			}  
    		} 
    		if(inBr != null)
    			inBr.close();
    		if(in != null)
    			in.close();
    	}catch(Exception e){
    		// Any failure to run or read the command falls back to the standard external storage
    		// path.
    		return Environment.getExternalStorageDirectory().getPath();
    	}  
		return Environment.getExternalStorageDirectory().getPath();
    }
}
