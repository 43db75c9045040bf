package app.mainthread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the shared debug flag and a handler
 * for posting work to the main thread.
 */
public class MainThreadHelper
{
    /**
     * Reference to the single intance
     */
    public static volatile MainThreadHelper instance;

    /**
     * Reference to the main thread handler
     */
    public Handler mainHandler;

    /**
     * Debug mode flag, controls the network log level
     */
    public boolean debugEnabled;

    /**
     * Returns the reference to the
     * single instance
     * @return the shared instance
     */
    public static MainThreadHelper getInstance()
    {
        //Create the instance under the class lock
        if (instance == null)
        {
            // The null check runs before the lock is taken. It is repeated under the lock, so a
            // caller that gets here uses an instance already created by another thread.
            synchronized (MainThreadHelper.class)
            {

                if (instance == null)
                {
                    instance = new MainThreadHelper();
                }

            }
        }
        return instance;
    }

    /**
     * Constructor
     */
    public MainThreadHelper()
    {
        //Get a handler for the main looper
        this.mainHandler = new Handler(Looper.getMainLooper());

        //Disable debugging
        debugEnabled = false;
    }

    /**
     * Enables or disables debug mode
     * @param context unused
     * @param isEnabled the new debug state
     */
    public void setDebugEnabled(Context context, boolean isEnabled)
    {
        //Assign our flag
        this.debugEnabled = isEnabled;
    }

    /**
     * Returns if debug mode has been
     * enabled or disabled
     * @return the debug state
     */
    public boolean isDebugEnabled()
    {
        // This is read only when a client is built. Changing the flag later leaves the log level
        // of clients already built unchanged, including the one ApiFactory caches.
        return debugEnabled;
    }

    /**
     * Posts a runnable to the main thread handler
     * @param r the work to run on the main thread
     */
    public void post(Runnable r)
    {
        // The runnable is always queued on the main looper and runs later. It is never run inline,
        // even when called from the main thread.
        mainHandler.post(r);
    }
}
