/*
 * Merges several AppListAdapters into one list. Sections live in a LinkedHashMap, keyed by the
 * object that getItem returns for a header, and keep insertion order. Each method maps a list
 * position by walking the sections and subtracting each section's size. A section whose expanded
 * flag is set starts with a header row of view type 0, and its items' types are shifted past the
 * types used before them.
 */
package app.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garmin.android.gncs.settings.GNCSSettingsActivity;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class SectionedAdapter extends BaseAdapter {
   /**
    * Both header colors hold color resource ids; -1 means leave that color unchanged.
    */
   public final int headerTextColor;
   public final int headerBackgroundColor;
   public final GNCSSettingsActivity activity;
   public boolean allSwitchesOn = false;
   public final LinkedHashMap sections = new LinkedHashMap();
   public SectionedAdapter(GNCSSettingsActivity activity, int headerTextColor, int headerBackgroundColor) {
      super();
      this.activity = activity;
      this.headerTextColor = headerTextColor;
      this.headerBackgroundColor = headerBackgroundColor;
   }
   /**
    * Sets toggleVisible on every section adapter, records the choice, and refreshes through
    * notifyDataSetChanged, which also notifies each section adapter.
    */
   public final void setAllSwitches(boolean allSwitchOn) {
      LinkedHashMap hashMap = this.sections;
      Iterator iterator = hashMap.values().iterator();

      while(true) {
         boolean hasNext = iterator.hasNext();
         if(!hasNext) {
            break;
         }

         Object o = iterator.next();
         ((AdapterSection)o).adapter.toggleVisible = allSwitchOn;
      }

      this.allSwitchesOn = allSwitchOn;
      this.notifyDataSetChanged();
   }
   /**
    * Each section adds its item count plus one when it has a header. Example: A with a header and
    * 3 items, and B without a header and 2 items, gives 4 + 2 = 6.
    */
   @Override
   public final int getCount() {
      LinkedHashMap hashMap = this.sections;
      Iterator iterator = hashMap.keySet().iterator();
      int result = 0;

      while(true) {
         boolean hasNext = iterator.hasNext();
         if(!hasNext) {
            break;
         }

         Object o = iterator.next();
         AdapterSection section = (AdapterSection)hashMap.get(o);
         boolean hasHeader = section.expanded;
         int delta = hasHeader?1:0;
         result = result + delta;
         AppListAdapter adapter = section.adapter;
         int itemCount = adapter.getCount();
         result = result + itemCount;
      }

      return result;
   }
   /**
    * With the sections from getCount: position 0 returns key A, position 2 returns A.getItem(1),
    * position 4 returns B.getItem(0), and position 6 or more returns null.
    */
   @Override
   public final Object getItem(int n) {
      LinkedHashMap hashMap = this.sections;
      Iterator iterator = hashMap.keySet().iterator();

      while(true) {
         boolean hasNext = iterator.hasNext();
         if(!hasNext) {
            return null;
         }

         Object key = iterator.next();
         AdapterSection section = (AdapterSection)hashMap.get(key);
         int headerCount = 0;
         boolean hasHeader = section.expanded;
         if(hasHeader) {
            headerCount = 1;
         }

         AppListAdapter adapter = section.adapter;
         int itemCount = adapter.getCount();
         int sectionSize = headerCount + itemCount;
         // Position 0 of a section that has a header maps to the header row, so the map key stands
         // in for it.
         if(n == 0) {
            if(headerCount == 1) {
               return key;
            }
         }

         if(n < sectionSize) {
            return adapter.getItem(n - headerCount);
         }

         n = n - sectionSize;
      }
   }
   /**
    * The position itself serves as the id, so ids change whenever rows move.
    */
   @Override
   public final long getItemId(int n) {
      return (long)n;
   }
   /**
    * Example: if A and B each have one item type, A's items get 0 + 1 = 1 and B's get 0 + 1 + 1 =
    * 2. Headers get 0, and past the end gives -1.
    */
   @Override
   public final int getItemViewType(int n) {
      LinkedHashMap hashMap = this.sections;
      Iterator iterator = hashMap.keySet().iterator();
      // hasNext does not advance the iterator, so the loop below still starts at the first
      // section. The starting shift of 1 reserves type 0 for headers.
      boolean hasSections = iterator.hasNext();
      int delta = hasSections?1:0;

      while(true) {
         boolean hasNext = iterator.hasNext();
         if(!hasNext) {
            return -1;
         }

         Object o = iterator.next();
         AdapterSection section = (AdapterSection)hashMap.get(o);
         boolean hasHeader = section.expanded;
         int headerCount = hasHeader?1:0;
         AppListAdapter adapter = section.adapter;
         int itemCount = adapter.getCount();
         int sectionSize = headerCount + itemCount;
         if(n == 0) {
            if(headerCount == 1) {
               return 0;
            }
         }

         if(n < sectionSize) {
            return adapter.getItemViewType(n - headerCount) + delta;
         }

         // Later sections shift their types by every type count already passed, so no two sections
         // share a type.
         int typeCount = adapter.getViewTypeCount();
         int nextDelta = delta + typeCount;
         n = n - sectionSize;
         delta = nextDelta;
      }
   }
   /**
    * Builds the header row itself and hands item rows to the section adapter at the position
    * relative to that section.
    */
   @Override
   public final View getView(int n, View view, ViewGroup viewGroup) {
      LinkedHashMap hashMap = this.sections;
      Iterator iterator = hashMap.keySet().iterator();
      while(true) {
         boolean hasNext = iterator.hasNext();
         if(!hasNext) {
            return null;
         }

         Object key = iterator.next();
         AdapterSection section = (AdapterSection)hashMap.get(key);
         boolean hasHeader = section.expanded;
         int headerCount = hasHeader?1:0;
         AppListAdapter adapter = section.adapter;
         int itemCount = adapter.getCount();
         int sectionSize = headerCount + itemCount;
         if(n == 0) {
            if(headerCount == 1) {
               GNCSSettingsActivity activity = this.activity;
               int id = 2131492979;
               View row = view;
               // The list recycles views by type, and headers have their own type, so a view
               // passed here should have come from a header row.
               if(view == null) {
                  LayoutInflater inflater = LayoutInflater.from(activity);
                  View layout = inflater.inflate(id, null);
                  row = layout;
               }

               int headerTextId = 2131296593;
               TextView headerText = (TextView)row.findViewById(headerTextId);
               // The header's text is set to null, so the header shows no text.
               headerText.setText((CharSequence)null);
               int textColor = this.headerTextColor;
               if(textColor != -1) {
                  int color = activity.getResources().getColor(textColor);
                  headerText.setTextColor(color);
               }

               int background = this.headerBackgroundColor;
               if(background != -1) {
                  int color2 = activity.getResources().getColor(background);
                  row.setBackgroundColor(color2);
               }

               // 8 is View.GONE, which hides that child view in every header row.
               int hiddenId = 2131296330;
               row.findViewById(hiddenId).setVisibility(8);
               return row;
            }
         }

         if(n < sectionSize) {
            // The recycled view is passed on as it is; the type shift keeps item rows from
            // different sections from being swapped.
            View itemView = adapter.getView(n - headerCount, view, viewGroup);
            return itemView;
         }

         n = n - sectionSize;
      }
   }
   /**
    * One type for headers plus every section's types. This covers every type from getItemViewType:
    * with the example above it returns 3, covering types 0 to 2.
    */
   @Override
   public final int getViewTypeCount() {
      LinkedHashMap hashMap = this.sections;
      Iterator iterator = hashMap.values().iterator();
      int n = 1;
      while(true) {
         boolean hasNext = iterator.hasNext();
         if(!hasNext) {
            return n;
         }

         Object o = iterator.next();
         int typeCount = ((AdapterSection)o).adapter.getViewTypeCount();
         n = n + typeCount;
      }
   }
   /**
    * Header rows cannot be selected. Positions past the end get type -1 and count as enabled.
    */
   @Override
   public final boolean isEnabled(int n) {
      int viewType = this.getItemViewType(n);
      return viewType != 0;
   }
   @Override
   public final void notifyDataSetChanged() {
      LinkedHashMap hashMap = this.sections;
      Iterator iterator = hashMap.keySet().iterator();
      // drops the first empty section only
      while(true) {
         boolean hasNext = iterator.hasNext();
         if(!hasNext) {
            break;
         }

         Object o = iterator.next();
         AdapterSection section = (AdapterSection)hashMap.get(o);
         AppListAdapter sectionAdapter = section.adapter;
         int itemCount = sectionAdapter.getCount();
         // Only one section is removed per call, because removing from the map in the middle of a
         // keySet iteration would make the next call to next() throw
         // ConcurrentModificationException.
         if(itemCount == 0) {
            hashMap.remove(o);
            break;
         }
      }

      // The merged list is notified first, and then every section adapter that is left.
      super.notifyDataSetChanged();
      Iterator iterator2 = this.sections.values().iterator();

      while(true) {
         boolean hasNext = iterator2.hasNext();
         if(!hasNext) {
            return;
         }

         Object o2 = iterator2.next();
         AppListAdapter sectionAdapter = ((AdapterSection)o2).adapter;
         sectionAdapter.notifyDataSetChanged();
      }
   }
}
