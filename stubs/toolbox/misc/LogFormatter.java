// Stand-in for LogFormatter of the outside "toolbox" library, which no package registry serves:
// only the member this project calls, handing out the JDK's own logger named after the class.
package toolbox.misc;

import java.util.logging.Logger;

public class LogFormatter {
	public static Logger getLogger(Class<?> clazz) {
		return Logger.getLogger(clazz.getName());
	}
}
