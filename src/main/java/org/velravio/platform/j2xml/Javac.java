package org.velravio.platform.j2xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Calling javac command to compile Java program.
 * 
 */
public class Javac {

    public static void run(String srcPath, File targetFile, String classDir) throws Exception {
        if (targetFile == null || !targetFile.exists()) {
            throw new Exception("Fail to run javac");
        }
        try {
            // srcPath must contain a separator. Its directory goes first on the class path, so
            // classes beside the source resolve before the system ones.
            String currentDir = srcPath.substring(0, srcPath.lastIndexOf(File.separator));
            String classpath = new StringBuffer().append(currentDir).append(File.pathSeparator)
                                                 .append(SystemProperties.getClassPath()).toString();
            String command[] = new String[] {"javac", "-classpath", classpath, "-d", classDir, targetFile.getPath()};
            final Process process = Runtime.getRuntime().exec(command);
            // The standard output is read on a thread of its own while the error output is read
            // here, so javac never blocks on a full pipe.
            Thread output = new Thread() {
                public void run() {
                    try {
                        getMessage(process.getInputStream());
                    } catch (IOException ex) {
                    }
                }
            };
            process.getOutputStream().close();
            output.start();
            String error = getMessage(process.getErrorStream());
            output.join();
            // A failed compilation is thrown with the error output as the message; notes and
            // warnings alone (javac exits with 0) are not failures.
            if (process.waitFor() != 0) {
                throw new Exception(error);
            }
        } catch (InterruptedException ex) {
            throw new Exception("Fail to run javac");
        } catch (IOException ex) {
            throw new Exception("Fail to run javac");
        }
    }

    /**
     * Reads to the end of the stream, ending every line with a newline, then closes it. An empty
     * stream gives an empty string.
     */
    private static String getMessage(InputStream is) throws IOException {
        StringBuffer stringBuffer = new StringBuffer();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
        String temp;
        while((temp = bufferedReader.readLine()) != null) {
            stringBuffer.append(new StringBuffer().append(temp).append("\n").toString());
        }
        bufferedReader.close();
        return new String(stringBuffer);
    }
}
