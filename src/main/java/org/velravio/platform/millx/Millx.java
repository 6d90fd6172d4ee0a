/*
 * Runs the external millx command on one file and reports the output file it produced. init must
 * be called first. It sets the static sapidDir, sdbDir and isWindows fields, which run and the
 * Windows and Unix subclasses read. It also passes the option string to the runner for the
 * platform. run treats a run as successful only if both marker files exist in the SDB directory
 * afterwards. getMessage and drain read a child's output streams so the child is not held up by
 * output nobody reads.
 */
package org.velravio.platform.millx;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.velravio.platform.j2xml.ParseException;
import org.velravio.platform.j2xml.SystemProperties;

/**
 * A generic interface of the Millx command.
 */
public class Millx {
    
    /**
     * Set by init from os.name, and read by run to choose the runner.
     */
    private static boolean isWindows = false;
    private static String HTMLDir = "html";
    private final static String JX3_DTD = "JX-model3.dtd";
    protected static String sapidDir = null;
    protected static String sdbDir;
    /**
     * Names of the two marker files that run expects millx to have left in the SDB directory.
     */
    protected final static String is_valid_1 = ".isValidSDB-1";
    protected final static String is_valid_2 = ".isValidSDB-2";
    
    public static void init(String sdb) {
	init(sdb, null);
    }
    
    public static void init(String sdb, String old_sdb) {
	
	sapidDir = SystemProperties.getSapidDir();
	sdbDir = sdb;
	
	// For example, init("SDB", null) yields "-sdbj -i -sdbd SDB", and an old_sdb of "OLD" appends
	// " -sdbb -sdbH OLD".
	String commandStr = "-sdbj" + " -i" + " -sdbd " + sdbDir;
	if(old_sdb != null){
	    commandStr += " -sdbb" + " -sdbH " + old_sdb;
	}
	
	if(System.getProperty("os.name").startsWith("Windows")){
	    isWindows = true;
	    MillxWindows.init(commandStr);
	} else {
	    isWindows = false;
	    MillxUnix.init(commandStr);
	}
    }
    
    /**
     * For example, "src/A.java" runs with output directory "src".
     */
    public static File run(File file) throws ParseException {
	String dir = file.getPath();
        // The file's directory, "." for a name with no directory.
        int sep = dir.lastIndexOf(File.separator);
        dir = sep < 0 ? "." : dir.substring(0, sep);
	return run(file, dir);
    }
    
    public static File run(File file, String dir) throws ParseException {
	// A missing or empty file is rejected before any process is started.
	if (file == null || file.length() == 0) {
	    throw new ParseException("Fail to run millx");
	}
	try{
	    File isValidSDB1 = new File(sdbDir + File.separator + is_valid_1);
	    File isValidSDB2 = new File(sdbDir + File.separator + is_valid_2);
	    
	    if(isWindows){
		MillxWindows.run(file.getPath(), dir);
	    }else{
		MillxUnix.run(file.getPath(), dir);
	    }
	    
	    // The output counts as valid only when both markers are present, otherwise the
	    // ParseException at the end is thrown.
	    if(isValidSDB1.exists() && isValidSDB2.exists()){
		File jxModel = new File(dir + File.separator + JX3_DTD);
		// Removes any JX-model3.dtd found in the output directory before returning.
		if(jxModel.exists()) jxModel.delete();
		// The result is the input path with ".xml" appended, such as "src/A.java.xml".
		return new File(file.getPath() + ".xml");
	    }
	} catch(Exception e) {
	    // Any exception from the runner is wrapped here, with its text added to the message.
	    throw new ParseException("Fail to run millx: " + e);
	}
	throw new ParseException("Fail to run millx");
    }
    
    /**
     * Reads lines until end of stream, ending each with "\n", then closes the reader, using the
     * platform default charset.
     */
    protected static String getMessage(InputStream is) throws IOException {
	StringBuffer sb = new StringBuffer();
	BufferedReader r = new BufferedReader(new InputStreamReader(is));    
	
	String s;
	while((s = r.readLine()) != null) {
	    sb.append(s + "\n");
	}
	r.close();
	return new String(sb);
    }
    
    /**
     * Reads the stream to its end on a thread of its own, so that the child never blocks on a
     * full pipe while the other stream is read.
     */
    protected static Thread drain(final InputStream is) {
	Thread thread = new Thread() {
	    public void run() {
		try {
		    getMessage(is);
		} catch(IOException e) {
		}
	    }
	};
	thread.start();
	return thread;
    }
    
    /**
     * Needs exactly "-sapiddir", a directory and a file name. It exits with 0 on success, and on a
     * failed run or bad arguments it prints the usage line.
     */
    public static void main(String[] args) {
	
	if(args.length ==3 && args[0].equals("-sapiddir")){
	    
	    SystemProperties.setApplicationDir(".");
	    SystemProperties.setSapidDir(args[1]);
	    String filename = SystemProperties.getCanonicalPath(args[2]);
	    
	    try{
		Millx.init("SDB");
		Millx.run(new File(filename));
		System.exit(0);
	    }catch(ParseException e){
	    }
	}
	
	System.err.println("Usage: java Millx -sapiddir sapid_dir filename");
    }
    
}
