package org.velravio.platform.j2xml.millx;

import java.util.StringTokenizer;

/**
 * This class calls MillxUnix on Unix for parsing a program to be parsed.
 *
 */
public class MillxUnix extends Millx {
    /**
     * Option tokens fill from index 1, and empty strings pad the rest up to index 9. Index 10 is
     * always set to the file path, and more than ten option tokens overflow the array.
     */
    private static String[] cmd = new String[11];

    public static void init(String options) {
        cmd[0] = sapidDir + "/bin/millx";

        int k = 1;
        StringTokenizer tk = new StringTokenizer(options);
        while (tk.hasMoreTokens()) {
            cmd[k] = tk.nextToken();
            k++;
        }
        
        for (; k < cmd.length - 1; k++) {
            cmd[k] = "";
        }
    }

    public static void run(String filepath, String html_dir) throws Exception {
        try {
            if (html_dir != null) {
                cmd[8] = "-sdbD";
                cmd[9] = html_dir;
            }
            cmd[10] = filepath;

            Process proc = Runtime.getRuntime().exec(cmd);
            // Blocks until millx exits; its output is not read.
            proc.waitFor();
        } catch (Exception e) {
            throw e;
        }
    }
}
