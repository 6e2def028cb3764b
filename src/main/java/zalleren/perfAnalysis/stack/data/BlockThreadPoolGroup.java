/*
 * Wraps an existing group via the superclass constructor and supplies the ordering used for
 * display sorting.
 */
package zalleren.perfAnalysis.stack.data;

/**
 * @description 用于显示，按照block排序(user thread>block>threads>size)
 */
public class BlockThreadPoolGroup extends ThreadPoolGroup
{
    BlockThreadPoolGroup(ThreadPoolGroup tpg)
    {
        super(tpg);
    }

    /**
     * Keys are compared in turn and the first difference decides; a negative result puts this
     * group first, so larger counts sort earlier, e.g. block counts 5 versus 3 give -1 for the
     * group with 5.
     */
    public int compareTo(ThreadPoolGroup btpg)
    {
        if (!getIsUserThread() && btpg.getIsUserThread())
        {
            return 1;
        }

        if (getIsUserThread() && !btpg.getIsUserThread())
        {
            return -1;
        }

        if (btpg.getBlockNum() > getBlockNum())
        {
            return 1;
        }
        else if (btpg.getBlockNum() < getBlockNum())
        {
            return -1;
        }

        if (btpg.getThreadsNum() > getThreadsNum())
        {
            return 1;
        }
        else if (btpg.getThreadsNum() < getThreadsNum())
        {
            return -1;
        }

        if (btpg.getSize() > getSize())
        {
            return 1;
        }
        else if (btpg.getSize() < getSize())
        {
            return -1;
        }

        return 0;
    }
}
