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
        
        assertEquals(true, true);
    }
}
