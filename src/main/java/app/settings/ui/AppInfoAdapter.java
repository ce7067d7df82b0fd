/*
 * Binds AppEntry items to list rows, showing each package's icon and label. LoadAppsTask sets
 * context and textColor right after construction; getView needs both of them.
 */
package app.settings.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppInfoAdapter extends ArrayAdapter {
   public Context context;
   public int textColor;
   @Override
   public final View getView(int n, View view, ViewGroup viewGroup) {
      Context context = this.context;
      int layoutId = 2131492987;
      // A recycled row is reused as it is, and the layout is inflated only when the list passes no
      // view.
      if(view == null) {
         LayoutInflater from = LayoutInflater.from(context);
         View inflated = from.inflate(layoutId, null);
         view = inflated;
      }

      int labelId = 2131296738;
      AppEntry item = (AppEntry)this.getItem(n);
      PackageManager pm = context.getPackageManager();
      // If loading the icon throws Resources.NotFoundException, the image view keeps whatever
      // drawable it already had.
      try {
         int iconId = 2131296498;
         ((ImageView)view.findViewById(iconId)).setImageDrawable(item.packageInfo.applicationInfo.loadIcon(pm));
      } catch(Resources.NotFoundException ignored) {

      }

      TextView textView1 = (TextView)view.findViewById(labelId);
      String label = item.label;
      textView1.setText((CharSequence)label);
      int color = this.textColor;
      // textColor holds a color resource id resolved through getColor; -1 keeps the layout's own
      // color.
      if(color != -1) {
         TextView textView = (TextView)view.findViewById(labelId);
         int resolvedColor = context.getResources().getColor(color);
         textView.setTextColor(resolvedColor);
      }

      return view;
   }
   public AppInfoAdapter(Context ctx, int textViewResourceId) {
      super(ctx, textViewResourceId);
   }
}
