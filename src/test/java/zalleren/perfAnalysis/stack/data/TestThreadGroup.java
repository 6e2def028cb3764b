/*
 * Checks ThreadGroup ordering: a group built from a hand-made user thread waiting on a monitor
 * must compare as -1 against one built from a non-user pool worker parked in
 * ThreadPoolExecutor.getTask. The traces are written in the masked form parseThreads produces,
 * with ******** ids and prio=*, so no parsing takes place.
 */
package zalleren.perfAnalysis.stack.data;

import junit.framework.TestCase;

public class TestThreadGroup extends TestCase
{
    @SuppressWarnings("unchecked")
    public void testCompareTo()
    {
        // The user flag is set directly here instead of through the frame search that parse would
        // run.
        Thread t1 = new Thread();
        t1.setName("YMaster");
        t1.setState(java.lang.Thread.State.WAITING);
        t1.setIsUserThread(true);
        t1.getStackTrace().add("\"YMaster\" prio=* tid=******** nid=******** in Object.wait() [********]");
        t1.getStackTrace().add("   java.lang.Thread.State: WAITING (on object monitor)");
        // Frame lines keep their source line numbers, as parsing leaves them.
        t1.getStackTrace().add("\tat java.lang.Object.wait(Native Method)");
        t1.getStackTrace().add("\t- waiting on <********> (a java.util.concurrent.atomic.AtomicBoolean)");
        t1.getStackTrace().add("\tat java.lang.Object.wait(Object.java:485)");
        t1
                .getStackTrace()
                .add(
                        "\tat zalleren.ydrive.master.ActiveMasterManager.blockUntilBecomingActiveMaster(ActiveMasterManager.java:144)");
        t1.getStackTrace().add("\t- locked <********> (a java.util.concurrent.atomic.AtomicBoolean)");
        t1.getStackTrace().add("\tat zalleren.ydrive.master.YMaster.competeActiveMaster(YMaster.java:158)");
        t1.getStackTrace().add("\tat zalleren.ydrive.master.YMaster.run(YMaster.java:114)");

        // t2 shares the WAITING state but has no user flag and a longer trace.
        Thread t2 = new Thread();
        t2.setName("transcoder-*-*");
        t2.setState(java.lang.Thread.State.WAITING);
        t2.getStackTrace().add(
                "\"transcoder-*-*\" daemon prio=* tid=******** nid=******** waiting on condition [********]");
        t2.getStackTrace().add("   java.lang.Thread.State: WAITING (parking)");
        t2.getStackTrace().add("\tat sun.misc.Unsafe.park(Native Method)");
        t2
                .getStackTrace()
                .add(
                        "\t- parking to wait for  <********> (a java.util.concurrent.locks.AbstractQueuedSynchronizer$ConditionObject)");
        t2.getStackTrace().add("\tat java.util.concurrent.locks.LockSupport.park(LockSupport.java:156)");
        t2
                .getStackTrace()
                .add(
                        "\tat java.util.concurrent.locks.AbstractQueuedSynchronizer$ConditionObject.await(AbstractQueuedSynchronizer.java:1987)");
        t2.getStackTrace().add("\tat java.util.concurrent.ArrayBlockingQueue.take(ArrayBlockingQueue.java:315)");
        t2.getStackTrace().add("\tat java.util.concurrent.ThreadPoolExecutor.getTask(ThreadPoolExecutor.java:947)");
        t2.getStackTrace().add("\tat java.util.concurrent.ThreadPoolExecutor$Worker.run(ThreadPoolExecutor.java:907)");
        t2.getStackTrace().add("\tat java.lang.Thread.run(Thread.java:662)");

        // Each group is built from a single thread.
        ThreadGroup tg1 = new ThreadGroup(t1);
        ThreadGroup tg2 = new ThreadGroup(t2);

        // A negative result puts tg1 before tg2 when Collections.sort orders the groups, as parse
        // does.
        assertEquals(tg1.compareTo(tg2), -1);
    }
}
