package zalleren.perfAnalysis.stack.data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

import junit.framework.TestCase;

public class TestStack extends TestCase
{
    public void testParse() throws Exception
    {
        Stack stack = new Stack();
        ArrayList<String> rawLines = new ArrayList<String>();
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
        assertEquals(java.lang.Thread.State.BLOCKED, poolB.getThreadGroups().get(0).getState());
        assertEquals(2, stack.getBlockThreadPoolGroups().size());
    }
}
