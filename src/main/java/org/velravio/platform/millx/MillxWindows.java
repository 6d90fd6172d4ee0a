package org.velravio.platform.millx;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStreamReader;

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
	    // Returns once consumeStream has read one output to its end or the process exits.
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
    
    // Drains the first stream that has output, the other one on a thread, or waits until the
    // process exits
    private static void consumeStream(Process proc) throws Exception {
	
	String line;
	DataInputStream isInput = new DataInputStream(proc.getInputStream());
	BufferedReader inputReader = new BufferedReader(new InputStreamReader(isInput));
	DataInputStream isError = new DataInputStream(proc.getErrorStream());
	BufferedReader errorReader = new BufferedReader(new InputStreamReader(isError));
	
	while(true){
	    if(isInput.available() > 0){
		drain(isError);
		while((line = inputReader.readLine()) != null) {
		}
		return;
	    }
	    if(isError.available() > 0){
		drain(isInput);
		while((line = errorReader.readLine()) != null) {
		}
		return;
	    }
	    Thread.sleep(200);
	    
	    try{
		// exitValue throws while the process still runs, so polling continues. Once it returns,
		// the loop ends.
		proc.exitValue();
	    }catch(IllegalThreadStateException e){
		continue;
	    }
	    break;
	}
    }
}
