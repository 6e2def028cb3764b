package zalleren.perfAnalysis.stack;

import junit.framework.TestCase;

import zalleren.perfAnalysis.data.Pid;
import zalleren.perfAnalysis.stack.data.Stack;

public class TestStackAnalysis extends TestCase {
	Pid pid = new Pid(12641);
	StackAnalysis sa = new StackAnalysis(pid);

	public void testAnalysis() throws Exception {
		sa.analysis();
		
		assertEquals(((Stack) sa.getStacks().get(0)).getThreadGroups().size() > 0, true);
	}

}
