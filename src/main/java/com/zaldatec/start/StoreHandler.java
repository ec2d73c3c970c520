/*
 * Turns store requests into a single ordered stream: AddAction puts an action code and an item
 * name into a blocking queue, and run takes them and calls the matching StoreWrapper method.
 * Because those wrapper methods block until the store answers, at most one store request is ever
 * in flight. The item and consumable name sets live here and are read by the wrapper while
 * requests run.
 */
package com.zaldatec.start;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the store requests that Java queues, one at a time and in order, on its own thread. The
 * wrapper's calls block until the store answers, so a request waits for the one before it.
 */
public class StoreHandler implements Runnable
{
    /**
     * Action codes carried in the queue; a code that run's switch does not list is taken and
     * ignored.
     */
    static final int                ACTION_INITIALISE   = 0;
    static final int                ACTION_PRICES       = 2;
    static final int                ACTION_RESTORE      = 3;
    static final int                ACTION_BUY          = 4;
    static final int                ACTION_CONSUME      = 5;
    /**
     * Private, so only onDestroy can queue it.
     */
    private static final int        ACTION_QUIT         = -1;

    /**
     * Filled by Java.IA on the engine's thread while the handler thread reads them, so both are
     * safe to iterate during an add.
     */
    public final Set<String>        m_iapItems          = new CopyOnWriteArraySet<String>();
    public final Set<String>        m_iapConsumables    = new CopyOnWriteArraySet<String>();

    private final StoreWrapper      m_storeWrapper;
    /**
     * Unbounded, so AddAction never blocks its caller.
     */
    private final BlockingQueue<Object[]> m_actions     = new LinkedBlockingQueue<Object[]>();

    public StoreHandler(StoreWrapper aStoreWrapper)
    {
        m_storeWrapper = aStoreWrapper;
    }

    public void AddAction(int anAction, String aName)
    {
        // The code is boxed into an Integer, which run unboxes; aName is only read for buy and
        // consume.
        m_actions.add(new Object[] { anAction, aName });
    }

    public boolean IsConsumable(String aName)
    {
        // A name missing from the set counts as non-consumable, so the wrapper restores it and
        // treats an already-owned answer as bought.
        return m_iapConsumables.contains(aName);
    }

    /**
     * Ends the thread once the request under way, if any, is done.
     */
    public void onDestroy()
    {
        // Queued behind any waiting actions, so those still run first.
        AddAction(ACTION_QUIT, "");
    }

    @Override
    public void run()
    {
        // An interrupt while waiting in take ends the thread quietly, the same way ACTION_QUIT
        // does.
        try
        {
            while (true)
            {
                // Blocks while the queue is empty.
                Object[] action = m_actions.take();
                String   name   = (String)action[1];
                switch ((Integer)action[0])
                {
                    case ACTION_INITIALISE: m_storeWrapper.Initialise();         break;
                    case ACTION_PRICES:     m_storeWrapper.IapInventoryPrices(); break;
                    case ACTION_RESTORE:    m_storeWrapper.IapRestore();         break;
                    case ACTION_BUY:        m_storeWrapper.IapBuy(name);         break;
                    case ACTION_CONSUME:    m_storeWrapper.IapConsume(name);     break;
                    // Actions queued after the quit are never run.
                    case ACTION_QUIT:       return;
                }
            }
        }
        catch (InterruptedException e)
        {
        }
    }
}
