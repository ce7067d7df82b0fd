/*
 * Collects several kinds of helper and contract member. It appends a text segment from a builder,
 * checks a permission together with its app op, and chooses a fragment's enter or exit animation.
 * It also looks up services by class and declares abstract operations on a future's listener,
 * value and waiter fields. The static helpers take all their input as arguments and keep no state.
 * The service lookups depend on getProvider and getSetProvider.
 */
package gncs.core;

// Library parts that were merged into GncsCore.java and that nothing calls (androidx FragmentAnim
// and AppOpsManagerCompat, Firebase component lookup, the concurrent-futures AtomicHelper). Moved
// here unchanged; the build leaves this file out.

import anim.EventCallback;
import app.crash.model.SmartNotifsUtil;
import compat.AppOpsApi23;
import compat.AppOpsApi29;
import components.ComponentLookup;
import future.FutureBase;
import future.FutureListener;
import future.FutureWaiter;
import provider.ValueProvider;
import text.Segment;
import androidx.fragment.app.j_2;
    /**
     * An empty builder adds no segment.
     */
    public static void addBuilderEntry(ArrayList arrayList, StringBuilder sb) {
        if (sb.length() == 0) {
            return;
        }
        // toString copies the builder's text, so later changes to sb do not alter the added
        // segment. The builder is not cleared here.
        arrayList.add(new Segment(1, sb.toString()));
    }

    /**
     * Returns -1 when the permission itself is denied, -2 when its app op is not allowed (mode
     * other than 0), and 0 otherwise. Permissions with no app op pass once the permission check
     * succeeds.
     */
    public static int checkAppOpPermission(Context context, String str) {
        String targetPackage;
        int mode;
        // Both ids are this process's own, so the permission check asks whether the app itself
        // holds str.
        int myPid = Process.myPid();
        int myUid = Process.myUid();
        String packageName = context.getPackageName();
        // Returns before any app op lookup, so a denied permission never reaches AppOpsManager.
        if (context.checkPermission(str, myPid, myUid) == -1) {
            return -1;
        }
        String op = AppOpsApi23.permissionToOp(str);
        if (op != null) {
            // Without a package name, the first package sharing this uid is used. If there is
            // none, the permission is treated as denied.
            if (packageName == null) {
                String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
                if (packagesForUid == null || packagesForUid.length <= 0) {
                    return -1;
                }
                targetPackage = packagesForUid[0];
            } else {
                targetPackage = packageName;
            }
            // The API-version branch runs when targetPackage is the context's own package. A
            // package from getPackagesForUid that differs goes to noteProxyOp below.
            if (Process.myUid() == myUid && Objects.equals(context.getPackageName(), targetPackage)) {
                if (Build.VERSION.SDK_INT >= 29) {
                    AppOpsManager manager = AppOpsApi29.getAppOpsManager(context);
                    // On API 29 and above the calling uid is checked first. Only if it is not
                    // allowed is the check repeated for this process's uid and op package.
                    int callerMode = AppOpsApi29.checkOp(manager, op, Binder.getCallingUid(), targetPackage);
                    mode = callerMode != 0 ? callerMode : AppOpsApi29.checkOp(manager, op, myUid, AppOpsApi29.getOpPackageName(context));
                } else {
                    mode = AppOpsApi23.noteProxyOp(AppOpsApi23.getSystemService(context, AppOpsManager.class), op, targetPackage);
                }
            } else {
                mode = AppOpsApi23.noteProxyOp(AppOpsApi23.getSystemService(context, AppOpsManager.class), op, targetPackage);
            }
            // Example: an op whose mode comes back as 1 gives -2, even though the permission
            // itself was granted.
            if (mode != 0) {
                return -2;
            }
        }
        return 0;
    }

    /**
     * Chooses the fragment's animation in this order: the explicit nextAnim resource, then the
     * transit type, else null.
     */
    public static EventCallback createFragmentAnimation(j_2 host, SmartNotifsUtil smartNotifsUtil, androidx.fragment.app.h_2 fragment, boolean enter) {
        int animId;
        // With no animation info, both transit and nextAnim are 0, and the method ends with a null
        // result.
        androidx.fragment.app.f_2 animationInfo = fragment.T;
        int transit = animationInfo == null ? 0 : animationInfo.e;
        int nextAnim = animationInfo == null ? 0 : animationInfo.d;
        fragment.P(0);
        View findViewById = smartNotifsUtil.findViewById(fragment.G);
        // The tag under that key is cleared whenever the fragment's view is found with it set,
        // before any of the early returns.
        if (findViewById != null && findViewById.getTag(2131296819) != null) {
            findViewById.setTag(2131296819, null);
        }
        ViewGroup viewGroup = fragment.P;
        // A container with a LayoutTransition animates its own children, so no animation is
        // returned.
        if (viewGroup != null && viewGroup.getLayoutTransition() != null) {
            return null;
        }
        // Leaving this labeled block, by break or because every load failed, continues with the
        // transit mapping below.
        animationLookup:
        if (nextAnim != 0) {
            // For "anim" resources the view animation is tried first. A missing resource
            // propagates, and other runtime errors fall through to the animator attempt.
            boolean equals = "anim".equals(host.getResources().getResourceTypeName(nextAnim));
            if (equals) {
                try {
                    Animation loadAnimation = AnimationUtils.loadAnimation(host, nextAnim);
                    if (loadAnimation != null) {
                        return new EventCallback(loadAnimation);
                    }
                    // A view animation resource that yields nothing skips the animator lookup.
                    break animationLookup;
                } catch (Resources.NotFoundException e) {
                    throw e;
                } catch (RuntimeException ignored) {
                }
            }
            // Reached for non-anim resources, and for anim resources whose view animation load
            // threw a RuntimeException other than NotFoundException.
            try {
                Animator loadAnimator = AnimatorInflater.loadAnimator(host, nextAnim);
                if (loadAnimator != null) {
                    return new EventCallback(loadAnimator);
                }
            } catch (RuntimeException ex) {
                // Animator inflation failed. Non-"anim" resources get one more try as a view
                // animation, while "anim" resources rethrow.
                if (!equals) {
                    // A null from this last try also falls through to the transit mapping.
                    Animation fallbackAnimation = AnimationUtils.loadAnimation(host, nextAnim);
                    if (fallbackAnimation != null) {
                        return new EventCallback(fallbackAnimation);
                    }
                } else {
                    throw ex;
                }
            }
        }
        // Example: transit 4097 loads 2130772001 when entering and 2130772002 when exiting. 4099
        // picks 2130771998 or 2130771999, and 8194 picks 2130771996 or 2130771997.
        if (transit == 0) {
            return null;
        }
        if (transit == 4097) {
            animId = enter ? 2130772001 : 2130772002;
        } else if (transit != 4099) {
            // Transit values other than the three handled here map to -1, which returns null.
            animId = transit != 8194 ? -1 : enter ? 2130771996 : 2130771997;
        } else {
            animId = enter ? 2130771998 : 2130771999;
        }
        // Every mapped id is positive, so only the -1 case returns null here.
        if (animId >= 0) {
            return new EventCallback(AnimationUtils.loadAnimation(host, animId));
        }
        return null;
    }

    @Override
    public Object getService(Class cls) {
        ValueProvider provider = getProvider(cls);
        // Returns null when no provider is registered for the class.
        if (provider == null) {
            return null;
        }
        // provider.get() runs on every request, so whether the same instance comes back depends on
        // the provider.
        return provider.get();
    }

    @Override
    public Set getServiceSet(Class cls) {
        // The set provider is used without a null check.
        return (Set) getSetProvider(cls).get();
    }

    /**
     * The update members are declared without bodies and return a boolean. updateValue and
     * updateWaiter also take an expected value alongside the update, in the shape of a
     * compare-and-set.
     */
    public abstract boolean updateListener(FutureBase future, FutureListener listener);

    public abstract boolean updateValue(FutureBase future, Object expected, Object update);

    public abstract boolean updateWaiter(FutureBase future, FutureWaiter expected, FutureWaiter update);

    /**
     * Unlike the update methods, setNextWaiter and setWaiterThread take no expected value and
     * return nothing.
     */
    public abstract void setNextWaiter(FutureWaiter waiter, FutureWaiter next);

    public abstract void setWaiterThread(FutureWaiter waiter, Thread thread);
