package ads.container;

import android.util.Log;

/**
 * The log builder of the AdColony code. A message is built with append and written with log(level)
 * as a LogEntry; levels above AdSession.printLevel are not printed.
 */
public class Log2 {
    public static final int FATAL = -1;
    public static final int ERROR = 0;
    public static final int WARN = 1;
    public static final int INFO = 2;
    public static final int DEBUG = 3;

    public static final LogSource SOURCE = new LogSource("AdColony");

    public static class LogBuilder {
        private final StringBuilder message = new StringBuilder();

        public LogBuilder append(Object part) {
            message.append(part);
            return this;
        }

        public LogBuilder appendException(Throwable e) {
            message.append(e.toString());
            return this;
        }

        public void log(int level) {
            if (level > AdSession.printLevel) return;
            LogEntry entry = new LogEntry.LogEntryBuilder().withLevel(level).withSource(SOURCE)
                    .withMessage(message.toString()).build();
            Log.println(level <= ERROR ? Log.ERROR : level == WARN ? Log.WARN : level == INFO ? Log.INFO : Log.DEBUG,
                    SOURCE.getName(), entry.toString());
        }
    }
}
