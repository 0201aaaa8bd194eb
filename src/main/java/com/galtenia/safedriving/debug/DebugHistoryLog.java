package com.galtenia.safedriving.debug;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebugHistoryLog
{
    /**
     * Nothing is written, so readHistory() returns only what an existing file already holds.
     */
    public static void appendHistory(Context context, String message) {
        // No-op: messages are not recorded.
    }
    
    /**
     * Every line comes back ending in "\n". A missing file or a read error gives "".
     */
    public static String readHistory(Context context) {
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(
                context.getCacheDir() + "/history.log")));
            String line;
            StringBuilder sb = new StringBuilder();

            while((line = br.readLine()) != null) {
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
        // The result of delete() is ignored. A missing file is not an error.
        new File(context.getCacheDir() + "/history.log").delete();
    }
}
