/*
 * Feeds thread-dump lines into Stack, calls parse, and checks counts, grouping, the FutureTask
 * rule and the order of pool groups. testParse reads a dump file, while the other tests build
 * their lines with addThreads. That helper writes one three-line record per thread, so threads of
 * the same pool and state differ only in digits.
 */
package zalleren.perfAnalysis.stack.data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class TestStack extends TestCase
{
    public void testParse() throws Exception
    {
        Stack stack = new Stack();
        ArrayList<String> rawLines = new ArrayList<String>();
        // The path is relative, so the file is resolved against the working directory the test
        // runs in.
        BufferedReader br = new BufferedReader(new FileReader("nj029.stack"));
        String line;
        while ((line = br.readLine()) != null)
        {
            rawLines.add(line);
        }
        br.close();
        
        stack.setRawData(rawLines);
        stack.parse();
        
        System.out.println(stack);
        
        // Of the seven records, five are counted as user threads under the netease frame rule.
        assertEquals(7, stack.getThreadNum());
        assertEquals(5, stack.getUserThreadNum());
        assertEquals(6, stack.getThreadGroups().size());
        ThreadGroup first = stack.getThreadGroups().get(0);// user threads first, then the largest
        assertTrue(first.getIsUserThread());
        assertEquals(2, first.getSize());
        assertEquals(java.lang.Thread.State.BLOCKED, first.getState());
        assertEquals(4, stack.getThreadPoolGroups().size());
        ThreadPoolGroup poolA = stack.getThreadPoolGroups().get(0);
        assertEquals("pool-a-*", poolA.getName());
        assertEquals(3, poolA.getBlockNum());
        assertEquals(1, poolA.getExecNum());
        ThreadPoolGroup poolB = stack.getThreadPoolGroups().get(1);// TIMED_WAITING in FutureTask.innerGet
        assertEquals("pool-b-*", poolB.getName());
        assertEquals(1, poolB.getBlockNum());
        // The TIMED_WAITING thread with a FutureTask.innerGet frame was switched to BLOCKED during
        // parsing, and its group reports that state.
        assertEquals(java.lang.Thread.State.BLOCKED, poolB.getThreadGroups().get(0).getState());
        // Only pools with at least one blocked thread enter this list, and exactly two are
        // expected.
        assertEquals(2, stack.getBlockThreadPoolGroups().size());
    }

    // count user threads of pool in state, alike but for their names
    private static void addThreads(List<String> rawLines, String pool, String state, int count)
    {
        for (int i = 0; i < count; i++)
        {
            // Every header uses the same tid, nid and address, and the name differs only by the
            // index, so after parsing all threads of one pool and state share a name such as
            // "pool-a-*".
            rawLines.add("\"" + pool + i + "\" prio=10 tid=0x0000000000000001 nid=0x1 " + state.toLowerCase() + " [0x0000000000000001]");
            rawLines.add("   java.lang.Thread.State: " + state);
            // The netease frame makes each thread a user thread, and the state doubles as the
            // method name, so traces differ between states.
            rawLines.add("\tat com.netease.demo.Pool." + state.toLowerCase() + "(Pool.java:1)");
        }
    }

    public void testSortByBlockAndExecNum()
    {
        ArrayList<String> rawLines = new ArrayList<String>();
        // pool-b has two BLOCKED threads against pool-a's one, and pool-d has three RUNNABLE
        // against pool-c's one; the assertions expect the larger count first in each list.
        addThreads(rawLines, "pool-a-", "WAITING", 5);
        addThreads(rawLines, "pool-a-", "BLOCKED", 1);
        addThreads(rawLines, "pool-b-", "BLOCKED", 2);
        addThreads(rawLines, "pool-c-", "TIMED_WAITING", 4);
        addThreads(rawLines, "pool-c-", "RUNNABLE", 1);
        addThreads(rawLines, "pool-d-", "RUNNABLE", 3);
        Stack stack = new Stack();
        stack.setRawData(rawLines);
        stack.parse();

        assertEquals("pool-b-*", stack.getBlockThreadPoolGroups().get(0).getName());
        assertEquals("pool-a-*", stack.getBlockThreadPoolGroups().get(1).getName());
        assertEquals("pool-d-*", stack.getExecThreadPoolGroups().get(0).getName());
        assertEquals("pool-c-*", stack.getExecThreadPoolGroups().get(1).getName());
    }

    // a user group whose frames are a prefix of another's, and a non-user group, all BLOCKED in one pool
    public void testBlockString2() throws Exception
    {
        ArrayList<String> rawLines = new ArrayList<String>();
        addThreads(rawLines, "pool-e-", "BLOCKED", 1);
        // This frame has no header of its own, so the inner loop appends it to the first pool-e-0
        // record, which leaves the second record's frames a prefix of the first's.
        rawLines.add("\tat com.netease.demo.Pool.run(Pool.java:2)");
        addThreads(rawLines, "pool-e-", "BLOCKED", 1);
        // This thread has no netease frame, so it is not a user thread; the digit in its name
        // still folds it into pool-e-*.
        rawLines.add("\"pool-e-1\" prio=10 tid=0x0000000000000001 nid=0x1 waiting for monitor entry [0x0000000000000001]");
        rawLines.add("   java.lang.Thread.State: BLOCKED");
        rawLines.add("\tat java.util.Hashtable.put(Hashtable.java:1)");
        Stack stack = new Stack();
        stack.setRawData(rawLines);
        stack.parse();

        // The text is also passed as the failure message, so a mismatch shows the whole output.
        String all = stack.getBlockThreadPoolGroups().get(0).toBlockString2(false);
        assertTrue(all, all.contains("2 different thread groups"));
        assertTrue(all, all.contains("Hashtable.put"));
    }
}
