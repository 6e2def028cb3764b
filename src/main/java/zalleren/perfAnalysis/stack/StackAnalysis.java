/*
 * Captures JVM thread dumps, either by running jstack on a resolved pid several times with a pause
 * between, or by reading dump files from a comma list. Each dump is parsed into a Stack. analysis
 * drives the run: fetchStacks fills stacks in order and saves summaries, plus raw dumps in jstack
 * mode, and then one report per snapshot lists user-thread groups with blocked or running threads.
 * getPrefix names the output, so jstack snapshot i writes i.stack, i.summary and i.report, while
 * input x.stack writes x.stack.summary and x.stack.report.
 */
package zalleren.perfAnalysis.stack;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.PosixParser;

import zalleren.perfAnalysis.data.Pid;
import zalleren.perfAnalysis.stack.data.BlockThreadPoolGroup;
import zalleren.perfAnalysis.stack.data.ExecThreadPoolGroup;
import zalleren.perfAnalysis.stack.data.Stack;

import toolbox.misc.LogFormatter;

public class StackAnalysis {
	private static final Logger logger = LogFormatter.getLogger(StackAnalysis.class);

	private Pid pid = null;
	/**
	 * Number of snapshots; in file mode it is the file count.
	 */
	private int num = -1;
	/**
	 * Seconds to sleep between snapshots; zero or less means no pause.
	 */
	private int interval = -1;
	private boolean stackFromFile = false;
	private ArrayList<String> fileNames = null;

	/**
	 * Parsed snapshots in capture order; index i matches fileNames index i in file mode and the
	 * prefix i otherwise.
	 */
	private List<Stack> stacks = new ArrayList<Stack>();

	private final static int DEFAULT_INTERVAL = 3;
	private final static int DEFAULT_NUM = 1;

	public StackAnalysis(Pid pid) {
		this(pid, DEFAULT_NUM, DEFAULT_INTERVAL);
	}

	public StackAnalysis(Pid pid, int num) {
		this(pid, num, DEFAULT_INTERVAL);
	}

	public StackAnalysis(Pid pid, int num, int interval) {
		this.pid = pid;
		this.num = num;
		this.interval = interval;
	}

	/**
	 * File mode sets no pid and leaves interval at -1, so files are read back to back; each entry
	 * is used as a path as it stands, spaces included.
	 */
	public StackAnalysis(String rawFiles) {
		this.stackFromFile = true;
		this.fileNames = new ArrayList<String>();
		for (String file : rawFiles.split(",")) {// s1.stack,s2.stack
			this.fileNames.add(file);
		}
		this.num = this.fileNames.size();
	}

	/**
	 * i selects the file in file mode and is ignored for jstack; the Stack is parsed before it is
	 * added, so stacks holds only parsed snapshots.
	 */
	public void fetchRawStack(int i) throws Exception {
		Stack stack = new Stack();

		List<String> rawData;
		if (stackFromFile) {
			rawData = fetchStackDataFromFile(i);
		} else {
			rawData = fetchStackDataFromCmd();
		}
		stack.setRawData(rawData);
		stack.parse();
		stacks.add(stack);
	}

	private List<String> fetchStackDataFromFile(int i) throws Exception {
		ArrayList<String> rawData = new ArrayList<String>();
		BufferedReader br = new BufferedReader(new FileReader(fileNames.get(i)));
		String line;
		while ((line = br.readLine()) != null) {
			rawData.add(line);
		}
		br.close();
		return rawData;
	}

	private List<String> fetchStackDataFromCmd() throws Exception {
		// The pid is resolved again for every snapshot, so a pattern search reruns pgrep each
		// time; any negative code (-1, -2 or -3) aborts with a bare Exception.
		int p = pid.getPid();
		if (p < 0) {
			throw new Exception();
		}
		String cmd = "jstack " + p;

		logger.info("fetchStackDataFromCmd.cmd=" + cmd);

		Process pro = Runtime.getRuntime().exec(cmd);
		ArrayList<String> rawData = new ArrayList<String>();
		BufferedReader input = new BufferedReader(new InputStreamReader(
				pro.getInputStream()));// 正常命令行输出
		BufferedReader error = new BufferedReader(new InputStreamReader(
				pro.getErrorStream()));// 错误命令行输出
		String s = null;
		// Stdout is read to its end before stderr is drained, and error lines are only logged, so
		// a jstack that fails yields an empty or partial list rather than an exception.
		while ((s = input.readLine()) != null) {
			rawData.add(s);
		}
		while ((s = error.readLine()) != null) {
			logger.info(s);
		}
		return rawData;
	}

