/*
 * Checks Pid's pattern search against sh processes the tests start themselves. Each process
 * carries a marker unique to the run in its command line and runs in a chosen directory, and all
 * of them are destroyed after every test.
 */
package zalleren.perfAnalysis.data;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.apache.commons.exec.ExecuteException;

public class TestPid extends TestCase {
	/**
	 * nanoTime makes the marker unique, so pgrep finds only this run's processes.
	 */
	final String reg = "testPid" + System.nanoTime();
	final List<Process> processes = new ArrayList<Process>();

	// a process of this test's own, whose command line holds reg, working in dir
	private Process start(String dir, String... args) throws IOException {
		File cwd = new File(dir).getAbsoluteFile();
		cwd.mkdirs();
		List<String> cmd = new ArrayList<String>();
		cmd.add("sh");
		cmd.add("-c");
		// The extra args become sh positional parameters, so they show in the command line without
		// being run; the trailing true keeps sh itself alive instead of handing its process to
		// sleep.
		cmd.add("sleep 60; true");
		for (String arg : args) {
			cmd.add(arg);
		}
		Process process = new ProcessBuilder(cmd).directory(cwd).start();
		processes.add(process);
		return process;
	}

	@Override
	protected void tearDown() {
		for (Process process : processes) {
			process.destroy();
		}
	}

	public void testGetPidByReg1() throws ExecuteException, IOException {
		start("pidA", reg);
		start("pidB", reg);
		Pid pid = new Pid(reg);
		int p = pid.getPidByReg();
		assertEquals(p, -3);
	}

	public void testGetPidByReg2() throws ExecuteException, IOException {
		Process a = start("pidA", reg);
		start("pidB", reg);
		// This is the same relative directory that start used, so the absolute path matches the
		// target of pidA's cwd link.
		Pid pid = new Pid(reg, new File("pidA").getAbsolutePath());
		assertEquals(a.pid(), pid.getPidByReg());
	}

	public void testGetPidByRegOneOrNone() throws ExecuteException, IOException {
		assertEquals(-1, new Pid(reg).getPidByReg());
		Process a = start("pidA", reg);
		assertEquals(a.pid(), new Pid(reg).getPid());
	}

	public void testGetPidByRegIgnoresSelf() throws ExecuteException, IOException {
		start("pidA", "stackAnalysis", reg);// this tool's own command line holds reg too
		Process a = start("pidB", reg);
		assertEquals(a.pid(), new Pid(reg).getPidByReg());
	}

	public void testGetLdap(){
		assertTrue(Pid.getLdap().length()>3);
	}
}
