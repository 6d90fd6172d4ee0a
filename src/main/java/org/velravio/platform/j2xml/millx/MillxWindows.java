/*
 * Runs the millx parser on Windows through Cygwin's bash. init turns the shared Sapid directory
 * into a Cygwin-style path and builds the bash, millx and option strings; run builds one "bash -c"
 * command with single-quoted paths, starts it and drains its output. init must come before run,
 * and if the Sapid directory is not under the Cygwin directory the strings are not set.
 */
package org.velravio.platform.j2xml.millx;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;

import org.velravio.platform.j2xml.SystemProperties;

/**
 * This class calls MillxWindows on Windows for parsing a program to be parsed.
 *
 */
public class MillxWindows extends Millx {
    private static String bash;
    private static String millx;
    private static String options;
    private static String cygwin;

    public static void init(String opt) {
        cygwin = SystemProperties.getCygwinDir();
        
        if (sapidDir.startsWith(cygwin)) {
            sapidDir = sapidDir.substring(cygwin.length());
            sapidDir = sapidDir.replace(File.separatorChar, '/');

            millx = sapidDir + "/bin/millx";
            bash = cygwin + "\\bin\\bash";
            // The options hold the SDB directory, so its separators are converted for bash as
            // well.
            options = opt.replace(File.separatorChar, '/');
        } else {
            // Only reports the directory; bash, millx and options keep their earlier values, which
            // are null before any successful init.
            System.err.println("Error: Sapid directory: " + sapidDir);
        }
    }

    public static void run(String filepath, String html_dir) throws Exception {
        String temp_path, temp_html_dir;
        temp_path = filepath.replace(File.separatorChar, '/');
        temp_html_dir = html_dir != null ? html_dir.replace(File.separatorChar, '/') : null;

        try {
            String[] cmd = new String[3];

            cmd[0] = bash;
            cmd[1] = "-c";
            if (html_dir != null) {
                // The whole command is wrapped in double quotes and passed as the single argument
                // of -c, with the html directory given first through -sdbD.
                cmd[2] = "\"" + millx + " -sdbD " + quoteArgument(temp_html_dir) + " " + options +
                                " " + quoteArgument(temp_path) + "\"";
            } else {
                cmd[2] = "\"" + millx + " " + options + " " + quoteArgument(temp_path)
                                + "\"";
            }
    
            Process proc = Runtime.getRuntime().exec(cmd);
            consumeStream(proc);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Wraps arg in single quotes and turns each embedded quote into '\'' (close, escaped quote,
     * reopen), so it's becomes 'it'\''s'.
     */
    private static String quoteArgument(String arg) {
        StringBuffer buf = new StringBuffer("'");
        for (int i = 0; i < arg.length(); i++) {
            char c = arg.charAt(i);
            if (c == '\'') {
                buf.append("'\\''");
            } else {
                buf.append(c);
            }
        }
        buf.append('\'');
        return buf.toString();
    }

    /**
     * Drains stdout and stderr to end of stream so the child does not block on a full pipe. The
     * first stream that has data is read here before returning, the other one on a thread. While
     * neither has data, it polls every 200 ms until the process exits.
     */
    private static void consumeStream(Process proc) throws Exception {
        DataInputStream outputStream = new DataInputStream(proc.getInputStream());
        BufferedReader outputReader = new BufferedReader(new InputStreamReader(outputStream));
        DataInputStream errorStream = new DataInputStream(proc.getErrorStream());
        BufferedReader errorReader = new BufferedReader(new InputStreamReader(errorStream));
        String result, error;

        while (true) {
            // available() only checks for data without blocking, so the loop can switch to polling
            // while neither stream has output.
            if (outputStream.available() > 0) {
                drain(errorStream);
                while ((result = outputReader.readLine()) != null) {
                }
                break;
            }
            if (errorStream.available() > 0) {
                drain(outputStream);
                while ((error = errorReader.readLine()) != null) {
                }
                break;
            }

            Thread.sleep(200);

            try {
                // exitValue throws IllegalThreadStateException while the process still runs, which
                // keeps the loop polling.
                proc.exitValue();
                break;
            } catch (IllegalThreadStateException ex) {
            }
        }
    }
}
