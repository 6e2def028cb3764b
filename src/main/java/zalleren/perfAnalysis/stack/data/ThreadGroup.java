/*
 * Groups threads that share an identical stack trace and state, so that a thread dump can be
 * summarised one group at a time. The constructor builds a group from one thread, and addThread
 * accepts more threads only on an exact match. Each thread that joins has its lock names merged in
 * and updates the counters. compareTo sets the display order of groups, and toString prints one
 * group's summary.
 */
package zalleren.perfAnalysis.stack.data;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ThreadGroup implements Comparable<ThreadGroup> {
	/**
	 * A frame that contains this marker counts as private code, and every other frame counts as
	 * public.
	 */
	private static final String USER_THREAD_FLAG = "netease";// 内部代码标识

	private ArrayList<String> publicStackTrace;
	private ArrayList<String> privateStackTrace;
	private ArrayList<Integer> publicPositions;
	private ArrayList<Integer> privatePositions;

	private String name;
	private int size;
	private int blockNum;
	private int execNum;
	private ArrayList<String> stackTrace;
	private ArrayList<Thread> threads;
	private List<String> locks;
	private List<String> waitingLocks;
	private Boolean isUserThread;
	private java.lang.Thread.State state;

	ThreadGroup(Thread thread) {
		super();
		publicPositions = new ArrayList<Integer>();
		privatePositions = new ArrayList<Integer>();
		publicStackTrace = null;
		privateStackTrace = null;
		size = 0;
		blockNum = 0;
		execNum = 0;
		stackTrace = new ArrayList<String>();
		threads = new ArrayList<Thread>();
		locks = new ArrayList<String>();
		waitingLocks = new ArrayList<String>();
		isUserThread = false;

		// This must run before the split below, because the split reads the trace through
		// getStackTrace().
		stackTrace = thread.getStackTrace();
		publicAndPrivateStackTrace(thread);
		state = thread.getState();
		// A run of trailing digits becomes "*", so "worker-12" becomes "worker-*" and numbered
		// threads from one pool share a name.
		name = thread.getName().replaceAll("\\d+$", "*");
		isUserThread = thread.getIsUserThread();

		threads.add(thread);
		mergeLocks(thread);
		updateNums(thread);
	}

	private void publicAndPrivateStackTrace(Thread thread) {
		publicStackTrace = new ArrayList<String>();
		privateStackTrace = new ArrayList<String>();

		int i = 0;
		for (String frame : getStackTrace()) {
			if (frame.indexOf(USER_THREAD_FLAG) >= 0) {
				privateStackTrace.add(frame);
				privatePositions.add(i);
			} else {
				publicStackTrace.add(frame);
				publicPositions.add(i);
			}
			i++;
		}
	}

	public boolean addThread(Thread thread) {
		// List equality compares the traces element by element, so a group only ever holds threads
		// with an identical trace and the same state.
		if (thread.getStackTrace().equals(stackTrace) && thread.getState().equals(state)) {
			threads.add(thread);
			mergeLocks(thread);
			updateNums(thread);
			return true;
		}
		return false;
	}

	private void updateNums(Thread thread) {
		size++;
		// Every thread counts toward size, but only BLOCKED and RUNNABLE threads add to the other
		// two counters.
		if (thread.getState().equals(java.lang.Thread.State.BLOCKED)) {
			blockNum++;
		} else if (thread.getState().equals(java.lang.Thread.State.RUNNABLE)) {
			execNum++;
		}
	}

	private void mergeLocks(Thread thread) {
		for (String lock : thread.getLocks()) {
			// Locks keep the order in which they were first seen, with no duplicates across all
			// merged threads.
			if (!locks.contains(lock)) {
				locks.add(lock);
			}
		}
		for (String lock : thread.getWaitingLocks()) {
			if (!waitingLocks.contains(lock)) {
				waitingLocks.add(lock);
			}
		}
	}

	/* override 方法 */

	public boolean canEqual(Object o) {
		return o instanceof ThreadGroup;
	}

	@Override
	public int compareTo(ThreadGroup tg) {
		// An ascending sort puts user-thread groups first, then larger groups, then deeper traces,
		// then the longer text, and no two groups compare as equal.
		if (!isUserThread && tg.getIsUserThread()) {
			return 1;
		} else if (isUserThread && !tg.getIsUserThread()) {
			return -1;
		} else if (tg.getSize() > size) {
			return 1;
		} else if (tg.getSize() < size) {
			return -1;
		} else if (tg.getStackTrace().size() > stackTrace.size()) {
			return 1;
		} else if (tg.getStackTrace().size() < stackTrace.size()) {
			return -1;
		} else if (toString().length() > tg.toString().length()) {
			return -1;
		} else {
			return 1;
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		/* 概要信息 */
		sb.append(size);
		sb.append(" threads at (state = ");
		sb.append(state);
		if (waitingLocks.size() > 0) {
			sb.append(",\nlocks_waiting = [");
			for (String lock : waitingLocks) {
				sb.append(lock);
				sb.append(", ");
			}
			// Removes the trailing ", " left by the loop, which the size check above guarantees
			// was appended at least once.
			sb.deleteCharAt(sb.length() - 1);
			sb.deleteCharAt(sb.length() - 1);
			sb.append("]");
		}
		if (locks.size() > 0) {
			sb.append(",\nlocks_locked = [");
			for (String lock : locks) {
				sb.append(lock);
				sb.append(", ");
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.deleteCharAt(sb.length() - 1);
			sb.append("]");
		}
		sb.append(") :\n");

		/* 堆栈信息 */
		for (String frame : stackTrace) {
			sb.append(frame);
			sb.append("\n");
		}

		return sb.toString();
	}
}
