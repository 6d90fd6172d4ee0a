package org.velravio.platform.millx;

import java.util.StringTokenizer;

/**
 * Runs the Millx command under Unix OS.
 */
public class MillxUnix extends Millx {
    
    private static String[] cmd = new String[11];
    
    public static void init(String options) {
	
	cmd[0] = sapidDir + "/bin/millx";
	int i = 1;
	StringTokenizer st = new StringTokenizer(options);
	while(st.hasMoreTokens()){
	    cmd[i] = st.nextToken();
	    i++;
	}
	// Slots 8-9 are kept for "-sdbD dir" and 10 for the file. Options fill at most slots 1-7, and
	// the rest become "".
	for(; i<10; i++) cmd[i] = "";
    }
    
    public static void run(String filename, String dir) throws Exception {
	try {
	    if (dir != null) {
		cmd[8] = "-sdbD";
		cmd[9] = dir;
	    }
	    cmd[10] = filename;
	    
	    Process proc = Runtime.getRuntime().exec(cmd);
	    // The error output is read on a thread while the output is read here, so that a full
	    // pipe never blocks millx; then it is waited for.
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
