/*
 * Writes log lines to one file, whose directory, file name and line prefix are set through
 * configure. write and writeException each wrap a single message in a list and pass it to
 * writeEntries. writeEntries builds one line from the prefix and the entries, then writes it to
 * disk. Every method synchronizes on the class, so the shared static settings and file writes
 * never interleave. Until configure has set a non-empty file name and prefix, every call returns
 * without writing anything.
 */
package com.welderex.wear;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FileLogger
{
      
    private static String logDirectory = "";
    private static String logFileName = "";
    private static String prefix = "";
    public static synchronized void write(String msg){
        List<String> l = new ArrayList<>();
        l.add(msg);
        FileLogger.writeEntries(l);
    }
    public static synchronized void configure(String logPath,String filename,String pre){
        logDirectory = logPath;
        logFileName = filename;
        prefix = pre;
    }

    public static synchronized void writeException(Throwable t){
        List<String> l = new ArrayList<>();
        String msg = "";
        // A null throwable still produces a line, with an empty entry after the prefix.
        if(t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            msg = sw.toString();
        }
        l.add(msg);
        writeEntries(l);
    }
    // 写日志: 以前缀开头, 各条目以逗号分隔写成一行
    private static synchronized void writeEntries(List<String> entries)
    {
        if (android.text.TextUtils.isEmpty(logFileName))
        {
            return;
        }
        if (android.text.TextUtils.isEmpty(prefix))
        {
            return;
        }

        
        StringBuffer sb = new StringBuffer();
        sb.append(prefix);

        Iterator<String> iterator = entries.iterator();
        while (iterator.hasNext())
        {
            // Each entry is preceded by a comma and space; for example, prefix "P" with entry "x"
            // gives the line "P, x".
            sb.append(", "+iterator.next());
        }
        sb.append("\n");
        
        // Any exception from creating the directory, creating the file or writing is caught and
        // dropped, so a failed write loses that line without reaching the caller.
        try 
        {
        	
        	File dir = new File(logDirectory);
        	if (!dir.exists()) {
        		dir.mkdirs();
        	}
        	
        	File file = new File(logDirectory, logFileName);
        	if (!file.exists())
        		file.createNewFile();
        	
        	// 超过50KB时覆盖重写日志文件, 否则追加
        	FileWriter logWriter = null;
        	// The file's byte length is added to the line's character count; for example, 51,000 +
        	// 300 = 51,300 exceeds 51,200, so the file is truncated and holds only this line.
        	if (file.length()+sb.length() > 50 * 1024) {
        		logWriter = new FileWriter(file);
        	} else {
        		logWriter = new FileWriter(file, true);
        	}
        	try {
        		logWriter.write(sb.toString());
        		logWriter.flush();
        	} finally {
        		logWriter.close();
        	}
        } catch (Exception e) {
        }
        
    }
    
}
