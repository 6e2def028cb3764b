/*
 * Resolves the id of the process to inspect in one of three ways fixed by the constructor: a given
 * id, a search by command-line pattern with an optional working-directory filter, or a TOP mode.
 * getPid dispatches on type. The pattern search runs pgrep for the user found once by whoami,
 * drops command lines holding the tool's own names, and returns the single match or a negative
 * code.
 */
package zalleren.perfAnalysis.data;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.exec.ExecuteException;

import toolbox.misc.LogFormatter;

public class Pid {
	static final Logger logger = LogFormatter.getLogger(Pid.class);
	static final String[] selfPatterns = {"stackanalysis", "memoryanalysis"};

	public enum FetchType {
		PID, REG, TOP
	}
	
	private int pid = -1;
	private String reg = null;
	private String path = null;
	/**
	 * Set once when the class loads, so every pattern search filters by the user running this JVM;
	 * if whoami cannot start, the literal unknow is used.
	 */
	private static String ldap = Pid.getLdap();
	
	public FetchType type;
	
	public Pid(int pid) {
		type = FetchType.PID;
		this.pid = pid;
	}
	
	public static String getLdap() {
		try {
			Process pro = Runtime.getRuntime().exec("whoami");
			BufferedReader input = new BufferedReader(new InputStreamReader(pro.getInputStream()));//正常命令行输出
			String stdout = input.readLine();
			return stdout;
		} catch (IOException e) {
			e.printStackTrace();
			return "unknow";
		}
	}
	
	public Pid(String reg) {
		this(reg, null);
	}
	
	public Pid(String reg, String path) {
		type = FetchType.REG;
		this.reg = reg;
		this.path = path;
	}
	
	public Pid() {
		type = FetchType.TOP;
	}

	public int getPid() throws ExecuteException, IOException {
		switch (type) {
		case PID:
			return pid;
		case REG:
			return getPidByReg();
		case TOP:
			return getPidByTop();
		default:
			return -1;
		}
	}

	private boolean isSelfProcess(String n) {
		for(String sp:selfPatterns){
			// The line is lowercased first, and a pattern counts only when it is found at an index
			// above zero.
			if(n.toLowerCase().indexOf(sp)>0){
				return true;
			}
		}
		return false;
	}

	int getPidByReg() throws ExecuteException, IOException {
		// -a makes each output line the pid, a space and the full command line, and -f matches reg
		// against that whole line; exec splits the string on whitespace.
		String cmd = "pgrep -u " + ldap + " -a -f " + reg;//pgrep -u ldap -a -f reg
		logger.info("getPidByReg.cmd=" + cmd);
		
		Process pro = Runtime.getRuntime().exec(cmd);
		BufferedReader input = new BufferedReader(new InputStreamReader(pro.getInputStream()));//正常命令行输出
		BufferedReader error = new BufferedReader(new InputStreamReader(pro.getErrorStream()));//错误命令行输出
		ArrayList<String> pidAndName = new ArrayList<String>();//格式为 pid commandLine
		String s = null;
		while ((s = input.readLine()) != null) {
			pidAndName.add(s);
		}
		
		while ((s = error.readLine()) != null) {
			logger.info(s);
		}
		
		List<String> targetPids = new ArrayList<String>();
		String p = null;//pid
		String n = null;//command line
		for (String pn : pidAndName) {
			// The line is split at its first space, so 1234 sh -c sleep gives pid 1234 and command
			// line sh -c sleep; a line with no space is skipped.
			if (pn.indexOf(' ') < 0) {
				continue;
			}
			p = pn.substring(0, pn.indexOf(' '));
			n = pn.substring(pn.indexOf(' ')+1, pn.length());
			
			if(isSelfProcess(n)){
				logger.info("ignore self pid: " + p + "\t" + n);
				continue;
			}
			
			if (path == null) {
				targetPids.add(p);
				logger.info("found pid: " + p + "\t" + n);
			} else {
				cmd = "ls -l /proc/" + p + "/cwd";//ls -l /proc/pid/cwd 
				logger.info("getPidByReg.cmd=" + cmd);
				pro = Runtime.getRuntime().exec(cmd);
				input = new BufferedReader(new InputStreamReader(pro.getInputStream()));//正常命令行输出
				error = new BufferedReader(new InputStreamReader(pro.getErrorStream()));//错误命令行输出
				s = input.readLine();
				if (s != null) {// the working directory follows "->"
					// ls -l on the cwd link prints something like ... cwd -> /home/u/app; the pid
					// is kept when path occurs anywhere after the arrow.
					if (s.indexOf("->") >= 0 && s.indexOf(path) > s.indexOf("->")) {
						logger.info("found pid: " + p + "\t" + n);
						targetPids.add(p);
					}
				}
			}
		}
		
		// Result codes: -1 for no match, the pid for exactly one, -2 if that one is not an
		// integer, -3 for several (logged comma-joined).
		if (targetPids.size() == 0) {
			logger.info("getPid.state=failed, no process found");
			return -1;
		} else if (targetPids.size() == 1) {
			try {
				logger.info("getPid.state=success, pid=" + targetPids.get(0));
				return Integer.parseInt(targetPids.get(0));
			} catch (Exception e) {
				logger.info("getPid.state=failed, " + targetPids.get(0) + "is not number");
				return -2;
			}
		} else {
			StringBuilder sb = new StringBuilder();
			for (String str : targetPids) {
				sb.append(str);
				sb.append(",");
			}
			if (sb.charAt(sb.length() - 1) == ',') {
				sb.deleteCharAt(sb.length() - 1);
			}
			logger.info("getPid.state=failed, too many processes found: " + sb.toString());
			return -3;
		}
	}

	/**
	 * Returns -1, so TOP mode resolves no process.
	 */
	int getPidByTop() {
		return -1;
	}

}
