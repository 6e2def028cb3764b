package zalleren.perfAnalysis.data;

import java.io.IOException;

import junit.framework.TestCase;

import org.apache.commons.exec.ExecuteException;

public class TestPid extends TestCase {

	public void testGetPidByReg1() throws ExecuteException, IOException {
		Pid pid = new Pid("eclipse");
		int p = pid.getPidByReg();
		assertEquals(p, -3);
	}

	public void testGetPidByReg2() throws ExecuteException, IOException {
		Pid pid = new Pid("eclipse", "/disk1/dev/workspace/stackAnalysis");
		assertTrue(pid.getPidByReg() > 100);
	}

	public void testGetLdap(){
		assertTrue(Pid.getLdap().length()>3);
	}
}
