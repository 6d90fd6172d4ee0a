package org.velravio.platform.j2xml.millx;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.velravio.platform.j2xml.SystemProperties;

/**
 * This class calls millx for parsing a program to be parsed.
 * A Millx object parses a program and generates an AST (abstract syntax tree) from the parsed result.
 * An AST is represented as DOM (Document Object Model), which is an XML-format representation of a program.
 *
 */
public class Millx {
    /**
     * Static configuration; init must run before run.
     */
    private static boolean isWindows = false;
    private static String HTMLDir = "html";
    private static final String JX3_DTD = "JX-model3.dtd";

    protected static String sapidDir = null;
    protected static String sdbDir;
    /**
     * Marker files in the SDB directory. A parse counts as successful only when both exist after
     * millx runs.
     */
    protected static final String is_valid_1 = ".isValidSDB-1";
    protected static final String is_valid_2 = ".isValidSDB-2";

    /**
     * Initializes an Millx object.
     *
     * @param sdb_dir the SDB directory
     */
    public static void init(String sdb_dir) {
        init(sdb_dir, null);
    }
    
    /**
     * Initializes an Millx object.
     *
     * @param sdb_dir the SDB directory
     * @param html_dir the html directory
     */
    public static void init(String sdb_dir, String html_dir) {
        sapidDir = SystemProperties.getSapidDir();
        sdbDir = sdb_dir;
        // MillxUnix splits these options on whitespace, so each value must be a single token.
        String options = "-sdbj -i" + " -sdbd " + sdbDir + " -source 1.4";
        if (html_dir != null) {
            options += (" -sdbb -sdbH " + html_dir);
        }
        
        // get platform information.
        String platform = System.getProperty("os.name");
        
        // The platform is chosen once, at init.
        if (platform.startsWith("Windows")) {
            isWindows = true;
            MillxWindows.init(options);
        } else {
            isWindows = false;
            MillxUnix.init(options);
        }
    }

    /**
     * Runs a millx command to parse a program and generate an AST. 
     *
     * @param file the Java program file to be parsed
     * @return file the created AST file
     * @exception ParseException the AST file cannot be created
     */
    public static File run(File file)
            throws ParseException {
        String path = file.getPath();
        // The default html directory is the file's parent, "." for a name with no directory.
        int sep = path.lastIndexOf(File.separator);
        return run(file, sep < 0 ? "." : path.substring(0, sep));
    }

    /**
     * Runs a millx command to parse a program and generate an AST. 
     *
     * @param file the Java program file to be parsed
     * @param html_dir the html directory
     * @return file the created AST file
     * @exception ParseException the AST file cannot be created
     */
    public static File run(File file, String html_dir) throws ParseException {
        File result = null;

        // A missing or empty file has length 0; millx is not run and ParseException is thrown.
        if (file != null && file.length() != 0) {
            
            // An exception here is thrown as a ParseException that carries it.
            try {
                File is_1, is_2;

                is_1 = new File(sdbDir + File.separator + is_valid_1);
                is_2 = new File(sdbDir + File.separator + is_valid_2);

                if (isWindows) {
                    MillxWindows.run(file.getPath(), html_dir);
                } else {
                    MillxUnix.run(file.getPath(), html_dir);
                }

                if (is_1.exists() && is_2.exists()){
                    result = new File(html_dir + File.separator + JX3_DTD);
                    // The DTD placed in the html directory is deleted. The AST is written next to
                    // the source, e.g. "A.java" gives "A.java.xml".
                    result.delete();
                    
                    result = new File(file.getPath() + ".xml");
                    return result;
                }
            } catch (Exception e) {
                throw new ParseException("Fail to run millx: " + file.getName() + ": " + e);
            }
        }
            
        throw new ParseException("Fail to run millx: " + file.getName());
    }

    /**
     * Reads the stream to its end, adds "\n" after each line, and closes the reader.
     */
    protected static String getMessage(InputStream stream) throws IOException {
        StringBuffer strbuf = new StringBuffer();

        BufferedReader data = new BufferedReader(new InputStreamReader(stream));
        String result;
        while ((result = data.readLine()) != null) {
            strbuf.append(result + "\n");
        }
        data.close();

        return new String(strbuf);
    }

    /**
     * Reads the stream to its end on a thread of its own, so that the child never blocks on a
     * full pipe while the other stream is read.
     */
    protected static Thread drain(final InputStream stream) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    getMessage(stream);
                } catch (IOException e) {
                }
            }
        };
        thread.start();
        return thread;
    }

    /**
     * Test method for java to xml conversion.
     */         
    public static void main(String[] args) {
        // Expects exactly three arguments. It exits with 0 only on success; otherwise it prints
        // the usage and returns.
        if (args.length == 3 && args[0].equals("-sapiddir")) {
            SystemProperties.setApplicationDir(".");
            SystemProperties.setSapidDir(args[1]);
            
            String filename = SystemProperties.getCanonicalPath(args[2]);
            try {
                Millx.init("SDB");
                Millx.run(new File(filename));
                
                System.exit(0);
            } catch (ParseException e) {
            }
        }
        
        System.err.println("Usage: java Millx -sapiddir sapid_dir filename");
    }
}