	private void saveStacks() throws Exception {
		PrintWriter writer = null;
		for (int i = 0; i < stacks.size(); i++) {// 得从0开始，是从0计数的
			writer = new PrintWriter(getPrefix(i) + ".summary", "UTF-8");
			writer.println(stacks.get(i).toSummary());
			writer.close();
		}

		// File mode stops here: the input files are not rewritten and only .summary files are
		// produced.
		if (stackFromFile) {
			return;
		}

		for (int i = 0; i < stacks.size(); i++) {
			// Raw dumps go to 0.stack, 1.stack and so on in the working directory, replacing files
			// of earlier runs.
			writer = new PrintWriter(i + ".stack", "UTF-8");
			for (String line : stacks.get(i).getRawData()) {
				writer.println(line);
			}
			writer.close();
		}
	}

	public void fetchStacks() throws Exception {
		int i = 0;
		// A do-while, so one snapshot is taken even when num is zero or negative. The sleep falls
		// only between snapshots: num 2 and interval 3 give fetch 0, a 3 s sleep, fetch 1, then
		// the break, so num - 1 pauses in all.
		do {
			fetchRawStack(i);
			i++;
			if (i >= num) {
				break;
			}
			if (interval > 0) {
				Thread.sleep(1000L * interval);
			}
		} while (true);

		// Nothing is written until every snapshot is captured, so an exception mid-run saves no
		// file for that run.
		saveStacks();
	}

	public void analysis() throws Exception {
		fetchStacks();

		// Fixed to true; it is only passed on to the group formatters, while the filters below
		// already drop groups that are not user threads.
		boolean onlyShowsUserThread = true;

		PrintWriter writer;
		for (int i = 0; i < stacks.size(); i++) {
			writer = new PrintWriter(this.getPrefix(i) + ".report", "UTF-8");
			writer.println("ATTENTION:\n"
					+ "threads at \"TIME_WAITING\" for \"future task\" are considered as \"BLOCK\"\n"
					+ "user thread means stackTrace contains \"zalleren\"\n");

			writer.println("only shows user thread = " + onlyShowsUserThread);
			writer.println("-----------------------------------------------------------------------------------------------\n");
			writer.println("BLOCK threads groups:\n");
			saveBlockSlow(writer, i, onlyShowsUserThread);
			writer.println("\n-----------------------------------------------------------------------------------------------\n");
			writer.println("\nRUNNABLE threads groups:\n");
			saveExecSlow(writer, i, onlyShowsUserThread);
			writer.close();
		}
	}

	private void saveBlockSlow(PrintWriter writer, int i,
			boolean onlyShowsUserThread) {
		Stack stack = stacks.get(i);
		for (BlockThreadPoolGroup btpg : stack.getBlockThreadPoolGroups()) {
			// Only user-thread groups with at least one blocked thread are printed.
			if (btpg.getIsUserThread() && btpg.getBlockNum() != 0) {
				writer.println(btpg.toBlockString2(onlyShowsUserThread));
			}
		}
	}

	private void saveExecSlow(PrintWriter writer, int i,
			boolean onlyShowsUserThread) {
		Stack stack = stacks.get(i);
		for (ExecThreadPoolGroup etpg : stack.getExecThreadPoolGroups()) {
			// Only user-thread groups with at least one running thread are printed.
			if (etpg.getIsUserThread() && etpg.getExecNum() != 0) {
				writer.println(etpg.toExecString2(onlyShowsUserThread));
			}
		}
	}

	private String getPrefix(int i) {
		if (stackFromFile) {
			return fileNames.get(i);
		} else {
			return Integer.toString(i);
		}
	}

