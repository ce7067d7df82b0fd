/*
 * One fragment class whose kind picks one of three pages; kind survives recreation through the
 * saved-state bundle. onCreate restores kind and fills the More list. onCreateView builds either
 * the legal text view or a RecyclerView with a divider decoration and the matching adapter.
 * onResume sets the legal text. The legal page depends on a MenuDestination field written
 * elsewhere before it resumes, so it reads that title on every resume instead of once.
 */
package app.about;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.Logger2;
import app.menu.MenuDestination;
import app.settings.MixedListAdapter;
import app.settings.SectionAdapter;
import app.ui.DividerItemDecoration;
import app.ui.DividerPosition;

import com.garmin.android.apps.ltlink.R;

import holders.ClickCallback;

import java.util.ArrayList;

/**
 * The More, About and legal-document pages, by kind: 1 More lists menuItems (MixedListAdapter
 * mode 3, whose ItemClickListener opens the tutorial or posts the destination), 0 About shows the
 * app's name and version (SectionAdapter kind 1), 2 shows the text of the legal document whose
 * title the Legal page wrote into MenuDestination.LEGALCONTENT.
 */
public final class AppState extends Fragment {
    /**
     * Takes the values 0, 1 or 2. The no-argument constructor leaves it 0, so a page created
     * without a saved kind shows About.
     */
    public int kind;
    /** The destinations the More page lists. */
    public final ArrayList menuItems = new ArrayList();
    /**
     * Set only for kind 2, in onCreateView, and read in onResume.
     */
    public TextView contentView;

    /** Used by the system when it recreates the page; the kind comes back in onCreate. */
    public AppState() {
    }

    public AppState(int kind) {
        this.kind = kind;
    }

    /** A recreated page takes its kind from the saved state; the More page then fills its list. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved value takes priority over the constructor's; if the key is missing, the
            // current field is kept.
            kind = savedInstanceState.getInt("kind", kind);
        }
        if (kind == 1) {
            // The order of these adds is the order in which the More page lists its rows.
            menuItems.add(MenuDestination.ABOUT);
            menuItems.add(MenuDestination.SETTINGS);
            menuItems.add(MenuDestination.LEGAL);
            menuItems.add(MenuDestination.TUTORIAL);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("kind", kind);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kind 2 returns before any list is built, and contentView must be set here because
        // onResume dereferences it.
        if (kind == 2) {
            View view = inflater.inflate(R.layout.fragment_legal_content, container, false);
            contentView = (TextView) view.findViewById(R.id.text_legal_content);
            return view;
        }
        ClickCallback binding = ClickCallback.inflate(inflater, container, false);
        RecyclerView recyclerView = binding.list;
        Context context = recyclerView.getContext();
        // The decoration draws its lines from each row's tag, so the divider positions follow the
        // AboutItem kinds set in aboutList.
        recyclerView.addItemDecoration(new DividerItemDecoration(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (kind == 1) {
            recyclerView.setAdapter(new MixedListAdapter(this, menuItems));
        } else {
            recyclerView.setAdapter(new SectionAdapter(aboutList(context)));
        }
        return binding.getRoot();
    }

    /** The legal page sets the document's title just before this page is shown. */
    @Override
    public void onResume() {
        super.onResume();
        if (kind == 2) {
            int titleRes = MenuDestination.LEGALCONTENT.data.labelRes;
            // Only the title resource tells which document was chosen: privacy_policy_title shows
            // the privacy text, and any other title shows the EULA text.
            contentView.setText(titleRes == R.string.privacy_policy_title ? R.string.privacy_policy_text : R.string.eula_text);
        }
    }

    /**
     * The brand row (the Settings title, whose long press or ten taps open the hidden debug screen)
     * and the version row.
     */
    public static ArrayList aboutList(Context context) {
        // If the package lookup fails, the version stays empty and the row still shows the
        // about_version text with an empty value.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.w("AppState", "versionName: " + e.getMessage());
        }
        ArrayList list = new ArrayList();
        // The brand row uses NO_DIVIDER_IN_ABOUT and the version row uses SINGLE; these two values
        // decide the divider lines drawn around them.
        list.add(new AboutItem(DividerPosition.NO_DIVIDER_IN_ABOUT, R.string.settings_title, null));
        list.add(new AboutItem(DividerPosition.SINGLE, 0, context.getString(R.string.about_version, version)));
        return list;
    }
}
