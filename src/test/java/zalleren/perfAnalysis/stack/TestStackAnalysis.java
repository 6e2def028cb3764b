/*
 * Runs the full analysis on its own JVM through jstack and on two copies of a sample dump. It
 * checks the snapshot count, the timing, and the output files each mode writes.
 */
package zalleren.perfAnalysis.stack;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import junit.framework.TestCase;

import zalleren.perfAnalysis.data.Pid;

public class TestStackAnalysis extends TestCase {
	// this test's own JVM
	Pid pid = new Pid(Integer.parseInt(ManagementFactory.getRuntimeMXBean().getName().split("@")[0]));
	/**
	 * The pid is the part before @ in the RuntimeMXBean name; two snapshots use the default 3 s
	 * interval.
	 */
	StackAnalysis sa = new StackAnalysis(pid, 2);

	public void testAnalysis() throws Exception {
		long start = System.currentTimeMillis();
		sa.analysis();
		// Two snapshots mean exactly one sleep of 3 s, so at least 3000 ms pass.
		assertTrue(System.currentTimeMillis() - start >= 3000);// default interval: 3 seconds between the 2 stacks
		
		assertEquals(2, sa.getStacks().size());
		for (int i = 0; i < 2; i++) {
			assertEquals(sa.getStacks().get(i).getThreadGroups().size() > 0, true);
			for (String suffix : new String[] {".stack", ".summary", ".report"}) {
				assertTrue(i + suffix, new File(i + suffix).length() > 0);
			}
		}
	}

	public void testAnalysisFromFiles() throws Exception {
		Files.copy(Paths.get("nj029.stack"), Paths.get("x.stack"), StandardCopyOption.REPLACE_EXISTING);
		Files.copy(Paths.get("nj029.stack"), Paths.get("y.stack"), StandardCopyOption.REPLACE_EXISTING);
		// File mode writes x.stack.summary and x.stack.report next to the inputs and no new
		// numbered .stack files.
		new StackAnalysis("x.stack,y.stack").analysis();

		for (String name : new String[] {"x.stack", "y.stack"}) {
			assertTrue(new String(Files.readAllBytes(Paths.get(name + ".summary"))).contains("threads number = 7"));
			String report = new String(Files.readAllBytes(Paths.get(name + ".report")));
			assertTrue(report, report.contains("name=pool-a-*"));
			assertTrue(report, report.contains("2 different thread groups"));
		}
	}

}
