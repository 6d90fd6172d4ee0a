package org.velravio.platform.millx;

import java.io.File;

import org.velravio.platform.j2xml.SystemProperties;

/**
 * Runs the Millx command under Windows OS.
 */
public class MillxWindows extends Millx {
    
    private static String options;
    private static String cygwinDir;
    private static String millxCommand;
    private static String bash;
    
    public static void init(String options) {
	
	cygwinDir = SystemProperties.getCygwinDir();
	
	// sapidDir must lie under cygwinDir. For example, C:\cygwin\opt\sapid becomes /opt/sapid,
	// which rewrites the shared sapidDir. Otherwise only an error is printed and the command
	// fields stay null.
	if(sapidDir.startsWith(cygwinDir)) {
	    sapidDir = sapidDir.substring(cygwinDir.length());
	    sapidDir = sapidDir.replace(File.separatorChar, '/');
	    millxCommand = sapidDir + "/bin/millx";
	    bash = cygwinDir + "\\bin\\bash";
	    MillxWindows.options = options;
	} else {
	    System.err.println("Error: Sapid directory: " + sapidDir);
	}
    }
    
    public static void run(String filepath, String dir) throws Exception {
	try{
	    String cmd[] = new String[3];
	    cmd[0] = bash;
	    cmd[1] = "-c";
	    if(dir != null){
		// bash -c gets the whole command as one string. dir and the file are quoted, but the
		// options are split by bash.
		cmd[2] = "\"" + millxCommand + " -sdbD " + quote(dir) + " "
			 + options + " " + quote(filepath) + "\"";
	    }else{
		cmd[2] = "\"" + millxCommand + " " + options + " " + quote(filepath) + "\"";
	    }
	    
	    Process proc = Runtime.getRuntime().exec(cmd);
	    // Returns once millx has exited, its output read to the end.
	    consumeStream(proc);
	} catch(Exception e) {
	    throw e;
	}
    }
    
    // Wraps a value in single quotes so that bash takes it as one literal word
    private static String quote(String s) {
	// For example, a'b becomes 'a'\''b'.
	return "'" + s.replace("'", "'\\''") + "'";
    }
}
