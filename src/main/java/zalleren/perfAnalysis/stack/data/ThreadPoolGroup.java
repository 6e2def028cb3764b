/*
 * Groups thread-dump entries that share a name into one pool record, keeping running totals of
 * member groups, threads, blocked and runnable counts as each ThreadGroup arrives through a
 * constructor or addThreadGroup. On request it condenses the blocked or runnable members into
 * MergedThreadGroup entries. In each entry, groups with the same name and first stack frame share
 * their common leading and trailing frames and keep only the frames where they differ. Those
 * merged lists are built once, cached in two fields that start null, and printed by toBlockString2
 * and toExecString2, while the other string methods print the raw member groups. Equality and
 * hashing cover every field, the caches included.
 */
package zalleren.perfAnalysis.stack.data;

import java.util.ArrayList;
import java.util.List;

public class ThreadPoolGroup
  implements Comparable<ThreadPoolGroup>
{
  /**
   * Key that addThreadGroup matches incoming groups against; it is taken from the group passed to
   * the constructor.
   */
  private String name = null;
  /**
   * Starts from the first group's flag, and addThreadGroup only ever changes it to true, so it
   * records whether any member is a user thread.
   */
  private Boolean isUserThread = false;
  /**
   * Sum of the members' getSize(), which is the thread count each merged entry also reports.
   */
  private int threadsNum = 0;
  /**
   * Number of ThreadGroup objects added, one per updateNums call.
   */
  private int size = 0;
  /**
   * Summed per-group counts; a group's share of these decides whether it enters the blocked or the
   * runnable merge.
   */
  private int blockNum = 0;
  private int execNum = 0;
  private ArrayList<ThreadGroup> threadGroups = new ArrayList<ThreadGroup>();
  /**
   * Null until the first parse for that state, which is how the parse methods know whether to
   * compute.
   */
  private ArrayList<MergedThreadGroup> blockThreadGroups = null;
  private ArrayList<MergedThreadGroup> execThreadGroups = null;

  /**
   * Computes the blocked merge only on the first call; later calls reuse the cache whatever flag
   * they pass.
   */
  private void parseBlockThreadGroups(boolean onlyShowsUserThread)
  {
    if (this.blockThreadGroups == null)
      parseMergedThreadGroups(java.lang.Thread.State.BLOCKED, onlyShowsUserThread);
  }

  private void parseExecThreadGroups(boolean onlyShowsUserThread)
  {
    if (this.execThreadGroups == null) {
      parseMergedThreadGroups(java.lang.Thread.State.RUNNABLE, onlyShowsUserThread);
    }
  }

  /**
   * Builds merged entries for one state: a group qualifies if it has a nonzero count for that
   * state and passes the user-thread filter. Each pass of the outer loop takes the first remaining
   * group, finds partners with the same name and first frame, measures the frames all of them
   * share at the top and bottom, and stores their differing middles. It then removes them all, so
   * the working list shrinks on every pass.
   */
  private void parseMergedThreadGroups(java.lang.Thread.State state, boolean onlyShowsUserThread) {
    ArrayList<MergedThreadGroup> mergedThreadGroups = new ArrayList<MergedThreadGroup>();
    ArrayList<ThreadGroup> tgs = new ArrayList<ThreadGroup>();
    for (ThreadGroup tg : this.threadGroups) {
      // Any state other than BLOCKED counts runnable threads, matching where the result is stored
      // at the end.
      int n = state.equals(java.lang.Thread.State.BLOCKED) ? tg.getBlockNum() : tg.getExecNum();
      if (!onlyShowsUserThread || tg.getIsUserThread()) {
        if (n > 0)
          tgs.add(tg);
      }
    }
    // Ends as the number of leading frames shared by the seed and all its partners, or 0 when the
    // seed has none.
    int top;
    while (tgs.size() > 0)
    {
      ThreadGroup curtg = tgs.get(0);
      MergedThreadGroup mtg = new MergedThreadGroup();
      // Indices into tgs of the seed (always 0) and its partners, added in ascending order.
      ArrayList<Integer> curtgs = new ArrayList<Integer>();
      curtgs.add(0);

      for (top = 0; top < curtg.getStackTrace().size(); top++) {
        boolean topEnd = false;
        // Partners are gathered only while the list holds just the seed, which is only at top 0,
        // so a partner needs the same name and the same first frame.
        if (curtgs.size() == 1) {
          for (int j = 1; j < tgs.size(); j++)
            if (curtg.getName().equals(tgs.get(j).getName()) && 
              curtg.getStackTrace().get(top).equals(tgs.get(j).getStackTrace().get(top)))
            {
              curtgs.add(j);
            }
        }
        else
        {
          // Once partners exist, every further frame must match in all of them; a shorter stack or
          // a differing frame ends the shared prefix at this top.
          for (int j = 1; j < curtgs.size(); j++)
            if (top >= tgs.get(curtgs.get(j)).getStackTrace().size() || !curtg.getStackTrace().get(top).equals(tgs.get(curtgs.get(j)).getStackTrace().get(top)))
            {
              topEnd = true;
              break;
            }
        }
        // With no partner after frame 0 the loop stops with top 0; if every frame of the seed
        // matches, the loop runs out and top equals the seed's length.
        if (!topEnd)
        {
          if (curtgs.size() == 1)
            break;
        } else {
          break;
        }
      }
      // Example: seed [a,b,c,d,e] and partner [a,b,x,d,e] give top 2; bottom then reaches 3, so
      // the shared top is [a,b], the shared bottom is [d,e], and the middles are [c] and [x].
      if (curtgs.size() != 1)
      {
        int bottom = 1;
        // Counting stops before the suffix would reach into the seed's shared prefix; bottom minus
        // 1 is the number of shared trailing frames.
        while (bottom < curtg.getStackTrace().size() - top) {
          String s1 = curtg.getStackTrace().get(curtg.getStackTrace().size() - bottom);
          boolean bottomEnd = false;
          for (int j = 1; j < curtgs.size(); j++) {
            // Each partner is indexed from its own end, so stacks of different lengths can still
            // share a tail.
            String s2 = tgs.get(curtgs.get(j)).getStackTrace().get(tgs.get(curtgs.get(j)).getStackTrace().size() - bottom);
            if (!s1.equals(s2)) {
              bottomEnd = true;
              break;
            }
          }

          if (bottomEnd) {
            break;
          }
          bottom++;
        }

        for (int j = 0; j < top; j++) {
          mtg.getPublicStackTraceTop().add(curtg.getStackTrace().get(j));
        }
        // Frames are taken from the end inward and inserted at the front, which keeps them in
        // their original order.
        for (int j = 1; j < bottom; j++) {
          mtg.getPublicStackTraceBottom().add(0, curtg.getStackTrace().get(curtg.getStackTrace().size() - j));
        }
        mtg.setIsUserThread(curtg.getIsUserThread());
        mtg.setState(curtg.getState());
        // For each member, the middle runs from index top to size - bottom inclusive, the frames
        // between the two shared runs. Its thread count goes in the same position of the parallel
        // count list.
        for (int j:curtgs)
        {
          ArrayList<String> middle = new ArrayList<String>();
          for (int n = top; n <= tgs.get(j).getStackTrace().size() - bottom; n++) {
            middle.add(tgs.get(j).getStackTrace().get(n));
          }
          mtg.getPrivateStackTraces().add(middle);
          mtg.setThreadsNum(mtg.getThreadsNum() + tgs.get(j).getSize());
          mtg.getPrivateStackTraceNums().add(tgs.get(j).getSize());

          // Locks from all members are appended one after another, so duplicates stay in the list.
          for (String lock : tgs.get(j).getLocks()) {
            mtg.getLocks().add(lock);
          }
          for (String lock : tgs.get(j).getWaitingLocks()) {
            mtg.getWaitingLocks().add(lock);
          }
        }

        // Indices are removed from the highest down so earlier ones stay valid; intValue selects
        // remove by index rather than remove by value.
        for (int n = curtgs.size() - 1; n >= 0; n--)
          tgs.remove(curtgs.get(n).intValue());
      }
      else {
        // A group with no partner keeps its whole stack as the top section, with no private or
        // bottom frames, and passes its own lock lists to the setters.
        mtg.setPublicStackTraceTop(curtg.getStackTrace());
        mtg.setState(curtg.getState());
        mtg.setLocks(curtg.getLocks());
        mtg.setWaitingLocks(curtg.getWaitingLocks());
        mtg.setThreadsNum(curtg.getSize());
        tgs.remove(0);
      }

      mergedThreadGroups.add(mtg);
    }

    // Stores the result in the cache for the requested state, which the string methods then read.
    if (state.equals(java.lang.Thread.State.BLOCKED)) {
      this.blockThreadGroups = mergedThreadGroups;
    }
    else
      this.execThreadGroups = mergedThreadGroups;
  }

  /**
   * Copies the totals and the member references into a fresh list; the merged caches stay null, so
   * the copy builds its own merges when asked.
   */
  ThreadPoolGroup(ThreadPoolGroup tpg)
  {
    this.name = tpg.getName();
    this.threadsNum = tpg.getThreadsNum();
    this.isUserThread = tpg.getIsUserThread();
    this.size = tpg.getSize();
    this.blockNum = tpg.getBlockNum();
    this.execNum = tpg.getExecNum();
    for (ThreadGroup tg : tpg.getThreadGroups())
      this.threadGroups.add(tg);
  }

  /**
   * Starts a pool from one group; updateNums makes size 1 and sets the other totals to that
   * group's counts.
   */
  ThreadPoolGroup(ThreadGroup tg)
  {
    this.threadGroups.add(tg);
    this.name = tg.getName();
    this.isUserThread = tg.getIsUserThread();
    updateNums(tg);
  }

  /**
   * Summary header that every string method prints first.
   */
  public String toInfoString() {
    StringBuffer sb = new StringBuffer();
    sb.append("name=");
    sb.append(getName());
    sb.append("\nthreadsNum=");
    sb.append(getThreadsNum());
    sb.append("\nhasUserThread=");
    sb.append(this.isUserThread);
    sb.append("\nblockNum=");
    sb.append(getBlockNum());
    sb.append("\nexecNum=");
    sb.append(getExecNum());
    sb.append("\n");
    return sb.toString();
  }

  /**
   * Prints every member group whatever its state, framed by lines that report the member count.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();
    sb.append(toInfoString());
    sb.append("-------------------------------------------- threads groups with different state, size=" + getSize() + ", start --------------------------------------------\n");
    for (ThreadGroup tg : this.threadGroups) {
      sb.append(tg);
      sb.append("\n");
    }
    sb.append("----------------------------------------------- threads groups with different state, size=" + getSize() + ", end -------------------------------------------\n\n");

    return sb.toString();
  }

  /**
   * Parses first because the cache is null until then; entries are printed in the order their
   * seeds appeared.
   */
  public String toBlockString2(boolean onlyShowsUserThread) {
    parseBlockThreadGroups(onlyShowsUserThread);
    StringBuffer sb = new StringBuffer();
    sb.append(toInfoString());
    for (MergedThreadGroup mtg : this.blockThreadGroups) {
      sb.append(mtg);
    }
    return sb.toString();
  }

  /**
   * Raw listing limited to user-thread groups whose state is BLOCKED, unlike toBlockString2, which
   * selects groups by their block count.
   */
  public String toBlockString() {
    StringBuffer sb = new StringBuffer();
    sb.append(toInfoString());
    sb.append("-------------------------------------------- BLOCK threads groups, start --------------------------------------------\n");
    for (ThreadGroup tg : this.threadGroups) {
      if (tg.getIsUserThread() && 
        tg.getState().equals(java.lang.Thread.State.BLOCKED)) {
        sb.append(tg);
        sb.append("\n");
      }
    }
    sb.append("----------------------------------------------- BLOCK threads groups, end -------------------------------------------\n\n");
    return sb.toString();
  }

  /**
   * Runnable counterpart of toBlockString2, with the same first-call caching.
   */
  public String toExecString2(boolean onlyShowsUserThread) {
    parseExecThreadGroups(onlyShowsUserThread);
    StringBuffer sb = new StringBuffer();
    sb.append(toInfoString());
    for (MergedThreadGroup mtg : this.execThreadGroups) {
      sb.append(mtg);
    }
    return sb.toString();
  }

  /**
   * Raw listing limited to user-thread groups whose state is RUNNABLE.
   */
  public String toExecString() {
    StringBuffer sb = new StringBuffer();
    sb.append(toInfoString());
    sb.append("\n-------------------------------------------- RUNNABLE threads groups, start --------------------------------------------\n");
    for (ThreadGroup tg : this.threadGroups) {
      if (tg.getIsUserThread() && 
        tg.getState().equals(java.lang.Thread.State.RUNNABLE)) {
        sb.append(tg);
        sb.append("\n");
      }
    }
    sb.append("----------------------------------------------- RUNNABLE threads groups, end -------------------------------------------\n\n");
    return sb.toString();
  }

  /**
   * Accepts only groups whose name equals the pool name; on a mismatch it returns false and leaves
   * the pool unchanged.
   */
  public boolean addThreadGroup(ThreadGroup tg)
  {
    if (tg.getName().equals(this.name)) {
      this.threadGroups.add(tg);
      updateNums(tg);
      if (tg.getIsUserThread()) {
        this.isUserThread = true;
      }
      return true;
    }
    return false;
  }

  /**
   * Adds the group's counts to the totals without adding the group to the member list; the
   * constructor and addThreadGroup pair it with the add.
   */
  public void updateNums(ThreadGroup tg) {
    this.size += 1;
    this.blockNum += tg.getBlockNum();
    this.execNum += tg.getExecNum();
    this.threadsNum += tg.getSize();
  }

  public int compareTo(ThreadPoolGroup o)
  {
    return 0;
  }

  public String getName() {
    return this.name; } 
  public Boolean getIsUserThread() { return this.isUserThread; } 
  public int getThreadsNum() { return this.threadsNum; } 
  public int getSize() { return this.size; } 
  public int getBlockNum() { return this.blockNum; } 
  public int getExecNum() { return this.execNum; } 
  public ArrayList<ThreadGroup> getThreadGroups() { return this.threadGroups; } 
  public ArrayList<MergedThreadGroup> getBlockThreadGroups() { return this.blockThreadGroups; } 
  public ArrayList<MergedThreadGroup> getExecThreadGroups() { return this.execThreadGroups; } 
  public void setName(String name) { this.name = name; } 
  public void setIsUserThread(Boolean isUserThread) { this.isUserThread = isUserThread; } 
  public void setThreadsNum(int threadsNum) { this.threadsNum = threadsNum; } 
  public void setSize(int size) { this.size = size; } 
  public void setBlockNum(int blockNum) { this.blockNum = blockNum; } 
  public void setExecNum(int execNum) { this.execNum = execNum; } 
  public void setThreadGroups(ArrayList<ThreadGroup> threadGroups) { this.threadGroups = threadGroups; } 
  public void setBlockThreadGroups(ArrayList<MergedThreadGroup> blockThreadGroups) { this.blockThreadGroups = blockThreadGroups; } 
  public void setExecThreadGroups(ArrayList<MergedThreadGroup> execThreadGroups) { this.execThreadGroups = execThreadGroups; }

  /**
   * Compares every field, the merged caches included, so a pool whose merges have been built can
   * differ from an otherwise identical pool whose caches are still null.
   */
  public boolean equals(Object o)
  {
    if (o == this) return true;
    if (!(o instanceof ThreadPoolGroup)) return false;
    ThreadPoolGroup other = (ThreadPoolGroup)o;
    if (!other.canEqual(this)) return false;
    Object this$name = getName(); Object other$name = other.getName(); if (this$name == null ? other$name != null : !this$name.equals(other$name)) return false; 
    Object this$isUserThread = getIsUserThread(); Object other$isUserThread = other.getIsUserThread(); if (this$isUserThread == null ? other$isUserThread != null : !this$isUserThread.equals(other$isUserThread)) return false; 
    if (getThreadsNum() != other.getThreadsNum()) return false; 
    if (getSize() != other.getSize()) return false; 
    if (getBlockNum() != other.getBlockNum()) return false; 
    if (getExecNum() != other.getExecNum()) return false; 
    Object this$threadGroups = getThreadGroups(); Object other$threadGroups = other.getThreadGroups(); if (this$threadGroups == null ? other$threadGroups != null : !this$threadGroups.equals(other$threadGroups)) return false; 
    Object this$blockThreadGroups = getBlockThreadGroups(); Object other$blockThreadGroups = other.getBlockThreadGroups(); if (this$blockThreadGroups == null ? other$blockThreadGroups != null : !this$blockThreadGroups.equals(other$blockThreadGroups)) return false; 
    Object this$execThreadGroups = getExecThreadGroups(); Object other$execThreadGroups = other.getExecThreadGroups(); if (this$execThreadGroups == null ? other$execThreadGroups != null : !this$execThreadGroups.equals(other$execThreadGroups)) return false; return true;
  }

  /**
   * Checked against the other object in equals, so a subclass can refuse equality with this class.
   */
  public boolean canEqual(Object other) {
    return other instanceof ThreadPoolGroup;
  }

  /**
   * Hashes the same fields equals compares, so equal pools give equal hashes; the value changes
   * once a cache is filled.
   */
  public int hashCode() {
    int PRIME = 31;
    int result = 1;
    Object $name = getName(); result = result * PRIME + ($name == null ? 0 : $name.hashCode());
    Object $isUserThread = getIsUserThread(); result = result * PRIME + ($isUserThread == null ? 0 : $isUserThread.hashCode());
    result = result * PRIME + getThreadsNum();
    result = result * PRIME + getSize();
    result = result * PRIME + getBlockNum();
    result = result * PRIME + getExecNum();
    Object $threadGroups = getThreadGroups(); result = result * PRIME + ($threadGroups == null ? 0 : $threadGroups.hashCode());
    Object $blockThreadGroups = getBlockThreadGroups(); result = result * PRIME + ($blockThreadGroups == null ? 0 : $blockThreadGroups.hashCode());
    Object $execThreadGroups = getExecThreadGroups(); result = result * PRIME + ($execThreadGroups == null ? 0 : $execThreadGroups.hashCode());
    return result;
  }

  /**
   * One merged entry: the frames shared at the top and bottom of its stacks, one private middle
   * per member group, and the totals and locks of all members. It is an inner class filled in only
   * by parseMergedThreadGroups.
   */
  private class MergedThreadGroup
  {
    private int threadsNum = 0;
    private java.lang.Thread.State state = null;
    /**
     * Set only when partners were merged; an unmatched group leaves it false.
     */
    private Boolean isUserThread = false;
    private List<String> locks = new ArrayList<String>();
    private List<String> waitingLocks = new ArrayList<String>();
    private ArrayList<String> publicStackTraceTop = new ArrayList<String>();
    private ArrayList<String> publicStackTraceBottom = new ArrayList<String>();
    /**
     * Middles and their thread counts are parallel lists: the entry at index i of each describes
     * the same member group.
     */
    private ArrayList<ArrayList<String>> privateStackTraces = new ArrayList<ArrayList<String>>();
    private ArrayList<Integer> privateStackTraceNums = new ArrayList<Integer>();

    /**
     * Prints the thread total and state, then any waited and held locks, the shared top frames,
     * each private middle with its thread count, and the shared bottom frames.
     */
    public String toString()
    {
      StringBuffer sb = new StringBuffer();
      sb.append(this.threadsNum);
      sb.append(" threads at (state = ");
      sb.append(this.state);
      if (this.waitingLocks.size() > 0) {
        sb.append(",\nlocks_waiting = [");
        for (String lock : this.waitingLocks) { sb.append(lock); sb.append(", "); }
        // Two characters are deleted to drop the ", " that follows the last lock before the
        // bracket closes.
        sb.deleteCharAt(sb.length() - 1); sb.deleteCharAt(sb.length() - 1); sb.append("]");
      }
      if (this.locks.size() > 0) {
        sb.append(",\nlocks_locked = [");
        for (String lock : this.locks) { sb.append(lock); sb.append(", "); }
        sb.deleteCharAt(sb.length() - 1); sb.deleteCharAt(sb.length() - 1); sb.append("]");
      }
      sb.append(") :\n");
      for (String str : this.publicStackTraceTop) {
        sb.append(str); sb.append("\n"); }
      // Only merged entries have middles; an unmatched group prints its whole stack in the top
      // section.
      if (this.privateStackTraces.size() > 0) {
        sb.append("------------------------------------ " + this.privateStackTraces.size() + " different thread groups, start ------------------------------------\n");
        int i = 0;
        for (ArrayList<String> pst : this.privateStackTraces) {
          sb.append(this.privateStackTraceNums.get(i) + " threads at:\n");
          for (String str : pst) { sb.append(str); sb.append("\n"); }
          i++;
        }
        sb.append("------------------------------------- " + this.privateStackTraces.size() + " different thread groups, end -------------------------------------\n");
      }
      for (String str : this.publicStackTraceBottom) { sb.append(str); sb.append("\n"); }
      return sb.toString();
    }
    public int getThreadsNum() {
      return this.threadsNum; } 
    public java.lang.Thread.State getState() { return this.state; } 
    public Boolean getIsUserThread() { return this.isUserThread; } 
    public List<String> getLocks() { return this.locks; } 
    public List<String> getWaitingLocks() { return this.waitingLocks; } 
    public ArrayList<String> getPublicStackTraceTop() { return this.publicStackTraceTop; } 
    public ArrayList<String> getPublicStackTraceBottom() { return this.publicStackTraceBottom; } 
    public ArrayList<ArrayList<String>> getPrivateStackTraces() { return this.privateStackTraces; } 
    public ArrayList<Integer> getPrivateStackTraceNums() { return this.privateStackTraceNums; } 
    public void setThreadsNum(int threadsNum) { this.threadsNum = threadsNum; } 
    public void setState(java.lang.Thread.State state) { this.state = state; } 
    public void setIsUserThread(Boolean isUserThread) { this.isUserThread = isUserThread; } 
    public void setLocks(List<String> locks) { this.locks = locks; } 
    public void setWaitingLocks(List<String> waitingLocks) { this.waitingLocks = waitingLocks; } 
    public void setPublicStackTraceTop(ArrayList<String> publicStackTraceTop) { this.publicStackTraceTop = publicStackTraceTop; } 
    public void setPublicStackTraceBottom(ArrayList<String> publicStackTraceBottom) { this.publicStackTraceBottom = publicStackTraceBottom; } 
    public void setPrivateStackTraces(ArrayList<ArrayList<String>> privateStackTraces) { this.privateStackTraces = privateStackTraces; } 
    public void setPrivateStackTraceNums(ArrayList<Integer> privateStackTraceNums) { this.privateStackTraceNums = privateStackTraceNums; }

    /**
     * Compares every field, with nulls treated as equal only to nulls, and checks canEqual both
     * ways for symmetry.
     */
    public boolean equals(Object o)
    {
      if (o == this) return true;
      if (!(o instanceof MergedThreadGroup)) return false;
      MergedThreadGroup other = (MergedThreadGroup)o;
      if (!other.canEqual(this)) return false;
      if (getThreadsNum() != other.getThreadsNum()) return false;
      Object this$state = getState(); Object other$state = other.getState(); if (this$state == null ? other$state != null : !this$state.equals(other$state)) return false; 
      Object this$isUserThread = getIsUserThread(); Object other$isUserThread = other.getIsUserThread(); if (this$isUserThread == null ? other$isUserThread != null : !this$isUserThread.equals(other$isUserThread)) return false; 
      Object this$locks = getLocks(); Object other$locks = other.getLocks(); if (this$locks == null ? other$locks != null : !this$locks.equals(other$locks)) return false; 
      Object this$waitingLocks = getWaitingLocks(); Object other$waitingLocks = other.getWaitingLocks(); if (this$waitingLocks == null ? other$waitingLocks != null : !this$waitingLocks.equals(other$waitingLocks)) return false; 
      Object this$publicStackTraceTop = getPublicStackTraceTop(); Object other$publicStackTraceTop = other.getPublicStackTraceTop(); if (this$publicStackTraceTop == null ? other$publicStackTraceTop != null : !this$publicStackTraceTop.equals(other$publicStackTraceTop)) return false; 
      Object this$publicStackTraceBottom = getPublicStackTraceBottom(); Object other$publicStackTraceBottom = other.getPublicStackTraceBottom(); if (this$publicStackTraceBottom == null ? other$publicStackTraceBottom != null : !this$publicStackTraceBottom.equals(other$publicStackTraceBottom)) return false; 
      Object this$privateStackTraces = getPrivateStackTraces(); Object other$privateStackTraces = other.getPrivateStackTraces(); if (this$privateStackTraces == null ? other$privateStackTraces != null : !this$privateStackTraces.equals(other$privateStackTraces)) return false; 
      Object this$privateStackTraceNums = getPrivateStackTraceNums(); Object other$privateStackTraceNums = other.getPrivateStackTraceNums(); if (this$privateStackTraceNums == null ? other$privateStackTraceNums != null : !this$privateStackTraceNums.equals(other$privateStackTraceNums)) return false; return true;
    }

    public boolean canEqual(Object other) {
      return other instanceof MergedThreadGroup;
    }

    /**
     * Combines the same fields as equals with the usual multiply-by-31 scheme.
     */
    public int hashCode() {
      int PRIME = 31;
      int result = 1;
      result = result * PRIME + getThreadsNum();
      Object $state = getState(); result = result * PRIME + ($state == null ? 0 : $state.hashCode());
      Object $isUserThread = getIsUserThread(); result = result * PRIME + ($isUserThread == null ? 0 : $isUserThread.hashCode());
      Object $locks = getLocks(); result = result * PRIME + ($locks == null ? 0 : $locks.hashCode());
      Object $waitingLocks = getWaitingLocks(); result = result * PRIME + ($waitingLocks == null ? 0 : $waitingLocks.hashCode());
      Object $publicStackTraceTop = getPublicStackTraceTop(); result = result * PRIME + ($publicStackTraceTop == null ? 0 : $publicStackTraceTop.hashCode());
      Object $publicStackTraceBottom = getPublicStackTraceBottom(); result = result * PRIME + ($publicStackTraceBottom == null ? 0 : $publicStackTraceBottom.hashCode());
      Object $privateStackTraces = getPrivateStackTraces(); result = result * PRIME + ($privateStackTraces == null ? 0 : $privateStackTraces.hashCode());
      Object $privateStackTraceNums = getPrivateStackTraceNums(); result = result * PRIME + ($privateStackTraceNums == null ? 0 : $privateStackTraceNums.hashCode()); return result;
    }
  }
}
