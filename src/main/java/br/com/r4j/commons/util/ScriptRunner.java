/*
 * Runs a script or program as a child process and returns its exit code, or -666 when starting or
 * waiting fails. The constructor picks bash or cmd.exe from os.name. Each run method then either
 * stores a single command string in strArgs or builds arrayStrArgs and clears strArgs, and
 * runInternal chooses between them by whether strArgs is null. The child's stdout and stderr are
 * copied by two FilePump threads into the configured streams, or into default files when none are
 * set. Those streams live in fields and are shared by every later run and by kill.
 */
package br.com.r4j.commons.util;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class ScriptRunner{

	private	String[]				arrayStrArgs			= null;
	private	String					strArgs						= null;
	private Process     		myProc						= null;
	private String					strShellName			= null;
	private boolean					bWindows          = true;
	/**
	 * When left null, runInternal opens the default file names below and keeps those streams for
	 * all later runs.
	 */
	private OutputStream    outStrmSDTOut     = null;
	private OutputStream    outStrmSDTErr     = null;
    private String strOutStrmSDTOutDefaultFileName = "";
    private String strOutStrmSDTErrDefaultFileName = "";
	private FilePump        myPumpSTDOut      = null;
	private FilePump        myPumpSTDErr      = null;

	public ScriptRunner(){
		String strstrOSName	= System.getProperty("os.name");
		if( strstrOSName == null ) strstrOSName = "linux";
    // Any os.name containing "window", in any case, selects cmd.exe; a missing os.name counts as
    // Linux and selects bash.
    bWindows					=	strstrOSName.toLowerCase().indexOf("window") != -1;
		strShellName			= (! bWindows ? "bash" : "cmd.exe");
		// Defaults live under the running JRE's lib directory and can be replaced with
		// setStdOutFileName and setStdErrFileName before the first run.
		strOutStrmSDTOutDefaultFileName = System.getProperty("java.home")+"/lib/"+"br.com.spectrum.util.ScriptRunner.out";
		strOutStrmSDTErrDefaultFileName = System.getProperty("java.home")+"/lib/"+"br.com.spectrum.util.ScriptRunner.err";
	}

	public void setStdOutFileName(String	strFileName){
		strOutStrmSDTOutDefaultFileName = strFileName;
	}

	public void setStdErrFileName(String	strFileName){
		strOutStrmSDTErrDefaultFileName = strFileName;
	}

	public void setOutputStdOutStream(OutputStream outStrm){
		outStrmSDTOut				=	outStrm;
	}

	public void setOutputStdErrStream(OutputStream outStrm){
		outStrmSDTErr				=	outStrm;
	}

	public int		run(	String strScriptName	){
		if( bWindows ){
			// Runtime.exec splits this single string on whitespace, so a script path containing
			// spaces becomes separate arguments.
			strArgs							= strShellName+" /C " + strScriptName;
		}else{
			strArgs							= strShellName+" " + strScriptName;
		}
		return runInternal();
	}

	public int		runProgram(	String strProgramName	){
			// arrayStrArgs is left as it is; runInternal ignores it whenever strArgs is set.
			strArgs								= strProgramName;
	  return runInternal();
	}

	public int		runProgram(	String strProgramName,	String[] args	){
		// strArgs is cleared so runInternal uses this array even after an earlier string-form call.
		strArgs								= null;
		arrayStrArgs					= new String[args.length+1];
		for(int i=0; i<args.length;	i++)
			arrayStrArgs[i+1]		=	args[i];
		arrayStrArgs[0]				=	strProgramName;
		return runInternal();
	}

	/**
	 * Example: run("x.sh", {"a","b"}) builds bash x.sh a b on Linux and cmd.exe /C x.sh a b on
	 * Windows.
	 */
	public 	int		run(	String strScriptName,	String[]	args	){
		strArgs								= null;
		if( bWindows ){
			arrayStrArgs					= new String[args.length+3];
			for(int i=0; i<args.length;	i++)
				arrayStrArgs[i+3]		=	args[i];
			arrayStrArgs[0]				= strShellName;
			arrayStrArgs[1]				= "/C";
			arrayStrArgs[2]				= strScriptName;
		}else{
			arrayStrArgs					= new String[args.length+2];
			for(int i=0; i<args.length;	i++)
				arrayStrArgs[i+2]		=	args[i];
			arrayStrArgs[0]				= strShellName;
			arrayStrArgs[1]				= strScriptName;
		}
		return runInternal();
	}

	/**
	 * Runs the given words through the shell; on Linux, bash takes args[0] as its script name.
	 */
	public 	int		run(	String[]	args	){
		strArgs								= null;
		if( bWindows ){
			arrayStrArgs					= new String[args.length+2];
			for(int i=0; i<args.length;	i++)
				arrayStrArgs[i+2]		=	args[i];
			arrayStrArgs[0]				= strShellName;
			arrayStrArgs[1]				= "/C";
		}else{
			arrayStrArgs					= new String[args.length+1];
			for(int i=0; i<args.length;	i++)
				arrayStrArgs[i+1]		=	args[i];
			arrayStrArgs[0]				= strShellName;
		}
		return runInternal();
	}

	// Starts the process, pumps its stdout/stderr to the configured streams and waits for it; -666 on failure.
    private int		runInternal(){
		int retCode								=	-666;
		try{
			// Streams are opened only once and reused by later runs; FileOutputStream truncates an
			// existing default file when it opens it.
			if( outStrmSDTErr	== null ){
				outStrmSDTErr		= new FileOutputStream(strOutStrmSDTErrDefaultFileName);
			}
			if( outStrmSDTOut	== null ){
				outStrmSDTOut		= new FileOutputStream(strOutStrmSDTOutDefaultFileName);
			}
			if( strArgs == null ){
				myProc						= Runtime.getRuntime().exec(arrayStrArgs);
			}else{			
				myProc						= Runtime.getRuntime().exec(strArgs);
			}
			myPumpSTDOut			= new FilePump(myProc.getInputStream(),outStrmSDTOut);
			Thread	threadInput	= new Thread(myPumpSTDOut);
			// Daemon pumps do not keep the JVM alive; they are joined after waitFor so the tail of
			// the output is copied before run returns.
			threadInput.setDaemon(true);
			myPumpSTDErr			= new FilePump(myProc.getErrorStream(),outStrmSDTErr);
			Thread	threadError	= new Thread(myPumpSTDErr);
			threadError.setDaemon(true);
			threadInput.start();
			threadError.start();
			myProc.waitFor();
			threadInput.join();
			threadError.join();
			// exitValue is read only after waitFor has returned, so the process has already ended.
			retCode								= myProc.exitValue();
		}catch(Exception exp){
			System.err.println("ScriptRunner:run:Exception exp -> "+exp.getMessage());
			exp.printStackTrace();
			retCode=-666;
		}
		return retCode;
	}

	public void kill(){
		try {
			// Before the first run both pumps are null, so kill ends in the printed exception and
			// closes neither stream.
			myPumpSTDOut.kill();
			myPumpSTDErr.kill();
			outStrmSDTOut.close();
			outStrmSDTErr.close();
		}catch(Exception exp) {
			System.err.println("Excecão em ScriptRunner.kill! "+exp.getClass().getName());
      System.err.println("Excecão em ScriptRunner.kill! "+exp.getMessage());
			exp.printStackTrace();
		}
	}
	
	/**
	 * Runs java.exe through the system shell, with any command-line arguments passed after it, and
	 * prints the exit code.
	 */
	public static void main(String[]	args){
		int retCode;
		if( args.length == 0 ){
			ScriptRunner scrpRunner	= new ScriptRunner();
			retCode	= scrpRunner.run("java.exe");
		}else{
			System.out.println("with args");
			ScriptRunner scrpRunner	= new ScriptRunner();
			retCode	= scrpRunner.run("java.exe", args);
		}
		System.out.println("scrpRunner.retCode() = " + retCode);
	}
}
