/*
 * Appends timestamped lines to "log_to_file.temp" in ALog.logDir through a single shared instance.
 * writeLog opens the stream the first time it needs it, appending if the file already exists and
 * taking its current length as the starting size. All work is serialized on one lock object. Once
 * the counted size reaches 1 MiB, the stream is closed and the file is renamed to
 * "log_to_file_last.txt", replacing any older copy. writeLog then calls itself, so the line goes
 * into a fresh file.
 */
package com.alex.log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

final class LogFileWriter {
    
    private static LogFileWriter instance;
    
    /**
     * Null before the first write and again right after each rotation; writeLog opens it again
     * when it sees null.
     */
    private OutputStream stream;
    
    private Object lock = new Object();
    
    /**
     * Bytes counted against the 1 MiB limit; it starts from the length of the existing file.
     */
    private long fileSize;
    
    public static synchronized LogFileWriter getInstance() {
        
        if(LogFileWriter.instance == null) {
            LogFileWriter.instance = new LogFileWriter();
        }
        
        return LogFileWriter.instance;
    }
    
    public final void writeLog(String thread, String info, int type) {
        // Java monitors are re-entrant, so the nested block below and the recursive call can take
        // this same lock again while it is held.
        synchronized(this.lock) {
            
            if(this.stream == null) {
                try {
                    File file = new File(ALog.logDir, "log_to_file.temp");
                    if(file.exists()) {
                        this.stream = new FileOutputStream(file, true);
                        this.fileSize = file.length();
                    } else {
                        this.stream = new FileOutputStream(file);
                        this.fileSize = 0;
                    }
                    
                } catch(FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
            
            // If the file could not be opened, the line is dropped after the stack trace has been
            // printed.
            if(this.stream == null) {
                return;
            }
            
            try {
                Calendar calendar = Calendar.getInstance();
                StringBuffer sb = new StringBuffer();
                calendar.setTimeInMillis(System.currentTimeMillis());
                
                sb.setLength(0);
                // Produces lines such as "[main : 3-7 9:5:3:42] text". Calendar.MONTH counts from
                // 0, which is why 1 is added, and no field is zero-padded.
                byte[] buffer = sb.append("[").append(thread)
                            .append(" : ")
                            .append(calendar.get(Calendar.MONTH) + 1)
                            .append("-")
                            .append(calendar.get(Calendar.DAY_OF_MONTH))
                            .append(" ")
                            .append(calendar.get(Calendar.HOUR_OF_DAY))
                            .append(":")
                            .append(calendar.get(Calendar.MINUTE))
                            .append(":")
                            .append(calendar.get(Calendar.SECOND))
                            .append(":")
                            .append(calendar.get(Calendar.MILLISECOND))
                            .append("] ")
                            .append(info)
                            .toString().getBytes("utf-8");
                
                // The check is made before writing, so any line written while the count is below
                // 1,048,576 can take the file a little past that size.
                if(this.fileSize < 1024 * 1024) {
                    this.stream.write(buffer);
                    this.stream.write("\r\n".getBytes());
                    this.stream.flush();
                    this.fileSize += buffer.length;
                } else {
                    try {
                        if(this.stream != null) {
                            this.stream.close();
                            this.stream = null;
                            this.fileSize = 0;
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    
                    synchronized(this.lock) {
                        File file = new File(ALog.logDir, "log_to_file.temp");
                        File lastFile = new File(ALog.logDir, "log_to_file_last.txt");
                        
                        // The old backup is deleted first so the rename can take its name.
                        if(lastFile.exists()) {
                            lastFile.delete();
                        }
                        
                        file.renameTo(lastFile);
                    }
                    
                    // The stream is now null and the size is 0, so this call opens a new temp file
                    // and writes the line into it.
                    writeLog(thread, info, type);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            
        }
    }
    
} // end of LogFileWriter
