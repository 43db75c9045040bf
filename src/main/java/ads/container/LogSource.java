package ads.container;

/**
 * Names where a log entry comes from.
 */
public class LogSource {
    private final String name;

    public LogSource(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
