/*
 * Turns the lines of a Java thread dump into grouped, sorted summaries. The caller stores the dump
 * with setRawData and then calls parse, which walks the lines once to build thread records and
 * files each record into the first thread group that accepts it. It then sorts the groups, folds
 * them into pool groups the same way, and sorts the blocked and executing pool subsets. Lines
 * outside any thread block are kept as infos for toSummary. Counters and lists are never cleared,
 * so a second parse call adds to the first call's results.
 */
package zalleren.perfAnalysis.stack.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Data;

import org.apache.log4j.Logger;

@SuppressWarnings("rawtypes")
@Data
public class Stack
{
    private static final Logger logger = Logger.getLogger(Stack.class);

    /**
     * Captures the quoted name, the hex digits after nid=0x and the text up to the first '['; for
     * the example above parseThreads that is Finalizer, 48 and "in Object.wait() ".
     */
    private static final Pattern THREAD_HEADER_PATTERN = Pattern.compile("^\"(.*)\".*tid=.*nid=0x(\\w+)\\s+([^\\[]*)");
    /**
     * Takes only the first word after the label, so "WAITING (on object monitor)" yields WAITING.
     */
    private static final Pattern THREAD_STATUS_PATTERN = Pattern.compile("java.lang.Thread.State:\\s+(\\w+)");
    /**
     * The id inside the brackets is recorded and then masked, so traces holding different lock
     * instances still compare equal.
     */
    private static final Pattern THREAD_LOCKED_PATTERN = Pattern.compile("-.*locked\\s+<(\\w+)>");
    private static final String THREAD_LOCKED_REPLACEMENT = "********";
    /**
     * Any dash line with "wait" before a bracketed id matches, covering "- waiting on <...>", "-
     * waiting to lock <...>" and "- parking to wait for <...>".
     */
    private static final Pattern THREAD_WAITING_LOCK_PATTERN = Pattern.compile("-.*wait.*<(\\w+)>");
    private static final String THREAD_WAITING_LOCK_REPLACEMENT = "********";
    /**
     * Frame lines start with optional whitespace and then "at".
     */
    private static final Pattern THREAD_STACKTRACE_PATTERN = Pattern.compile("^\\s*at");
    /**
     * A frame marks its thread as a user thread only when this text occurs after the first
     * character of the line.
     */
    private static final String USER_THREAD_FLAG = "netease";
    /**
     * Tested only on frames of threads whose state is TIMED_WAITING at that moment; see
     * parseThreads.
     */
    private static final Pattern FUTURE_INNERGET = Pattern.compile(".*Future.*innerGet.*");
    /**
     * Printed at the top of both toString and toSummary.
     */
    public static final String ATTENTION = "ATTENTION:\nthreads at \"TIME_WAITING\" for \"future task\" are considered as \"BLOCK\"\nuser thread means stackTrace contains \"zalleren\"\n";

    /**
     * Must be set before parse; while it is null, parse throws NullPointerException at
     * rawData.size().
     */
    private List<String> rawData = null;// parse之前存储rawdata
    private List<Thread> threads = new ArrayList<Thread>();
    private List<ThreadGroup> threadGroups = new ArrayList<ThreadGroup>();
    private List<ThreadPoolGroup> threadPoolGroups = new ArrayList<ThreadPoolGroup>();
    private List<ExecThreadPoolGroup> execThreadPoolGroups = new ArrayList<ExecThreadPoolGroup>();
    private List<BlockThreadPoolGroup> blockThreadPoolGroups = new ArrayList<BlockThreadPoolGroup>();
    private List<String> deadLock = null;// TODO: 暂不支持dead lock
    /**
     * Non-thread lines in dump order, blank ones included; toSummary drops the blank ones when
     * printing.
     */
    private List<String> infos = new ArrayList<String>();

    /**
     * Incremented by addThread once per finished record and never reset.
     */
    private int threadNum = 0;// parse过程使用
    private int userThreadNum = 0;// parse过程使用

    public void parse()
    {
        parseThreads();
        // Sorting must come before pooling, because pool groups are created in the order their
        // first thread group is met, so this sort decides pool order.
        Collections.sort(threadGroups);
        parseThreadPoolGroup();
        // Only the two derived lists are sorted; threadPoolGroups keeps its creation order.
        Collections.sort(blockThreadPoolGroups);
        Collections.sort(execThreadPoolGroups);
    }

