/*
 * Wraps an existing group via the superclass constructor and supplies the exec-based ordering used
 * for display sorting.
 */
package zalleren.perfAnalysis.stack.data;

/**
 * @description 用于显示，按照exec排序(user thread>exec>threads>size)
 */
public class ExecThreadPoolGroup extends ThreadPoolGroup
{
    ExecThreadPoolGroup(ThreadPoolGroup tpg)
    {
        super(tpg);
    }

    /**
     * User-thread groups precede others; then exec count, threads and size are compared in
     * descending order, the first difference deciding. Example: exec counts 2 versus 7 return 1
     * here, placing this group after the argument.
     */
    public int compareTo(ThreadPoolGroup etpg)
    {
        if (!getIsUserThread() && etpg.getIsUserThread())
        {
            return 1;
        }

        if (getIsUserThread() && !etpg.getIsUserThread())
        {
            return -1;
        }

        if (etpg.getExecNum() > getExecNum())
        {
            return 1;
        }
        else if (etpg.getExecNum() < getExecNum())
        {
            return -1;
        }

        if (etpg.getThreadsNum() > getThreadsNum())
        {
            return 1;
        }
        else if (etpg.getThreadsNum() < getThreadsNum())
        {
            return -1;
        }

        if (etpg.getSize() > getSize())
        {
            return 1;
        }
        else if (etpg.getSize() < getSize())
        {
            return -1;
        }

        return 0;
    }

}
