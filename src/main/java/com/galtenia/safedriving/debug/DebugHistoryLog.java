/*
 * Keeps a plain-text debug log in the app's cache directory. appendHistory adds lines that start
 * with a timestamp, readHistory returns the whole file, and clearHistory deletes it. I/O errors
 * are printed and caught, so callers never get an exception, and reading a missing file returns an
 * empty string.
 */
package com.galtenia.safedriving.debug;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DebugHistoryLog
{
    /**
     * Appends the message, after the time, as one line to the file that readHistory() reads.
     */
    public static synchronized void appendHistory(Context context, String message) {
        try {
            // Append mode keeps earlier lines, and the first write creates the file.
            FileWriter writer = new FileWriter(context.getCacheDir() + "/history.log", true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + message + "\n");
            writer.close();
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public static String readHistory(Context context) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(
                context.getCacheDir() + "/history.log")));
            String line;
            StringBuilder sb = new StringBuilder();

            while((line = br.readLine()) != null) {
                // readLine strips line endings, so a newline is added back after each line; the
                // result ends with one whenever the file has any lines.
                sb.append(line).append("\n");
            }

            br.close();
            return sb.toString();
        }
        catch(IOException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static void clearHistory(Context context) {
        // A missing file only makes delete return false, and that result is not checked.
        new File(context.getCacheDir() + "/history.log").delete();
    }
}