    // e.g. "Finalizer" daemon prio=10 tid=0x09678c00 nid=0x48 in Object.wait()
    // [0x5525e000]
    @SuppressWarnings("unchecked")
    private void parseThreads()
    {
        Matcher matcher = null;
        Thread thread = null;
        String line = null;

        // The index i is shared with the inner loop, which moves it past each thread's lines and
        // steps it back by one before breaking, so that the outer i++ revisits the line that ended
        // the block.
        for (int i = 0; i < rawData.size(); i++)
        {
            line = rawData.get(i);
            matcher = THREAD_HEADER_PATTERN.matcher(line);
            if (matcher.find())
            {
                // A new header closes the previous record, so that record is filed here; the last
                // record is filed after the loop.
                if (thread != null)
                {
                    this.addThread(thread);
                }

                thread = new Thread();
                thread.setName(matcher.group(1).replaceAll("\\d", "*")); // 数字替换为*
                                                                         // e.g.
                                                                         // ExecuteThread:
                                                                         // '1'
                                                                         // for
                                                                         // queue:
                                                                         // 'weblogic.kernel.Default'
                thread.setBeginNO(i);
                // The nid is hex, so nid=0x48 gives id 72; a word that is not hex would throw
                // NumberFormatException.
                thread.setId(Integer.parseInt(matcher.group(2), 16));
                // The rough text after the nid is kept until a State line replaces it.
                thread.setStatus(matcher.group(3)); // 初步状态信息

                // The "id=" pattern covers both tid and nid, since "tid=" contains "id=". Masking
                // runs before the digit pass so each id becomes the same fixed ********; otherwise
                // 0x09678c00 would become *x*c*.
                line = line.replaceAll("id=\\w+", "id=********");
                line = line.replaceAll("\\[\\w+\\]", "\\[********\\]");
                // Only the header is rewritten; frame lines keep their digits, such as source line
                // numbers.
                line = line.replaceAll("\\d+", "*");// 数字替换为* 便于讲线程按照相似性合并
                                                    // e.g. "ActiveMQ
                                                    // Journal Checkpoint
                                                    // Worker" daemon
                                                    // prio=* tid=********
                                                    // nid=******** in
                                                    // Object.wait()
                                                    // [********]

                thread.getStackTrace().add(line);

                // Consumes the lines after the header until one matches none of the known kinds.
                while (true)
                {
                    // On the first pass, line is the rewritten header, which no longer has nid=0x
                    // and so does not match. A match means a header is current, and stepping back
                    // lets the outer loop start a new record from it.
                    if (THREAD_HEADER_PATTERN.matcher(line).find())
                    {
                        i--;
                        break;
                    }

                    // 数据已读完
                    if (i + 1 >= rawData.size())
                    {
                        // At the end of the data the record stays open and is filed after the
                        // outer loop.
                        break;
                    }

                    line = rawData.get(++i);

                    // Blank lines are skipped without closing the record.
                    if (line.matches("\\s*"))
                    {
                        continue;
                    }
                    else if (line.indexOf("Locked ownable synchronizers") > 0 || line.indexOf("None") > 0)
                    {
                        // locked synchronizers开头，但是下一行是None，不能忽略
                        thread.getStackTrace().add(line);
                        continue;
                    }

                    matcher = THREAD_STACKTRACE_PATTERN.matcher(line); // 为当前行打造matcher
                    if (matcher.find())
                    {
                        // 特殊处理TIMED_WAITING+FutureTask.innerGet
                        if (thread.getState().equals(java.lang.Thread.State.TIMED_WAITING) && FUTURE_INNERGET.matcher(line).find())
                        {
                            // The state is read as it stands when each frame arrives, so this
                            // relies on the State line coming before the frames, as it does in a
                            // dump.
                            thread.setState(java.lang.Thread.State.BLOCKED);
                        }

                        // 判断是否是user thread
                        if (!thread.getIsUserThread() && line.indexOf(USER_THREAD_FLAG) > 0)
                        {
                            // Once set, the flag stays set and later frames skip the search.
                            thread.setIsUserThread(true);
                        }
                        thread.getStackTrace().add(line);
                        continue;
                    }

                    matcher = THREAD_LOCKED_PATTERN.matcher(line); // 为当前行打造matcher
                    if (matcher.find())
                    {
                        // The raw id goes to the lock list before the line is masked.
                        thread.getLocks().add(matcher.group(1));

                        line = line.replaceFirst(matcher.group(1), THREAD_LOCKED_REPLACEMENT); // 对locked后面的lock名字替换，方便用来比较
                                                                                               // e.g.
                                                                                               // -
                                                                                               // locked
                                                                                               // <0x0daf7bc0>
                                                                                               // (a
                                                                                               // java.util.concurrent.locks.ReentrantLock$NonfairSync)
                        thread.getStackTrace().add(line);
                        continue;
                    }

                    matcher = THREAD_WAITING_LOCK_PATTERN.matcher(line); // 为当前行打造matcher
                    // Checked only after the locked pattern fails; the id goes to waitingLocks and
                    // is then masked the same way.
                    if (matcher.find())
                    {
                        thread.getWaitingLocks().add(matcher.group(1));

                        line = line.replaceFirst(matcher.group(1), THREAD_WAITING_LOCK_REPLACEMENT); // 对waiting后面的lock名字替换，方便用来比较
                        thread.getStackTrace().add(line);
                        continue;
                    }

                    matcher = THREAD_STATUS_PATTERN.matcher(line); // 为当前行打造matcher
                    if (matcher.find())
                    {
                        // The first word of the State line replaces the header's rough status.
                        thread.setStatus(matcher.group(1));
                        thread.getStackTrace().add(line);
                        continue;
                    }

                    // Any other line closes the record; stepping back lets the outer loop reread
                    // it, where a non-header line lands in infos.
                    i--;
                    break;
                }
            }
            else
            {
                // stack info
                infos.add(line);
            }
        }

        if (thread != null)
        {
            this.addThread(thread);
        }
    }

