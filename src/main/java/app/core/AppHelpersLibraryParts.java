/*
 * Static and instance helpers for key-event dispatch below API 28, typeface loading, and
 * closest-font matching. Others handle colour compositing, renderer choice, context combining,
 * class boxing, device-listener conversion and elevation-overlay updates. dispatchKeyEvent tries
 * the action bar menu or dialog key listener first, then the window, then
 * KeyDispatchHelper.dispatchUnhandledKeyEvent, then the callback's own key handlers.
 * handleUnhandledKeyEvent keeps per-view capture state in a view tag. Both typeface loaders follow
 * the same steps: create a temporary file, copy into it, load from its path, and always delete it.
 */
package app.core;

// Library parts that were merged into AppHelpers.java and that nothing calls: androidx core key
// dispatch (ViewCompat unhandled key events, KeyEventDispatcher), TypefaceCompat, Kotlin reflection
// and coroutine-context helpers, Material elevation and colour helpers, Firebase Auth bits. Moved
// here unchanged; the build leaves this file out.

import app.context.ChainedContext;
import app.context.ContextCombiner;
import app.context.EmptyChainedContext;
import app.core3.ArcRenderer;
import app.core3.ElevatedShape;
import app.core3.ElevatedShapeState;
import app.core3.RoundRenderer;
import auth.DeviceListener;
import colors.ColorMath;
import fontres.FontFamilyFiles;

