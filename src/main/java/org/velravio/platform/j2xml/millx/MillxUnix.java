package org.velravio.platform.j2xml.millx;

import java.util.StringTokenizer;

/**
 * This class calls MillxUnix on Unix for parsing a program to be parsed.
 *
 */
public class MillxUnix extends Millx {
    /**
     * Option tokens fill from index 1 (Millx.init gives nine at most), and empty strings pad the
     * rest up to index 11. Run puts "-sdbD dir" at indexes 10 and 11, and the file path at 12.
     */
    private static String[] cmd = new String[13];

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
                cmd[10] = "-sdbD";
                cmd[11] = html_dir;
            }
            cmd[12] = filepath;

            Process proc = Runtime.getRuntime().exec(cmd);
            // Blocks until millx exits. Its error output is read on a thread while its output is
            // read here, both dropped, so that a full pipe never blocks it.
            proc.getOutputStream().close();
            Thread error = drain(proc.getErrorStream());
            getMessage(proc.getInputStream());
            error.join();
            proc.waitFor();
        } catch (Exception e) {
            throw e;
        }
    }
}
