/*
 * Holds one log record (a numeric level, a source and a message) and renders it as a single
 * timestamped line. Entries are assembled through the nested builder, which records the current
 * time when building if no timestamp is set. toString joins the timestamp, level name, source name
 * and message, so a level of 1 shows as "Warn".
 */
package ads.container;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogEntry
{
    public LogSource getSource()
    {
        return source;
    }

    /**
     * Maps levels -1 to 3 onto Fatal, Error, Warn, Info and Debug; any other value, such as 7,
     * yields "UNKNOWN LOG LEVEL".
     */
    public String getLevelName()
    {
        String levelName;
        switch(level)
        {
            case -1:
                levelName = "Fatal";
                break;
            case 0:
                levelName = "Error";
                break;
            case 1:
                levelName = "Warn";
                break;
            case 2:
                levelName = "Info";
                break;
            case 3:
                levelName = "Debug";
                break;
            default:
                levelName = "UNKNOWN LOG LEVEL";
        }

        return levelName;
    }

    public String getMessage()
    {
        return message;
    }

    public String getFormattedTimestamp()
    {
        // SimpleDateFormat is not thread-safe, so the shared static instance is locked while
        // formatting.
        synchronized(dateFormat)
        {
            return dateFormat.format(timestamp);
        }
    }

    @Override
    public String toString()
    {
        // Needs a source to have been set, because getName is called on it.
        return getFormattedTimestamp() + " " + getLevelName() + "/" + getSource().getName() + ": " + getMessage();
    }

    public LogEntry()
    {
    }

    int level;
    private LogSource source;
    String message;

    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss.SSSZ", Locale.US);

    private Date timestamp;

    public static class LogEntryBuilder
    {
        public LogEntryBuilder withLevel(int level)
        {
            entry.level = level;
            return this;
        }

        public LogEntryBuilder withSource(LogSource source)
        {
            entry.source = source;
            return this;
        }

        public LogEntryBuilder withMessage(String message)
        {
            entry.message = message;
            return this;
        }

        public LogEntry build()
        {
            // Only stamps the time when none is set. build returns the same entry object on each
            // call, so later with calls still change an entry that was already built.
            if(entry.timestamp == null)
                entry.timestamp = new Date(System.currentTimeMillis());
            return entry;
        }

        private final LogEntry entry;

        public LogEntryBuilder()
        {
            entry = new LogEntry();
        }
    }

}
