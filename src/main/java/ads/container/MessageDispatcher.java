/*
 * Routes JSON messages between registered modules and per-type listeners. Modules are kept in a
 * list and in an id-keyed map, both guarded by the list's lock. sendMessage2 hands a message
 * straight to the module named by m_target, or queues it when the target is 0. updateModules2
 * calls update on every module, then takes the queued messages and passes each one to dispatch,
 * which runs the handlers registered for its m_type. createController builds the Controller.create
 * message on the main thread and loads it into a new ad unit.
 */
package ads.container;

import android.annotation.SuppressLint;
import android.content.Context;

import com.adcolony.sdk.AdColony;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class MessageDispatcher
{
    /**
     * Id-to-module index; changed together with modules, under the modules lock.
     */
    private HashMap<Integer, SdkIdProvider> modulesById;
    private int moduleIdCounter;
    /**
     * Messages addressed to target 0, waiting for the next updateModules2 call.
     */
    private JSONArray pendingMessages;
    private int messageIdCounter;
    private ArrayList<SdkIdProvider> modules;
    /**
     * Handlers per message type, in registration order; guarded by locking this map.
     */
    private HashMap<String, ArrayList<CallHandler>> listeners;

    public void removeListener(String messageType, CallHandler listener)
    {
        synchronized(listeners)
        {
            ArrayList<CallHandler> messageHandlers = listeners.get(messageType);
            if(messageHandlers != null)
                messageHandlers.remove(listener);
        }
    }

    public MessageDispatcher()
    {
        modules = new ArrayList();
        modulesById = new HashMap();
        // Module ids start at 2 and message ids start at 1; both counters only increase.
        moduleIdCounter = 2;
        pendingMessages = JsonUtils.newArray();
        messageIdCounter = 1;
        listeners = new HashMap();
    }

    public ArrayList<SdkIdProvider> getModules()
    {
        return modules;
    }

    public HashMap<Integer, SdkIdProvider> getModulesById()
    {
        return modulesById;
    }

    /**
     * Synchronized on the dispatcher, so concurrent callers never get the same id.
     */
    public synchronized int nextModuleId()
    {
        return moduleIdCounter++;
    }

    private synchronized int nextMessageId()
    {
        return messageIdCounter++;
    }

    /**
     * Returns null with no side effects for an unknown id. Otherwise it unlinks the module from
     * both collections and calls onRemoved while still holding the lock.
     */
    public SdkIdProvider removeModule(int id)
    {
        SdkIdProvider m;
        synchronized(modules)
        {
            m = modulesById.get(id);
            if(m == null)
                return null;
            modules.remove(m);
            modulesById.remove(id);
            m.onRemoved();
        }

        return m;
    }

    /**
     * An id of zero or below is replaced by the value generateModuleId returns before it is used
     * as the map key. The module is always appended, so adding it twice leaves a duplicate in the
     * list.
     */
    public SdkIdProvider addModule(SdkIdProvider m)
    {
        synchronized(modules)
        {
            int id = m.getModuleId();
            if(id <= 0)
                id = m.generateModuleId();
            modules.add(m);
            modulesById.put(id, m);
        }

        return m;
    }

    public void createController()
    {
        AdColonyController controller = AppHost.getController();
        // Creation starts only while launching is not disabled.
        if(!controller.isLaunchDisabled())
        {
            final Context context = AppHost.getContext();
            // With no context available, nothing is created.
            if(context == null)
                return;
            AppUtils.runOnMainThread(new Runnable()
            {

                @Override
                public void run()
                {
                    // os_name is written into the info object returned by the app options, which
                    // is then nested under "info".
                    JSONObject info = AppHost.getController().getAppOptions().getInfo();
                    JSONObject data = JsonUtils.newObject();
                    JsonUtils.putString(info, "os_name", "android");
                    // filepath is the main storage directory followed directly by a fixed file
                    // name, with no separator added.
                    JsonUtils.putString(data, "filepath", (new StringBuilder()).append(AppHost.getController().getStoragePaths().getMainDir()).append("7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5").toString());
                    JsonUtils.putObject(data, "info", info);
                    JsonUtils.putInt(data, "m_origin", 0);
                    // The message gets origin 0, a fresh id from the shared counter and the type
                    // Controller.create. The Responder then reads that type back from it.
                    JsonUtils.putInt(data, "m_id", nextMessageId());
                    JsonUtils.putString(data, "m_type", "Controller.create");
                    Responder message = new Responder(data);
                    AdUnit v;
                    // If the ad unit cannot be constructed, a fatal error is logged and AdColony
                    // is disabled, so nothing is loaded.
                    try
                    {
                        v = new AdUnit(context, 1, false);
                    }
                    catch(RuntimeException e)
                    {
                        (new Log2.LogBuilder()).append((new StringBuilder()).append(e.toString()).append(": during WebView initialization.").toString()).append(" Disabling AdColony.").log(Log2.FATAL);
                        AdColony.disable();
                        return;
                    }
                    v.load(true, message);
                }

            });
        }
    }

    /**
     * Synchronized on the dispatcher, the same monitor sendMessage2 takes when queueing. A message
     * queued during the swap therefore lands in either the old array or the new one.
     */
    public synchronized void updateModules2()
    {
        synchronized(modules)
        {
            // Walks backwards, so a module that removes itself during its own update does not
            // cause the next module to be skipped.
            for(int i = modules.size() - 1; i >= 0; i--)
                modules.get(i).update();

        }
        JSONArray pending = null;
        if(pendingMessages.length() > 0)
        {
            // The queue is replaced by a fresh array before dispatching. Target-0 messages sent by
            // handlers during this pass are held for the next update.
            pending = pendingMessages;
            pendingMessages = JsonUtils.newArray();
        }
        if(pending != null)
        {
            for(int i = 0; i < pending.length(); i++)
                try
                {
                    // A message without m_type or m_origin, or with a non-integer origin, is
                    // logged and skipped; the rest still dispatch.
                    final JSONObject object = pending.getJSONObject(i);
                    final String type = object.getString("m_type");
                    // Messages from origin 2 or above are dispatched on the main thread.
                    if(object.getInt("m_origin") >= 2)
                        AppUtils.runOnMainThread(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                dispatch(type, object);
                            }

                        });
                    else
                        dispatch(type, object);
                }
                catch(JSONException e)
                {
                    new Log2.LogBuilder().append("JSON error from message dispatcher's updateModules(): ").append(e.toString()).log(Log2.ERROR);
                }

        }
    }

    /**
     * A missing m_id or m_origin is filled in on the message object itself (a new id, origin 0). A
     * missing or non-integer m_target throws JSONException, which is logged, and the message is
     * dropped.
     */
    public void sendMessage2(JSONObject message)
    {
        try
        {
            if(!message.has("m_id"))
                message.put("m_id", nextMessageId());
            if(!message.has("m_origin"))
                message.put("m_origin", 0);
            int target = message.getInt("m_target");
            // Target 0 is queued for the next update; other targets go straight to their module.
            if(target == 0)
            {
                synchronized(this)
                {
                    pendingMessages.put(message);
                }
            } else
            {
                // Only the lookup is locked; handleMessage runs outside the lock on the caller's
                // thread. An unknown target drops the message silently.
                SdkIdProvider module;
                synchronized(modules)
                {
                    module = modulesById.get(target);
                }
                if(module != null)
                    module.handleMessage(message);
            }
        }
        catch(JSONException e)
        {
            new Log2.LogBuilder().append("JSON error in ADCMessageDispatcher's sendMessage(): ").append(e.toString()).log(Log2.ERROR);
        }
    }

    /**
     * The same handler can be added more than once and is then called once per registration.
     */
    public void addListener(String messageType, CallHandler listener)
    {
        synchronized(listeners)
        {
            ArrayList<CallHandler> messageHandlers = null;
            messageHandlers = listeners.get(messageType);
            if(messageHandlers == null)
            {
                messageHandlers = new ArrayList();
                listeners.put(messageType, messageHandlers);
            }
            messageHandlers.add(listener);
        }
    }

    /**
     * Handlers run on the calling thread, in registration order, while the listeners lock is held,
     * and all of them share one Responder.
     */
    public void dispatch(String messageType, JSONObject data)
    {
        synchronized(listeners)
        {
            ArrayList<CallHandler> messageHandlers = listeners.get(messageType);
            if(messageHandlers == null)
                return;
            Responder message = new Responder(data);
            for(Iterator<CallHandler> i = messageHandlers.iterator(); i.hasNext();)
            {
                CallHandler handler = (CallHandler)i.next();
                // The first handler that throws a RuntimeException is logged and ends the
                // dispatch, so later handlers for this message are not called.
                try
                {
                    handler.onMessage(message);
                }
                catch(RuntimeException e)
                {
                    new Log2.LogBuilder().appendException(e).log(Log2.ERROR);
                    e.printStackTrace();
                    return;
                }
            }

        }
    }
}
