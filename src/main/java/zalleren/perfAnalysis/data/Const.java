package zalleren.perfAnalysis.data;

/**
 * some basic const
 *
 */
public class Const {
	/**
	 * flag used to recognize user threads
	 */
	public static final String USER_THREAD_FLAG = "netease";
}
