/*
 * Shows one of three screens chosen by an int kind: a plain list (kind 0), a list with a label
 * whose visibility depends on a stored flag and the Android version (kind 1), or a single tutorial
 * page with icon, title, message and footer (kind 2). The constructor fills items for the kind,
 * and onCreateView inflates the matching layout and stores its view holder in binding.
 * onViewCreated and onStart read binding back, so both only work after onCreateView has run. Kind
 * and items go into the instance state bundle, so a page rebuilt through the no-argument
 * constructor shows the same content.
 */
package fragment;

import bindings.EventCallback;

import holders.ClickCallback;

import app.core.Logger2;

import app.core.AppHelpers;

import app.config.AppSettings;

import app.settings.MixedListAdapter;

import app.tutorial.TutorialPage;

import app.ui.DividerItemDecoration;

import views.EmptyStateBinding;

import notification.filter.ToggleSetting;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

public final class ContentFragment extends Fragment {
    // Selects which of the three screens this fragment shows
    public int kind;
    /**
     * Holds the view holder built in onCreateView: a ClickCallback for kind 0, an EventCallback
     * for kind 1 and an EmptyStateBinding for any other kind. Other methods cast it by kind and
     * throw if it is still null.
     */
    public Object binding;
    /**
     * An ArrayList of list entries for kinds 0 and 1, or a TutorialPage for kind 2. It must stay
     * Serializable because onSaveInstanceState puts it into the bundle as is.
     */
    public Serializable items;

    /** Used by the system when it recreates the page; kind and items come back in onCreate. */
    public ContentFragment() {
    }