    @SuppressWarnings("unchecked")
    private void parseThreadPoolGroup()
    {
        ThreadPoolGroup tpg = null;

        // First-fit: each thread group joins the first pool group whose addThreadGroup accepts it,
        // or starts a new pool group when none does.
        for (ThreadGroup tg : threadGroups)
        {
            boolean added = false;

            for (ThreadPoolGroup temp : threadPoolGroups)
            {
                added = temp.addThreadGroup(tg);

                if (added)
                {
                    break;
                }
            }

            if (!added)
            {
                tpg = new ThreadPoolGroup(tg);
                threadPoolGroups.add(tpg);
            }
        }

        for (ThreadPoolGroup temp : threadPoolGroups)
        {
            // A pool with both blocked and executing threads is wrapped into both lists.
            if (temp.getBlockNum() > 0)
            {
                blockThreadPoolGroups.add(new BlockThreadPoolGroup(temp));
            }

            if (temp.getExecNum() > 0)
            {
                execThreadPoolGroups.add(new ExecThreadPoolGroup(temp));
            }
        }
    }

    @SuppressWarnings("unused")
    @Override
    public String toString()
    {
        // Prints the totals and every thread group in sorted order; unlike toSummary, it leaves
        // the infos out.
        StringBuilder sb = new StringBuilder();
        sb.append(ATTENTION);
        sb.append("\n\ntotal threads number = ");
        sb.append(threadNum);
        sb.append("\nuser thread number (stackTrace contains \"zalleren\") = ");
        sb.append(userThreadNum);
        sb.append("\n\n");

        for (ThreadGroup tg : threadGroups)
        {
            sb.append(tg);
            sb.append("\n");
        }
        return sb.toString();
    }

    @SuppressWarnings("unused")
    public String toSummary()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(ATTENTION);
        sb.append("\n\nstack infos:\n");
        sb.append("threads number = ");
        sb.append(threadNum);
        sb.append("\nuser threads number = ");
        sb.append(userThreadNum);
        sb.append("\n");

        for (String info : infos)
        {
            // Lines made only of whitespace are dropped; the rest appear in dump order.
            if (info.replaceAll("\\s", "").length() > 0)
            {
                sb.append(info);
                sb.append("\n");
            }
        }

        sb.append("\n");

        // Pools print in creation order, since parse does not sort this list.
        for (ThreadPoolGroup tpg : threadPoolGroups)
        {
            sb.append(tpg);
            sb.append("\n");
        }

        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private void addThread(Thread thread)
    {
        // Totals count each record once as it is filed, so they equal the number of headers
        // parsed.
        threadNum++;
        if (thread.getIsUserThread())
        {
            userThreadNum++;
        }
        
        boolean added = false;

        // First-fit: the record joins the first group whose addThread accepts it; with no groups
        // yet, the loop is skipped and the record starts a new group.
        for (ThreadGroup tg : threadGroups)
        {
            added = tg.addThread(thread);

            if (added)
            {
                break;
            }
        }

        if (!added)
        {
            threadGroups.add(new ThreadGroup(thread));
        }
    }
}
