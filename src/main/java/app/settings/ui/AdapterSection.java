/*
 * Pairs a section's row adapter with the flag that makes SectionedAdapter give the section a
 * header row.
 */
package app.settings.ui;

public final class AdapterSection {
   public boolean expanded;
   public AppListAdapter adapter;
}