import fonts.FontEntry;
import jvm.ClassReference;
import overlay.ElevationOverlay;
import reflection.KotlinClass;
import views.ElevationHelper;
import views.KeyDispatchHelper;
import views.KeyEventTarget;
import views.UnhandledKeyEvents;
import com.google.android.gms.internal.firebase_auth_api.zzwu;
    /**
     * Every call allocates a new renderer, so callers never share one. Example: 1 gives an
     * ArcRenderer and 7 gives a RoundRenderer.
     */
    public static UrlParams createForType(int i) {
        // Only 1 selects ArcRenderer; 0 and every other value give RoundRenderer.
        if (i != 0) {
            return (i != 1) ? new RoundRenderer() : new ArcRenderer();
        }
        return new RoundRenderer();
    }

    /**
     * The overlay i2 has its own alpha scaled by f before being composited over i. Example: alpha
     * 200 with f 0.5 gives 100.
     */
    public static int layerColor(int i, float f, int i2) {
        // The scaled alpha is rounded to nearest. Example: alpha 255 with f 0.3 gives about 76.5,
        // which rounds to 77, before the overlay is composited on i.
        return ColorMath.compositeColors(ColorMath.setAlphaComponent(i2, Math.round(Color.alpha(i2) * f)), i);
    }

    public static ChainedContext plus(ChainedContext element, ChainedContext context) {
        // A null context throws before any combining is done; element is not checked.
        NullChecks.checkNotNullParameter(context, "context");
        // Combining with the empty context returns element unchanged; otherwise context is folded
        // onto element with COMBINE.
        return context == EmptyChainedContext.INSTANCE ? element : (ChainedContext) context.fold(element, ContextCombiner.COMBINE);
    }

    public static DeviceListener toDeviceListener(zzwu info) {
        // Inputs that are null or have an empty k give null, and the list conversion drops them.
        if (info == null || TextUtils.isEmpty(info.k)) {
            return null;
        }
        String str = info.k;
        Preconditions.e(str);
        // The DeviceListener receives n, l, m and then k, in that order.
        return new DeviceListener(info.n, info.l, info.m, str);
    }

    /**
     * Always returns a new non-null list, empty for null or empty input and possibly shorter than
     * the input when entries are dropped.
     */
    public static ArrayList toDeviceListeners(List list) {
        if (list != null && !list.isEmpty()) {
            ArrayList result = new ArrayList();
            // Each element is cast to zzwu as it is read, so a list holding another type throws
            // ClassCastException partway through the loop.
            for (zzwu info : (List<zzwu>) list) {
                DeviceListener listener = toDeviceListener(info);
                if (listener != null) {
                    result.add(listener);
                }
            }
            return result;
        }
        return new ArrayList();
    }

    /**
     * Returns true when the view's own captured-key map holds an entry for this event's key code,
     * which marks the event as consumed for the unhandled-key pass.
     */
    public static boolean handleUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        WeakHashMap weakHashMap = KeyDispatchHelper.viewMap;
        // Only API levels below 28 are handled here; on 28 and above this always returns false.
        if (Build.VERSION.SDK_INT < 28) {
            ArrayList arrayList = UnhandledKeyEvents.activeViews;
            // The manager lives in the view's tag and is created on first use, so state persists
            // per view across events.
            UnhandledKeyEvents manager = (UnhandledKeyEvents) view.getTag(R.id.tag_unhandled_key_event_manager);
            // Stays null unless the ACTION_UP removal or the later lookup finds an entry.
            Reference reference = null;
            if (manager == null) {
                manager = new UnhandledKeyEvents();
                // A new manager starts with all three fields null; capturedKeys is created lazily
                // below.
                manager.viewsWithListeners = null;
                manager.capturedKeys = null;
                manager.lastDispatchedEvent = null;
                view.setTag(R.id.tag_unhandled_key_event_manager, manager);
            }
            Reference lastEvent = manager.lastDispatchedEvent;
            // The weak reference to the last event makes a second pass of the same KeyEvent object
            // return false instead of handling it again.
            if (lastEvent == null || lastEvent.get() != keyEvent) {
                // Recorded before any lookup, so even an event that finds no capture is not
                // examined a second time.
                manager.lastDispatchedEvent = new WeakReference(keyEvent);
                if (manager.capturedKeys == null) {
                    manager.capturedKeys = new SparseArray();
                }
                SparseArray sparseArray = manager.capturedKeys;
                // On ACTION_UP the captured entry is removed, so a key's capture ends when it is
                // released; other actions look it up without removing it.
                if (keyEvent.getAction() == 1) {
                    // Example: a capture stored for key code 29 is found and removed on that key's
                    // ACTION_UP, so a later event for 29 finds nothing until the key is captured
                    // again.
                    int indexOfKey = sparseArray.indexOfKey(keyEvent.getKeyCode());
                    if (indexOfKey >= 0) {
                        reference = (WeakReference) sparseArray.valueAt(indexOfKey);
                        sparseArray.removeAt(indexOfKey);
                    }
                }
                // For ACTION_UP this second lookup runs only after the removal found nothing, and
                // it then finds nothing either, because the same key was just checked.
                if (reference == null) {
                    reference = (WeakReference) sparseArray.get(keyEvent.getKeyCode());
                }
                // True is returned whenever a view was captured for the key, even if that view has
                // been collected or is detached.
                if (reference != null) {
                    View view2 = (View) reference.get();
                    if (view2 != null && view2.isAttachedToWindow()) {
                        ArrayList arrayList2 = (ArrayList) view2.getTag(R.id.tag_unhandled_key_listeners);
                        if (arrayList2 != null) {
                            for (int size = arrayList2.size() - 1; size >= 0; size--) {
                                arrayList2.get(size).getClass();
                                throw new ClassCastException();
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Subclasses supply family-based and array-based loading; the temporary-file loaders and
     * findClosestFont below are shared with them.
     */
    public abstract Typeface createFromFontFamily(Context context, FontFamilyFiles family, Resources resources, int i);

    public abstract Typeface createFromFonts(Context context, FontEntry[] fonts, int i);

    /**
     * The resource is copied to a temporary file because Typeface.createFromFile needs a path.
     * Null comes back if no file can be made, the copy fails, or loading throws.
     */
    public Typeface createFromResources(Context context, Resources resources, int i, String str, int i2) {
        // With no temporary file, null is returned before the resource is read.
        File file = CursorUtil.createTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            // A false copy result returns null without calling createFromFile. Only a
            // RuntimeException from loading is turned into null.
            if (CursorUtil.copyResourceToFile(file, resources, i)) {
                Typeface createFromFile = Typeface.createFromFile(file.getPath());
                return createFromFile;
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            // The temporary file is deleted on every path, including success, after the typeface
            // is created.
            file.delete();
        }
    }

    public Typeface createFromStream(Context context, InputStream inputStream) {
        // Same contract as createFromResources, with the bytes taken from the stream.
        File file = CursorUtil.createTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            // A false copy result returns null, and a RuntimeException from createFromFile becomes
            // null as well.
            if (CursorUtil.copyStreamToFile(file, inputStream)) {
                Typeface createFromFile = Typeface.createFromFile(file.getPath());
                return createFromFile;
            }
            return null;
        } catch (RuntimeException unused) {
            return null;
        } finally {
            file.delete();
        }
    }

    public FontEntry findClosestFont(FontEntry[] fonts, int i) {
        // Style bit 1 selects weight 700 instead of 400 and bit 2 asks for italic, matching
        // Typeface.BOLD and Typeface.ITALIC.
        int i2 = (i & 1) == 0 ? 400 : 700;
        boolean z = (i & 2) != 0;
        FontEntry best = null;
        // i4 holds the best score so far. Example: for style 0 (target 400, upright), faces at 300
        // and 500 upright both score 200, and the 300 face is kept because it came first.
        int i4 = Integer.MAX_VALUE;
        for (FontEntry font : fonts) {
            // Weight distance is doubled and an italic mismatch adds only 1, so any weight
            // difference outweighs slant. Example: for bold italic (target 700), weight 600 italic
            // scores 200 and weight 700 upright scores 1, so the upright face wins.
            int abs = (Math.abs(font.weight - i2) * 2) + (font.italic == z ? 0 : 1);
            // The strict comparison keeps the earliest entry among equal scores; an empty array
            // returns null.
            if (best == null || i4 > abs) {
                best = font;
                i4 = abs;
            }
        }
        return best;
    }

    public static final Class toObjectClass(KotlinClass kotlinClass) {
        NullChecks.checkNotNullParameter(kotlinClass, "<this>");
        // Only ClassReference implementations are accepted; any other KotlinClass throws
        // ClassCastException.
        Class cls = ((ClassReference) kotlinClass).getJavaClass();
        // Example: int.class comes back as Integer.class, while String.class returns here at once
        // because it is not primitive.
        if (!cls.isPrimitive()) {
            return cls;
        }
        // Primitive types map to their boxed classes and void to Void; non-primitive classes are
        // returned unchanged.
        switch (cls.getName()) {
            case "int":
                return Integer.class;
            case "float":
                return Float.class;
            case "long":
                return Long.class;
            case "double":
                return Double.class;
            case "char":
                return Character.class;
            case "byte":
                return Byte.class;
            case "boolean":
                return Boolean.class;
            case "short":
                return Short.class;
            case "void":
                return Void.class;
            default:
                return cls;
        }
    }

    /**
     * Returns true as soon as any stage consumes the event, and later stages are then skipped. The
     * stages that run depend on whether callback is an Activity, a Dialog, or something else.
     */
    public static boolean dispatchKeyEvent(KeyEventTarget dispatcher, View view, Window.Callback callback, KeyEvent keyEvent) {
        // A null dispatcher reports the event as not handled.
        if (dispatcher == null) {
            return false;
        }
        // On API 28 and above the dispatcher handles the event directly; the branches below repeat
        // the platform order for older levels.
        if (Build.VERSION.SDK_INT >= 28) {
            return dispatcher.superDispatchKeyEvent(keyEvent);
        }
        KeyEvent.DispatcherState dispatcherState;
        boolean z;
        if (callback instanceof Activity) {
            Activity activity = (Activity) callback;
            // onUserInteraction runs for every key before any handler sees it.
            activity.onUserInteraction();
            Window window = activity.getWindow();
            // Feature 8 is FEATURE_ACTION_BAR and key code 82 is KEYCODE_MENU.
            if (window.hasFeature(8)) {
                ActionBar actionBar = activity.getActionBar();
                int keyCode = keyEvent.getKeyCode();
                if (keyCode == 82 && actionBar != null) {
                    // The lookup is attempted once; the flag is set even when the method is
                    // missing, so a failure is never retried and the menu key falls through.
                    if (!menuKeyMethodResolved) {
                        try {
                            onMenuKeyEventMethod = actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
                        } catch (NoSuchMethodException unused) {
                        }
                        menuKeyMethodResolved = true;
                    }
                    Method method = onMenuKeyEventMethod;
                    Object obj = null;
                    if (method != null) {
                        try {
                            obj = method.invoke(actionBar, keyEvent);
                        } catch (IllegalAccessException | InvocationTargetException unused2) {
                        }
                    }
                    // Reflection errors leave obj null, so dispatch continues normally.
                    if (obj != null && ((Boolean) obj).booleanValue()) {
                        return true;
                    }
                }
            }
            // Order matters: window views first, then unhandled-key listeners, then the activity's
            // own key callbacks.
            if (window.superDispatchKeyEvent(keyEvent)) {
                return true;
            }
            View decorView = window.getDecorView();
            if (KeyDispatchHelper.dispatchUnhandledKeyEvent(decorView, keyEvent)) {
                return true;
            }
            if (decorView != null) {
                dispatcherState = decorView.getKeyDispatcherState();
            } else {
                dispatcherState = null;
            }
            // KeyEvent.dispatch routes the event to the activity's onKeyDown, onKeyUp and related
            // callbacks. The decor view's dispatcher state tracks long presses and matching
            // key-ups, and a null state is accepted.
            return keyEvent.dispatch(activity, dispatcherState, activity);
        }
        else if (callback instanceof Dialog) {
            // The dialog path checks its key listener first, read by reflection from a private
            // field. It then tries the window, the unhandled-key listeners, and finally the
            // dialog's own key callbacks.
            Dialog dialog = (Dialog) callback;
            // As with the menu method, the field lookup runs once and a missing field is not
            // looked up again.
            if (!onKeyListenerResolved) {
                try {
                    Field declaredField = Dialog.class.getDeclaredField("mOnKeyListener");
                    mOnKeyListenerField = declaredField;
                    declaredField.setAccessible(true);
                } catch (NoSuchFieldException unused3) {
                }
                onKeyListenerResolved = true;
            }
            Field field =  mOnKeyListenerField;
            DialogInterface.OnKeyListener onKeyListener = null;
            if (field != null) {
                try {
                    // If reading the field fails, onKeyListener stays null and dispatch moves on
                    // to the window.
                    onKeyListener = (DialogInterface.OnKeyListener) field.get(dialog);
                } catch (IllegalAccessException unused4) {
                }
            }
            if (onKeyListener != null && onKeyListener.onKey(dialog, keyEvent.getKeyCode(), keyEvent)) {
                return true;
            }
            Window window2 = dialog.getWindow();
            if (window2.superDispatchKeyEvent(keyEvent)) {
                return true;
            }
            View decorView2 = window2.getDecorView();
            if (KeyDispatchHelper.dispatchUnhandledKeyEvent(decorView2, keyEvent)) {
                return true;
            }
            if (decorView2 != null) {
                dispatcherState = decorView2.getKeyDispatcherState();
            } else {
                dispatcherState = null;
            }
            return keyEvent.dispatch(dialog, dispatcherState, dialog);
        }
        // For other callbacks the view's unhandled-key listeners go before the dispatcher.
        z = view != null ? KeyDispatchHelper.dispatchUnhandledKeyEvent(view, keyEvent) : false;
        // Example: with a null view and a dispatcher that declines, this returns false; if either
        // one accepts, it returns true.
        if (!z && !dispatcher.superDispatchKeyEvent(keyEvent)) {
            return false;
        }
        return true;
    }

    /**
     * Resolves attribute i against the view's own context and passes the view's class name to
     * CommonUtils.resolveAttribute.
     */
    public static int resolveStyleAttribute(View view, int i) {
        // getCanonicalName() is null for anonymous and local classes.
        return CommonUtils.resolveAttribute(i, view.getContext(), view.getClass().getCanonicalName());
    }

    /**
     * Does nothing unless the shape's overlay exists and is enabled; in that case it recomputes
     * the summed parent elevation on every call.
     */
    public static void updateTranslationY(View view, ElevatedShape shape) {
        ElevationOverlay overlay = shape.state.overlay;
        if (overlay != null && overlay.enabled) {
            float f = 0.0f;
            // The walk stops at the first parent that is not a View, such as the view root, or at
            // null for a detached view, which sums to 0.
            ViewParent parent = view.getParent();
            // The elevations of all View ancestors are summed. Example: parents at 2 and 4 give 6.
            while (parent instanceof View) {
                View view2 = (View) parent;
                WeakHashMap weakHashMap = KeyDispatchHelper.viewMap;
                f += ElevationHelper.getElevation(view2);
                parent = parent.getParent();
            }
            ElevatedShapeState state = shape.state;
            // The shape is updated only when the summed parent elevation changes.
            if (state.parentElevation != f) {
                state.parentElevation = f;
                shape.updateElevation();
            }
        }
    }
