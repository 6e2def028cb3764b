/*
 * Holds one thread parsed from a stack dump: its id, name, state, stack lines, held and awaited
 * locks, a starting number and a user-thread flag. Lombok's @Data generates the accessors, equals
 * and hashCode. setStatus turns a status string into a java.lang.Thread.State.
 */
package zalleren.perfAnalysis.stack.data;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Thread {
	private int id;
	private String name;
	private java.lang.Thread.State state;
	private ArrayList<String> stackTrace;
	private List<String> locks;
	private List<String> waitingLocks;
	private int beginNO;
	private Boolean isUserThread;

	/**
	 * Sets id and beginNO to -1 and starts with empty lists, so callers can append frames and
	 * locks without null checks.
	 */
	public Thread() {
		this.id = -1;
		this.stackTrace = new ArrayList<>();
		locks = new ArrayList<>();
		waitingLocks = new ArrayList<>();
		beginNO = -1;
		isUserThread = false;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("id=");
		sb.append(id);
		sb.append(" name=");
		sb.append(name);
		sb.append(" status=");
		sb.append(state);
		sb.append(" stackTrace=");
		sb.append(stackTrace);

		return sb.toString();
	}

	public void setStatus(String status) {
		// Removing whitespace lets exact state names match even when padded.
		status = status.replaceAll("\\s", "");
		if (status.equals("WAITING")) {
			state = java.lang.Thread.State.WAITING;
			return;
		} else if (status.equals("TIMED_WAITING")) {
			state = java.lang.Thread.State.TIMED_WAITING;
			return;
		} else if (status.equals("RUNNABLE")) {
			state = java.lang.Thread.State.RUNNABLE;
		} else if (status.equals("BLOCKED")) {
			state = java.lang.Thread.State.BLOCKED;
			return;
		}

		// Otherwise the lowercased text is matched against dump phrases. For example, "in
		// Object.wait()" becomes "inobject.wait()" and maps to WAITING. Unmatched text becomes
		// TERMINATED.
		status = status.toLowerCase();
		if (status.matches(".*(object\\.wait|waitingoncondition).*")) {
			state = java.lang.Thread.State.WAITING;
		} else if (status.matches(".*runnable.*")) {
			state = java.lang.Thread.State.RUNNABLE;
			return;
		} else if (status.matches(".*wait.*monitorentry.*")) {
			state = java.lang.Thread.State.BLOCKED;
			return;
		} else if (status.matches(".*waitingonondition.*")) {
			state = java.lang.Thread.State.TIMED_WAITING;
			return;
		} else {
			state = java.lang.Thread.State.TERMINATED;
		}
	}

	/**
	 * Lombok's generated equals calls this, so any Thread instance counts as comparable.
	 */
	public boolean canEqual(Object other) {
		return other instanceof Thread;
	}

}