	// ${jdk}/bin/jstack ${pid}
	public static void main(String[] args) throws Exception {
		Options options = new Options();
		options.addOption("h", false, "print this message");
		options.addOption("p", true, "pid");
		options.addOption("r", true,
				"regexp of command, invalid when using \"pid\"");
		options.addOption("d", true,
				"path of process, invalid when using \"r\"");
		options.addOption("n", true, "number of stacks");
		options.addOption("t", true,
				"time (seconds) between stacks, valid when using \"t\"");
		options.addOption("f", true,
				"files (join files with comma) to read stacks, will ignore \"p\", \"r\" and so on");

		PosixParser parser = new PosixParser();
		CommandLine cmd = parser.parse(options, args);

		// Prints help and exits with -1 when -h is given or none of -p, -r and -f is present.
		if (cmd.hasOption("h")
				|| (!cmd.hasOption("p") && !cmd.hasOption("r") && !cmd
						.hasOption("f"))) {
			HelpFormatter formatter = new HelpFormatter();
			formatter.printHelp("stackAnalysis", options);
			System.exit(-1);
		}

		StackAnalysis stackAnalysis = null;
		// -f takes precedence over every other option.
		if (cmd.hasOption("f")) {
			String f = cmd.getOptionValue("f");
			stackAnalysis = new StackAnalysis(f);
		} else {
			int num = DEFAULT_NUM;
			// The default pause here is 1 second, not DEFAULT_INTERVAL, and -t is read only
			// together with -n.
			int interval = 1;

			if (cmd.hasOption("n")) {
				num = Integer.parseInt(cmd.getOptionValue("n"));
				if (cmd.hasOption("t")) {
					interval = Integer.parseInt(cmd.getOptionValue("t"));
				}
			}

			Pid pid;
			// -p takes precedence over -r; -d is read only with -r.
			if (cmd.hasOption("p")) {
				pid = new Pid(Integer.parseInt(cmd.getOptionValue("p")));
			} else if (cmd.hasOption("r")) {
				String reg = cmd.getOptionValue("r");
				String path = null;
				if (cmd.hasOption("d")) {
					path = cmd.getOptionValue("d");
				}
				pid = new Pid(reg, path);
			} else {
				pid = new Pid();
			}

			stackAnalysis = new StackAnalysis(pid, num, interval);
		}
		stackAnalysis.analysis();
	}

	/**
	 * @return the pid
	 */
	public Pid getPid() {
		return pid;
	}

	/**
	 * @return the num
	 */
	public int getNum() {
		return num;
	}

	/**
	 * @return the interval
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * @return the stackFromFile
	 */
	public boolean isStackFromFile() {
		return stackFromFile;
	}

	/**
	 * @return the fileNames
	 */
	public ArrayList<String> getFileNames() {
		return fileNames;
	}

	/**
	 * @return the stacks
	 */
	public List<Stack> getStacks() {
		return stacks;
	}

	/**
	 * @param pid the pid to set
	 */
	public void setPid(Pid pid) {
		this.pid = pid;
	}

	/**
	 * @param num the num to set
	 */
	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * @param interval the interval to set
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * @param stackFromFile the stackFromFile to set
	 */
	public void setStackFromFile(boolean stackFromFile) {
		this.stackFromFile = stackFromFile;
	}

	/**
	 * @param fileNames the fileNames to set
	 */
	public void setFileNames(ArrayList<String> fileNames) {
		this.fileNames = fileNames;
	}

	/**
	 * @param stacks the stacks to set
	 */
	public void setStacks(List<Stack> stacks) {
		this.stacks = stacks;
	}

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof StackAnalysis)) return false;
        StackAnalysis other = (StackAnalysis) o;
        // canEqual lets a subclass that overrides it refuse equality, which keeps equals
        // symmetric.
        if (!other.canEqual(this)) return false;
        Object this$pid = getPid();
        Object other$pid = other.getPid();
        if (this$pid == null ? other$pid != null : !this$pid.equals(other$pid)) return false;
        if (getNum() != other.getNum()) return false;
        if (getInterval() != other.getInterval()) return false;
        if (isStackFromFile() != other.isStackFromFile()) return false;
        Object this$fileNames = getFileNames();
        Object other$fileNames = other.getFileNames();
        if (this$fileNames == null ? other$fileNames != null : !this$fileNames.equals(other$fileNames)) return false;
        // stacks takes part in equality and hashing, so both change as snapshots are added; an
        // instance should not sit in a hash-based collection while it fetches.
        Object this$stacks = getStacks();
        Object other$stacks = other.getStacks();
        return !(this$stacks == null ? other$stacks != null : !this$stacks.equals(other$stacks));
    }

    public boolean canEqual(Object other) {
        return other instanceof StackAnalysis;
    }

    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        Object $pid = getPid();
        result = result * PRIME + ($pid == null ? 0 : $pid.hashCode());
        result = result * PRIME + getNum();
        result = result * PRIME + getInterval();
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = result * PRIME + (isStackFromFile() ? 1231 : 1237);
        Object $fileNames = getFileNames();
        result = result * PRIME + ($fileNames == null ? 0 : $fileNames.hashCode());
        Object $stacks = getStacks();
        result = result * PRIME + ($stacks == null ? 0 : $stacks.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "StackAnalysis(pid=" + getPid() + ", num=" + getNum() + ", interval=" + getInterval() + ", stackFromFile=" + isStackFromFile() + ", fileNames=" + getFileNames() + ", stacks=" + getStacks() + ")";
    }

}
