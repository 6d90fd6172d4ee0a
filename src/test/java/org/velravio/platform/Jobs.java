package org.velravio.platform;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Runs the program's commands as their user does, in a separate JVM with the build's classpath. */
public class Jobs {

    /** The millx stand-in's Sapid directory (set by the build). */
    public static String sapidDir() {
        return new File(System.getProperty("sapid.dir", "stubs/sapid")).getAbsolutePath();
    }

    /** Runs main with args in workDir and returns what it printed (standard output, then error). */
    public static String java(File workDir, String main, String... args) throws Exception {
        List cmd = new ArrayList();
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add("-Dsun.boot.class.path=" + System.getProperty("sun.boot.class.path"));
        cmd.add(main);
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).directory(workDir).start();
        String out = read(p.getInputStream());
        String err = read(p.getErrorStream());
        p.waitFor();
        return out + err;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        return buf.toString();
    }

    /** Writes text to dir/path, making its folders. */
    public static File write(File dir, String path, String text) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f;
    }
}
