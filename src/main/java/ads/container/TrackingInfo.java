package ads.container;

/**
 * The tracking link the app was installed through. The app passes none to AdColony, so it is
 * empty.
 */
public class TrackingInfo {
    public String getUrl() {
        return "";
    }
}