    /**
     * Kind 1 always gets the two ToggleSetting entries. Kind 2 leaves items unset, so a
     * TutorialPage must be assigned before the view is created. Every other kind, 0 included, gets
     * a list that holds FeatureFlags.OPTIONAL only when the stored boolean preference is true, and
     * is empty otherwise.
     */
    public ContentFragment(int kind) {
        super();
        this.kind = kind;
        switch (kind) {
            case 1:
                ArrayList arrayList = new ArrayList();
                this.items = arrayList;
                arrayList.add(ToggleSetting.ON);
                arrayList.add(ToggleSetting.MESSAGETYPE);
                break;
            case 2:
                break;
            default:
                this.items = new ArrayList();
                boolean enabled = AppSettings.readBooleanPref(2131755155, null);
                if (enabled) {
                    ((ArrayList) this.items).add(FeatureFlags.OPTIONAL);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first creation the bundle is null and the constructor's values stay. After
        // recreation the no-argument constructor has left kind at 0 and items at null, so both are
        // read back here before onCreateView picks a layout by kind.
        if (savedInstanceState != null) {
            kind = savedInstanceState.getInt("kind", kind);
            items = savedInstanceState.getSerializable("items");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onCreate reads back.
        outState.putInt("kind", kind);
        outState.putSerializable("items", items);
    }

    @Override
    public void onStart() {
        // Kinds 0 and 1 run the same check and differ only in the holder type. When AppSettings
        // reports the allowed package as missing, the stored flag is forced to false and the list
        // is told to rebind every row, so rows drawn before the change are drawn again.
        switch (this.kind) {
            case 0:
                super.onStart();
                boolean allowed = AppSettings.isAllowedPackageInstalled();
                if (!allowed) {
                    AppSettings.saveBooleanPref(2131755135, false);
                    ClickCallback callback = (ClickCallback) this.binding;
                    // binding is only assigned in onCreateView, so null here means no view was
                    // made. The helper throws, and the throw null after it is never reached.
                    if (callback == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    } else {
                        RecyclerView.Adapter adapter = ((RecyclerView) callback.list).getAdapter();
                        // checkNotNull throws if the RecyclerView has no adapter. onCreateView
                        // sets one for kind 0, and onViewCreated sets one for kind 1.
                        Intrinsics.checkNotNull(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 1:
                super.onStart();
                Logger2.d("a", "onStart");
                boolean packageAllowed = AppSettings.isAllowedPackageInstalled();
                if (!packageAllowed) {
                    AppSettings.saveBooleanPref(2131755135, false);
                    EventCallback callback1 = (EventCallback) this.binding;
                    if (callback1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    } else {
                        RecyclerView.Adapter adapter1 = ((RecyclerView) callback1.list).getAdapter();
                        Intrinsics.checkNotNull(adapter1);
                        adapter1.notifyDataSetChanged();
                    }
                }
                break;
            default:
                super.onStart();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only kinds 1 and 2 do work here; kind 0 finishes its list setup inside onCreateView.
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(view, "view");
                EventCallback binding = (EventCallback) this.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                boolean show = AppSettings.readBooleanPref(2131755155, null);
                // 4 and 0 are View.INVISIBLE and View.VISIBLE. The label is shown only when the
                // stored flag is true and the device runs API 30 or newer. For example, with the
                // flag true on API 29 it stays invisible but still takes its space.
                int labelVisibility = 4;
                if (show) {
                    show = android.os.Build.VERSION.SDK_INT >= 30;
                    if (show) {
                        labelVisibility = 0;
                    }
                }
                ((TextView) binding.label).setVisibility(labelVisibility);
                // binding is read and checked again for each use; it holds the same EventCallback
                // as above.
                EventCallback event = (EventCallback) this.binding;
                if (event == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                RecyclerView recyclerView = (RecyclerView) event.list;
                Context context = recyclerView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                // The list is set up the same way as the kind 0 list, except that the adapter here
                // is built with an extra byte argument of 0.
                recyclerView.addItemDecoration(new DividerItemDecoration(context));
                AppHelpers.getContext();
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(new MixedListAdapter(this, (ArrayList) this.items, (byte) 0));
                break;
            case 2:
                Intrinsics.checkNotNullParameter(view, "view");
                // items must be a TutorialPage for this kind. Its ordinal picks the drawable, and
                // any ordinal above 6 falls back to the last resource id.
                int iconRes = switch (((TutorialPage) this.items).ordinal()) {
                    case 0:
                        yield 2131231171;
                    case 1:
                        yield 2131231170;
                    case 2:
                        yield 2131231176;
                    case 3:
                        yield 2131231173;
                    case 4:
                        yield 2131231172;
                    case 5:
                        yield 2131231175;
                    case 6:
                        yield 2131231174;
                    default:
                        yield 2131231118;
                };

                String title;
                String text;
                // The same ordinal picks the title and message. Pages 0 and 1 fill format
                // arguments of their message with other string resources, and page 4 joins two
                // messages on separate lines. Page 6 and any higher ordinal get an empty title and
                // message.
                switch (((TutorialPage) this.items).ordinal()) {
                    case 0:
                        title = getString(2131755042);
                        text = requireContext().getString(2131755348, getString(2131755042));
                        break;
                    case 1:
                        title = getString(2131755346);
                        text = requireContext().getString(2131755349, getString(2131755042), getString(2131755311));
                        break;
                    case 2:
                        title = getString(2131755341);
                        text = getString(2131755354);
                        break;
                    case 3:
                        title = getString(2131755326);
                        text = getString(2131755351);
                        break;
                    case 4:
                        title = getString(2131755325);
                        text = getString(2131755353) + "\n" + getString(2131755350);
                        break;
                    case 5:
                        title = getString(2131755335);
                        text = getString(2131755352);
                        break;
                    case 6:
                        title = "";
                        text = "";
                        break;
                    default:
                        title = "";
                        text = "";
                        break;
                }

                EmptyStateBinding emptyBinding = (EmptyStateBinding) this.binding;
                if (emptyBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The drawable and color are resolved through the given view's context, while the
                // strings above come from the fragment itself.
                Context viewContext = view.getContext();
                Drawable icon = viewContext.getDrawable(iconRes);
                ImageView imageView = (ImageView) emptyBinding.icon;
                imageView.setImageDrawable(icon);

                EmptyStateBinding emptyBinding2 = (EmptyStateBinding) this.binding;
                if (emptyBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextView textView = (TextView) emptyBinding2.title;
                textView.setText(title);

                EmptyStateBinding emptyBinding3 = (EmptyStateBinding) this.binding;
                if (emptyBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextView textView2 = (TextView) emptyBinding3.message;
                int color = view.getContext().getColor(2131099713);
                // The message goes through AppSettings.formatColoredText with the resolved color.
                // It is set with BufferType.SPANNABLE, so the TextView keeps it as spannable text.
                SpannableString formatted = AppSettings.formatColoredText(color, text);
                textView2.setText(formatted, TextView.BufferType.SPANNABLE);

                EmptyStateBinding emptyBinding4 = (EmptyStateBinding) this.binding;
                if (emptyBinding4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                TextView textView3 = (TextView) emptyBinding4.footer;
                // The footer is visible only on the READY page. On every other page it is
                // INVISIBLE, so it still reserves its space.
                int visibility = (TutorialPage) this.items == TutorialPage.READY ? 0 : 4;
                textView3.setVisibility(visibility);
                break;
            default:
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kinds 0 and 1 get their own layouts. Any other kind, 2 included, falls to the default
        // layout with an EmptyStateBinding.
        switch (this.kind) {
            case 0:
                Intrinsics.checkNotNullParameter(inflater, "inflater");
                View view = inflater.inflate(2131492931, container, false);
                if (view == null) {
                    throw new NullPointerException("rootView");
                }
                RecyclerView recyclerView = (RecyclerView) view;
                // The root of this layout is itself the RecyclerView, so the same view is passed
                // as both constructor arguments.
                this.binding = new ClickCallback(recyclerView, recyclerView);
                Context context = recyclerView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
                recyclerView.addItemDecoration(new DividerItemDecoration(context));
                AppHelpers.getContext();
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                // The adapter gets the same ArrayList instance that onSaveInstanceState writes to
                // the bundle.
                recyclerView.setAdapter(new MixedListAdapter(this, (ArrayList) this.items));
                return recyclerView;
            case 1: {
                Intrinsics.checkNotNullParameter(inflater, "inflater");
                View view1 = inflater.inflate(2131492932, container, false);
                // Each failed lookup copies its own id into logoIconId, so the thrown message
                // names the first view that was not found. For example, if the title lookup fails,
                // titleId is copied in and getResourceName reports the title's name.
                int logoIconId = 2131296522;
                ImageView logoIcon = (ImageView) Logger2.findChildViewById(view1, logoIconId);
                if (logoIcon != null) {
                    int containerId = 2131296540;
                    LinearLayout container1 = (LinearLayout) Logger2.findChildViewById(view1, containerId);
                    if (container1 != null) {
                        int recyclerViewId = 2131296632;
                        RecyclerView recyclerView1 = (RecyclerView) Logger2.findChildViewById(view1, recyclerViewId);
                        if (recyclerView1 != null) {
                            int titleId = 2131296782;
                            TextView title = (TextView) Logger2.findChildViewById(view1, titleId);
                            if (title != null) {
                                int messageId = 2131296783;
                                TextView message = (TextView) Logger2.findChildViewById(view1, messageId);
                                if (message != null) {
                                    int subtitleId = 2131296788;
                                    TextView subtitle = (TextView) Logger2.findChildViewById(view1, subtitleId);
                                    if (subtitle != null) {
                                        RelativeLayout container2 = (RelativeLayout) view1;
                                        // Only the root, the RecyclerView and the subtitle view
                                        // are kept; the other four lookups only check that those
                                        // views exist.
                                        binding = new EventCallback(container2, recyclerView1, subtitle);
                                        return container2;
                                    } else logoIconId = subtitleId;
                                } else logoIconId = messageId;
                            } else logoIconId = titleId;
                        } else logoIconId = recyclerViewId;
                    } else logoIconId = containerId;
                }
                String resourceName = view1.getResources().getResourceName(logoIconId);
                String errorMessage = "Missing required view with ID: ".concat(resourceName);
                throw new NullPointerException(errorMessage);
            }
            default: {
                Intrinsics.checkNotNullParameter(inflater, "inflater");
                View view2 = inflater.inflate(2131492935, container, false);
                // As in kind 1, iconId is overwritten with the id of the first missing child, so
                // the exception names that view.
                int iconId = 2131296523;
                ImageView iconView = (ImageView) Logger2.findChildViewById(view2, iconId);
                if (iconView != null) {
                    int titleId = 2131296784;
                    TextView titleView = (TextView) Logger2.findChildViewById(view2, titleId);
                    if (titleView != null) {
                        int descId = 2131296785;
                        TextView descView = (TextView) Logger2.findChildViewById(view2, descId);
                        if (descView != null) {
                            int actionId = 2131296786;
                            TextView actionView = (TextView) Logger2.findChildViewById(view2, actionId);
                            if (actionView != null) {
                                LinearLayout layout = (LinearLayout) view2;
                                // All four children are kept along with the root because
                                // onViewCreated fills the icon, title, message and footer through
                                // this holder.
                                binding = new EmptyStateBinding(layout, iconView, titleView, descView, actionView);
                                return layout;
                            } else iconId = actionId;
                        } else iconId = descId;
                    } else iconId = titleId;
                }
                String resourceName = view2.getResources().getResourceName(iconId);
                String errorMessage = "Missing required view with ID: ".concat(resourceName);
                throw new NullPointerException(errorMessage);
            }
        }
    }

}
