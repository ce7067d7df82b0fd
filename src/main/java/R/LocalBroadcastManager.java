/*
 * Delivers intents to receivers registered within the process. registerReceiver indexes each
 * receiver's filter entry both by receiver and by action. sendBroadcast matches an intent against
 * the entries for its action, queues the intent with its matches, and posts one message to
 * DispatchHandler, which later drains the queue on the main looper. The map receiversByReceiver
 * doubles as the lock for both maps and the queue, and the handler takes the same lock while
 * draining.
 */
package R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public final class LocalBroadcastManager {
    public static LocalBroadcastManager instance;
    public static final Object instanceLock = new Object();
    public final Context appContext;
    public final HashMap receiversByReceiver = new HashMap();
    public final HashMap receiversByAction = new HashMap();
    public final ArrayList pendingBroadcasts = new ArrayList();
    public final DispatchHandler handler;

    /**
     * One shared instance is created lazily under instanceLock from the application context, so it
     * does not hold the caller's activity; the context passed on later calls is ignored.
     */
    public static LocalBroadcastManager getInstance(Context context) {
        LocalBroadcastManager localBroadcastManager;
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            localBroadcastManager = instance;
        }
        return localBroadcastManager;
    }

    public LocalBroadcastManager(Context context) {
        this.appContext = context;
        this.handler = new DispatchHandler(this, context.getMainLooper());
    }

    public final void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (this.receiversByReceiver) {
            // Each call makes a new entry, so registering the same receiver twice gives two
            // entries and two deliveries of every matching broadcast.
            ReceiverEntry entry = new ReceiverEntry(receiver, filter);
            ArrayList filters = (ArrayList) this.receiversByReceiver.get(receiver);
            if (filters == null) {
                filters = new ArrayList(1);
                this.receiversByReceiver.put(receiver, filters);
            }
            filters.add(entry);
            // One entry is shared by every action its filter names; a filter with actions A and B
            // puts the same entry under both keys.
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList entries = (ArrayList) this.receiversByAction.get(action);
                if (entries == null) {
                    entries = new ArrayList(1);
                    this.receiversByAction.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }

    public final boolean sendBroadcast(Intent intent) {
        synchronized (this.receiversByReceiver) {
            String action = intent.getAction();
            String resolvedType = intent.resolveTypeIfNeeded(this.appContext.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set categories = intent.getCategories();
            // The flag bit with value 8 turns on the debug branches below.
            boolean debug = (intent.getFlags() & 8) != 0;
            if (debug) {
                intent.toString();
            }
            // Only entries listed under the intent's exact action are considered; with none, the
            // method returns false.
            ArrayList entries = (ArrayList) this.receiversByAction.get(intent.getAction());
            if (entries != null) {
                if (debug) {
                    entries.toString();
                }
                ArrayList arrayList = null;
                for (int i = 0; i < entries.size(); i++) {
                    ReceiverEntry entry = (ReceiverEntry) entries.get(i);
                    if (debug) {
                        Objects.toString(entry.filter);
                    }
                    // The matched flag keeps one entry from being collected twice, e.g. when its
                    // filter names the same action twice and the entry appears twice in this list;
                    // the flags are reset below before returning.
                    if (!entry.matched) {
                        // A negative result means no match; any non-negative result counts as a
                        // match.
                        int match = entry.filter.match(action, resolvedType, scheme, data, categories, "LocalBroadcastManager");
                        if (match >= 0) {
                            if (debug) {
                                Integer.toHexString(match);
                            }
                            if (arrayList == null) {
                                arrayList = new ArrayList();
                            }
                            arrayList.add(entry);
                            entry.matched = true;
                        }
                    }
                }
                if (arrayList != null) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        ((ReceiverEntry) arrayList.get(i)).matched = false;
                    }
                    this.pendingBroadcasts.add(new Pair(intent, arrayList));
                    // A single pending message drains every queued broadcast, so a new message is
                    // posted only when none is already waiting.
                    if (!this.handler.hasMessages(1)) {
                        this.handler.sendEmptyMessage(1);
                    }
                    // true means at least one receiver was queued, not that it has run yet.
                    return true;
                }
            }
            return false;
        }
    }
}
