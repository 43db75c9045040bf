package ads.container;

/**
 * The ad unit modules AdColony keeps between sessions. This app caches none, so load finds
 * nothing.
 */
public class ModuleStore {
    public void load() {
    }
}
