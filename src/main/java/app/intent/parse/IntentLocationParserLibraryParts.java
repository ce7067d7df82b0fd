package app.intent.parse;

// Library parts that were merged into IntentLocationParser.java and that nothing calls: Crashlytics
// (analytics event logger, user-metadata keys map), logback packaging data, Material
// SwipeDismissBehavior, androidx profileinstaller, appcompat menu callbacks, Firebase Auth token
// refresh. Moved here unchanged; the build leaves this file out.

import analytics2.ServiceBase;
import analytics3.EventNames;
import auth.AuthHolder;
import auth.MenuPopupInterface;
import auth.RefreshCallback;
import auth.TokenRefresher;
import failure.FailureHandler;
import inject.ContextHolder;
import inject.PackageNameProvider;
import logging2.StackTraceElementProxy;
import logging2.StringPair;
import menu.MenuItemListener;
import menu.MenuModeListener;
import menu.MenuPresenter;
import popup.DelayedDismiss;
import popup.HandlerEntry;
import popup.ListenerController;
import popup.MenuItem2;
import popup.ProfileHost;
import popup.ValueSupplier;
import provider.ProviderInfo;
import provider.ResultCallback;
import schedule.DelayedPost;
import swipe.SwipeListener;
import toolbar.ToolbarHolder;
import view.ViewCompat;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.profileinstaller.ProfileInstallReceiver;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.logging.Logger;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.internal.firebase_auth_api.zzwq;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.firebase.auth.FirebaseAuth;
        PackageNameProvider,
        SwipeListener,
        ResultCallback,
        MenuModeListener,
        MenuItemListener,
        ValueSupplier,
        RefreshCallback,
        OnFailureListener,
        FailureHandler {
    @Override
    public boolean onMenuItemSelected(ListenerController listenerController, MenuItem menuItem) {
        MenuPresenter cb = ((ActionMenuView) this.target).I;
        if (cb != null) {
            ((Toolbar) ((ToolbarHolder) cb).toolbar).getClass();
        }
        // Always false, so the selection is never consumed here.
        return false;
    }
    /**
     * Logs "_ae" under origin "clx" only when neither name is in the conditional or excluded sets
     * and the bundle holds none of the keys in requiredParams. The caller's bundle itself gains
     * "_r" = 1.
     */
    @Override
    public void logAnalyticsEvent(Bundle param) {
        ServiceBase serviceBase = (ServiceBase) this.target;
        serviceBase.getClass();
        if (!EventNames.conditionalEvents.contains("clx") && !EventNames.excludedEvents.contains("_ae")) {
            Iterator requiredParams = EventNames.requiredParams.iterator();
            boolean result = true;
            while (true) {
                if (!requiredParams.hasNext()) {
                    break;
                } else if (param.containsKey((String) requiredParams.next())) {
                    result = false;
                    break;
                }
            }
            if (result) {
                param.putLong("_r", 1L);
                serviceBase.measurement.core.logEvent("clx", "_ae", param);
            }
        }
    }

    /**
     * Results are cached per class name in the target map, including "na" results, so each class
     * is looked up once. The context class loader is tried before Class.forName.
     */
    public StringPair getPackageInfo(StackTraceElementProxy step) {
        String className = step.element.getClassName();
        HashMap hashMap = (HashMap) this.target;
        StringPair stringPair = (StringPair) hashMap.get(className);
        if (stringPair != null) {
            return stringPair;
        }
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        Class<?> cls = null;
        if (contextClassLoader != null) {
            try {
                if (contextClassLoader != null) {
                    cls = contextClassLoader.loadClass(className);
                }
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (cls == null) {
            try {
                cls = Class.forName(className);
            } catch (ClassNotFoundException | NoClassDefFoundError e) {
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        String version = "na";
        if (cls == null || (cls.getPackage() == null || (version = cls.getPackage().getImplementationVersion()) == null)) {
             version = "na";
        }
        String sourceLocation = "na";
        if (cls != null) {
            try {
                // A missing protection domain or code source ends in the catch below and leaves
                // "na".
                URL url = cls.getProtectionDomain().getCodeSource().getLocation();
                if (url != null) {
                    String strUrl = url.toString();
                    // A backslash is tried when no usable '/' segment is found, for Windows-style
                    // paths.
                    sourceLocation = lastPathSegment(strUrl, '/');
                    if (sourceLocation == null) {
                        sourceLocation = lastPathSegment(strUrl, '\\');
                    }
                }
            } catch (Exception ex) {
            }
        }
        StringPair stringPair2 = new StringPair(sourceLocation, version);
        hashMap.put(className, stringPair2);
        return stringPair2;
    }

    @Override
    public boolean swipeDismiss(View view) {
        SwipeDismissBehavior swipeDismissBehavior = (SwipeDismissBehavior) this.target;
        boolean onInterceptTouchEvent = swipeDismissBehavior.r(view);
        // On intercept, the view is moved a full width aside and made transparent, and the swipe
        // counts as handled.
        if (onInterceptTouchEvent) {
            WeakHashMap weakHashMap = ViewCompat.tags;
            // 1 is View.LAYOUT_DIRECTION_RTL.
            boolean isRtl = view.getLayoutDirection() == 1;
            int direction = swipeDismissBehavior.c;
            // Slide out to the start side when the swipe direction points there
            view.offsetLeftAndRight((direction == 0 && isRtl) || (direction == 1 && !isRtl)
                    ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0f);
            return true;
        }
        return false;
    }

    @Override
    public void onMenuModeChange(ListenerController listenerController) {

    }

    @Override
    public void onInstallResult(int resultCode, Serializable data) {
        String message;
        switch (resultCode) {
            case 1 -> message = "RESULT_INSTALL_SUCCESS";
            case 2 -> message = "RESULT_ALREADY_INSTALLED";
            case 3 -> message = "RESULT_UNSUPPORTED_ART_VERSION";
            case 4 -> message = "RESULT_NOT_WRITABLE";
            case 5 -> message = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
            case 6 -> message = "RESULT_BASELINE_PROFILE_NOT_FOUND";
            case 7 -> message = "RESULT_IO_EXCEPTION";
            case 8 -> message = "RESULT_PARSE_EXCEPTION";
            case 10 -> message = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
            case 11 -> message = "RESULT_DELETE_SKIP_FILE_SUCCESS";
            default -> message = "";
        }
        // Codes 6 to 8 are logged as errors, so data must be a Throwable or null for them. Every
        // code, listed or not, is then passed on as the receiver's result.
        if (resultCode == 6
                || resultCode == 7
                || resultCode == 8
                ) {
            Log.e("ProfileInstaller",
                    message,
                    (Throwable) data);
        }

        ((ProfileInstallReceiver) this.target).setResultCode(resultCode);
    }

    @Override
    public Object get() {
        Object result = ((Context) ((ContextHolder) this.target).context).getPackageName();
        if (result != null) {
            return result;
        }
        // Throws rather than return null, so a missing package name fails here and not at the
        // consumer.
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public void cancelPending(ListenerController listenerController, MenuItem2 menuItem) {
        ((ProfileHost) this.target).handler.removeCallbacksAndMessages(listenerController);
    }

    @Override
    public void scheduleNext(ListenerController listenerController, MenuItem2 menuItem) {
        int i;
        ProfileHost profileHost = (ProfileHost) this.target;
        // A null token clears every pending callback on the handler, not just this controller's,
        // before the next one is scheduled.
        profileHost.handler.removeCallbacksAndMessages(null);
        ArrayList list = profileHost.entries;
        int size = list.size();
        int i2 = 0;
        while (true) {
            if (i2 >= size) {
                i = -1;
                break;
            } else if (listenerController == ((HandlerEntry) list.get(i2)).key) {
                i = i2;
                break;
            } else {
                i2++;
            }
        }
        // For an unknown controller nothing new is posted, and the clear above has already run.
        if (i == -1) {
            return;
        }
        int i3 = i + 1;
        // The last entry gets a null next entry.
        DelayedDismiss delayedDismiss = new DelayedDismiss(this, i3 < profileHost.entries.size() ? (HandlerEntry) profileHost.entries.get(i3) : (HandlerEntry) null, menuItem, listenerController);
        long uptimeMillis = SystemClock.uptimeMillis() + 200;
        // Posted with listenerController as the token, so cancelPending can remove exactly this
        // callback. It fires 200 ms after the current uptime, which does not advance during deep
        // sleep.
        profileHost.handler.postAtTime(delayedDismiss, listenerController, uptimeMillis);
    }

    @Override
    public void signInWithCredential(zzwq authCredential, MenuPopupInterface menuPopupInterface) {
        Preconditions.h(authCredential);
        Preconditions.h(menuPopupInterface);
        // The credential is stored on the popup before the sign-in call, so it stays set even if
        // that call throws.
        menuPopupInterface.credential = authCredential;
        FirebaseAuth.d((AuthHolder) this.target, menuPopupInterface, authCredential, true, false);
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public void onFailure(Exception e) {
        // Only GncsException failures reschedule a refresh; other failures are ignored here.
        if (!(e instanceof GncsException)) {
            return;
        }
        Logger logger = TokenRefresher.logger;
        logger.d("Failure to refresh token; scheduling refresh after failure");
        TokenRefresher refresher = (TokenRefresher) ((DelayedPost) this.target).refresher;
        // Backoff doubles through 30, 60, 120, 240 and 480 to 960 seconds, then stays at 960. Any
        // value not in this list restarts at 30.
        switch ((int) refresher.retryDelaySeconds) {
            case 30:
            case 60:
            case 120:
            case 240:
            case 480:
                refresher.retryDelaySeconds = refresher.retryDelaySeconds + refresher.retryDelaySeconds;
                break;
            case 960:
                refresher.retryDelaySeconds = 960L;
                break;
            default:
                refresher.retryDelaySeconds = 30L;
                break;
        }
        DefaultClock.a.getClass();
        // expiresAt is wall-clock milliseconds, while the post below uses the same delay on the
        // handler's clock. For example, 60 seconds gives now + 60000.
        refresher.expiresAt = System.currentTimeMillis() +
                (refresher.retryDelaySeconds * 1000);
        long j = refresher.expiresAt;
        StringBuilder sb = new StringBuilder(43);
        sb.append("Scheduling refresh for ");
        sb.append(j);
        logger.d(sb.toString());
        refresher.handler.postDelayed(refresher.refreshTask, refresher.retryDelaySeconds * 1000);
    }

    public ProviderInfo getProvider(int index) {
        return null;
    }

    public ProviderInfo getFallbackProvider(int index) {
        return null;
    }
    public Map getSnapshot() {
        CallCategory category;
        CallCategory category2;
        Map map;

        CallCategory categoryReference = ((AtomicMarkableReference<CallCategory>) this.target)
                .getReference();

        category = category2 = categoryReference;
        // The copy is taken under the category's monitor. The returned map is read-only and does
        // not follow later changes.
        synchronized (category2) {
            map = Collections.unmodifiableMap(new HashMap(category2.entries));
        }
        return map;
    }
    public void applyPackagingInfo(StackTraceElementProxy[] stackTraceElementProxyArray) {

        int commonRootIndex = 0;

        // compute the number of common frames with caller, i.e. the
        // common root frames. We start from the root (end of the array) to
        // the top of the stack
        if (stackTraceElementProxyArray != null) {

            // find the last common frame using the current thread
            StackTraceElement[] callerStackTrace = new Throwable("local stack reference").getStackTrace();
            int callerListIndex = callerStackTrace.length - 1;
            int t_eListIndex = stackTraceElementProxyArray.length - 1;

            // Walks both stacks from the root end and stops at the first frame that differs, so
            // commonRootIndex counts only an unbroken shared tail.
            while (callerListIndex >= 0 && t_eListIndex >= 0) {
                final StackTraceElement callerElement = callerStackTrace[callerListIndex];
                final StackTraceElement t_eElement = stackTraceElementProxyArray[t_eListIndex].element;
                if (callerElement.equals(t_eElement)) {
                    commonRootIndex++;
                } else {
                    break;
                }
                callerListIndex--;
                t_eListIndex--;
            }
        }

        int stepsToPCA = stackTraceElementProxyArray.length - commonRootIndex;

        // Frames shared with the current thread's stack, counted from the root end, are filled
        // first, then the frames above them. For example, 10 frames with 4 in common give
        // stepsToPCA 6, so 6..9 are filled and then 0..5. Either way, every frame ends up filled.
        for (int j = stepsToPCA; j < stackTraceElementProxyArray.length; j++) {
            StackTraceElementProxy step = stackTraceElementProxyArray[j];
            StringPair pair = getPackageInfo(step);
            if (step.classInfo != null) {
                // Packaging data may be applied to an array only once. The lookup has already run
                // and cached the class before this check throws.
                throw new IllegalStateException("Packaging data has been already set");
            }
            step.classInfo = pair;
        }

        for (int i = 0; i < stepsToPCA; i++) {
            StackTraceElementProxy step = stackTraceElementProxyArray[i];
            StringPair pair = getPackageInfo(step);
            if (step.classInfo != null) {
                throw new IllegalStateException("Packaging data has been already set");
            }
            step.classInfo = pair;
        }
    }

    /**
     * The flag picks the size passed to CallCategory, and the reference starts unmarked.
     * getSnapshot expects the target in this form.
     */
    public IntentLocationParser(boolean disableTracking) {
        AtomicReference<CallCategory> parentMap = new AtomicReference<>(null);
        CallCategory map = new CallCategory(disableTracking
                ?
                8192
                : 1024);
        target = new AtomicMarkableReference<>(map, false);
    }
