/*
 * Static logger that writes timestamped, thread-tagged messages to standard output, standard error
 * or daily log files. logLevel and logMethod are bit masks tested with AND, so levels and targets
 * combine freely. The public methods build a prefix and hand the text to print or printError,
 * which hold the class lock while writing. markTime and getInterval work as a pair to measure
 * elapsed time through a shared concurrent map.
 */
package util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Log {
    ///////////////////////////////////////////////////////////////////////////
    // Public Constant
    ///////////////////////////////////////////////////////////////////////////
	// Public Const Field
    public static final int LOG_LEVEL_NONE = 0;
	/**
	 * Each level is a separate bit, so a mask such as INFO | ERROR (5) enables exactly those two
	 * levels.
	 */
	public static final int LOG_LEVEL_INFO = 1;
    public static final int LOG_LEVEL_WARNING = 2;
    public static final int LOG_LEVEL_ERROR = 4;
    public static final int LOG_LEVEL_DEBUG = 8;
	/**
	 * Output targets are bits as well; a value of 3 writes to both the console and a file.
	 */
	public static final int LOG_METHOD_CONSOLE = 1;
    public static final int LOG_METHOD_FILE = 2;

   
    ///////////////////////////////////////////////////////////////////////////
    // Private Field
    ///////////////////////////////////////////////////////////////////////////

    private static int logLevel;
    private static int logMethod;
    /**
     * When true, error output goes through print to standard output and the SystemOut file instead
     * of the error streams.
     */
    private static boolean redirectError;
    private static boolean logTime;
    private static SimpleDateFormat sdf;
    /**
     * Start times in nanoseconds, keyed by the IDs that markTime returns.
     */
    private static Map<String, Long> markTimeMap;


    ///////////////////////////////////////////////////////////////////////////
    // Static Initializer
    ///////////////////////////////////////////////////////////////////////////
    static {
    	// The default mask is 15, which enables every level.
    	logLevel = LOG_LEVEL_INFO | LOG_LEVEL_WARNING | LOG_LEVEL_ERROR | LOG_LEVEL_DEBUG;
    	logMethod = LOG_METHOD_CONSOLE;
    	redirectError = true;
    	logTime = true;
    	sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    	markTimeMap = new ConcurrentHashMap<String, Long>();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Public Static Method
    ///////////////////////////////////////////////////////////////////////////   
	public static void debug(Object value) {
		if ((logLevel & LOG_LEVEL_DEBUG) > 0) {
			print(getPrefix() + "D: " + value + "\r\n");
		}
	}

	public static void error(Object value) {
		if ((logLevel & LOG_LEVEL_ERROR) > 0) {
			// A Throwable is logged as its full stack trace; printStackTrace already ends its
			// lines, so no extra line break is added.
			if (value instanceof Throwable) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				((Throwable)value).printStackTrace(pw);				
				printError(getPrefix() + "E: " + sw);
			} else {
				printError(getPrefix() + "E: " + value + "\r\n");
			}
		}
	}

	public static String formatHashCode(Integer hashCode) {
		if (hashCode == null) {
			return "";
		}
		return Util.padLeft(Integer.toHexString(hashCode), 8, '0');
	}

	public static String getClassNamePrefix() {
        // Index 0 is this method and index 1 its caller, whose simple class name is returned in
        // brackets.
        StackTraceElement element = new Throwable().getStackTrace()[1];
        String name = element.getClassName();
        int index = name.lastIndexOf(".");
        if (index != -1) {
            name = name.substring(index + 1);
        }
        return "[" + name + "]";
	}

	public static String getInterval(String markTimeID) {
    	if (!markTimeMap.containsKey(markTimeID)) {
    		return null;
    	}
    	long beginTime = markTimeMap.get(markTimeID).longValue();
    	// Removing the entry means each ID yields one interval; a second call with the same ID
    	// returns null.
    	markTimeMap.remove(markTimeID);
    	long interval = System.nanoTime() - beginTime;

    	// Converts nanoseconds to milliseconds; for example, 2,500,000 ns gives "2.5 ms".
    	return (interval / 1000000.0) + " ms";
	}

	public static int getLogLevel() {
		return logLevel;
	}

	public static void info(Object value) {
		if ((logLevel & LOG_LEVEL_INFO) > 0) {
			print(getPrefix() + "I: " + value + "\r\n");
		}
	}

	public static boolean isRedirectError() {
		return redirectError;
	}

	public static void logMethod() {
		logMethod(null);
	}

	public static void logMethod(Integer hashCode) {
		// 找到实际调用logMethod的方法, 跳过logMethod在调用栈中的位置
		Throwable t = new Throwable();
		StackTraceElement[] elements = t.getStackTrace();
		StackTraceElement element;
		// When reached through logMethod(), frame 1 is that overload inside Log, so frame 2 is the
		// real caller.
		if (Log.class.getName().equals(elements[1].getClassName())) {
			element = elements[2];
		} else {
			element = elements[1];
		}

		String name = element.getClassName();
		int index = name.lastIndexOf(".");
		if (index != -1) {
			name = name.substring(index + 1);
		}

		// Logs at INFO level, so nothing is written when INFO is masked off.
		info("[" + name + (hashCode == null ? "" : "(" + formatHashCode(hashCode) + ")") + "]" + element.getMethodName());
	}

	public static void logParameter(String name, Object value) {
		info(name + "=" + value);
	}

	public static String markTime() {
		//获取唯一编号
		String markTimeID = Util.getGUID();
		//添加起始时间
		markTimeMap.put(markTimeID, System.nanoTime());
		//返回编号
		return markTimeID;
	}

	public static void setLogLevel(int logLevel) {
		Log.logLevel = logLevel;
	}

	public static void setLogMethod(int logMethod) {
		Log.logMethod = logMethod;
	}

	public static void setLogTime(boolean logTime) {
		Log.logTime = logTime;
	}

	public static void setRedirectError(boolean redirectError) {
		Log.redirectError = redirectError;
	}

	public static void warning(Object value) {
		if ((logLevel & LOG_LEVEL_WARNING) > 0) {
			print(getPrefix() + "W: " + value + "\r\n");
		}
	}


    ///////////////////////////////////////////////////////////////////////////
    // Private Static Method
    ///////////////////////////////////////////////////////////////////////////
	private static String getCurrentThreadNo() {
		// A thread is identified by the hex of its Thread object's hashCode, passed to
		// Util.padLeft with width 8 and '0'.
		return Util.padLeft(Integer.toHexString(Thread.currentThread().hashCode()), 8, '0');
	}

	/**
	 * Synchronized because the shared SimpleDateFormat is not safe for concurrent use.
	 */
	private static synchronized String getCurrentTime() {
		return sdf.format(new Date());
	}

	private static String getPrefix() {
		String time = "";
		if (logTime) {
			time = getCurrentTime() + " ";
		}
		return time + getCurrentThreadNo() + " ";
	}

	/**
	 * Synchronized so that messages from different threads are not interleaved. printError holds the
	 * same class lock and re-enters here.
	 */
	private static synchronized void print(Object value) {
		if (value == null) {
			return;
		}

		if ((logMethod & LOG_METHOD_CONSOLE) > 0) {
			System.out.print(value);
		}

        if ((logMethod & LOG_METHOD_FILE) > 0) {
        	Util.appendText("SystemOut_" + Util.getCurrentDate("yyyy-MM-dd") + ".log", value.toString());
        }
	}

	private static synchronized void printError(Object value) {
		// Redirection is checked before the null test; print performs its own null check.
		if (redirectError) {
			print(value);
			return;
		}

		if (value == null) {
			return;
		}

		if ((logMethod & LOG_METHOD_CONSOLE) > 0) {
			System.err.print(value);
		}

		if ((logMethod & LOG_METHOD_FILE) > 0) {
			Util.appendText("SystemErr_" + Util.getCurrentDate("yyyy-MM-dd") + ".log", value.toString());
		}
	}
}
