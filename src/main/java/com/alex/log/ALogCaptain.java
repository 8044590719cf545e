/*
 * Writes text to files whose paths are built by putting a shared static prefix directly in front
 * of a file name. setPath stores that prefix and creates the directory if it is missing, so it
 * should run before any save. save adds ".txt" to the name it is given, and staticsave names the
 * file from the current time. Every write replaces the file's contents, and I/O errors are only
 * printed.
 */
package com.alex.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ALogCaptain {
	private static String path = "";

	public static void save(String path, String detail){
		saveContentToFile(detail, path+".txt");
	}

	/** 
	 * java保存内容到文件
	 * @param content 文件内容 
	 * @param fileName 文件名称,比如：text.txt
	 */ 
	public static void saveContentToFile(String content, String fileName) { 
		// The prefix and name are joined with no separator, so "/logs" plus "a.txt" gives
		// "/logsa.txt"; the prefix needs a trailing separator.
		File file = new File(path+fileName);
		// Opening without the append flag empties any existing file first.
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes());  
			out.flush();  
		}catch(FileNotFoundException e){ 
			e.printStackTrace(); 
		}catch (IOException e) { 
			e.printStackTrace(); 
		}

	}

	public static void setPath(String path){
		ALogCaptain.path = path;
		final File dir = new File(ALogCaptain.path);
		if(!dir.exists()){
			dir.mkdirs();
		}
	}

	// 保存文件到本地
	public static void staticsave(String mCrashInfo) {
		long timestamp = System.currentTimeMillis();
		Date date = new Date(timestamp);
		// Gives names like "03_07_09_05_07.txt"; there is no year, and two saves in the same
		// second write to the same file.
		SimpleDateFormat sdf = new SimpleDateFormat("MM_dd_HH_mm_ss");

		ALogCaptain.saveContentToFile(mCrashInfo, sdf.format(date)+".txt");
	}

	public void ALogCaptain() {}

}
