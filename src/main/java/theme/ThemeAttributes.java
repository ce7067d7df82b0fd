/*
 * Reads a few theme attributes once into final fields: a dark-theme flag, two integer values and
 * the display density. Any attribute that does not resolve falls back to false or 0.
 */
package theme;

import android.content.Context;
import android.util.TypedValue;

import gncs.core.GncsCore;

public final class ThemeAttributes {
  public final boolean isDarkTheme;
  public final int colorPrimary;
  public final int colorAccent;
  public final float density;
  
  public ThemeAttributes(Context context) {
    boolean darkTheme;
    TypedValue darkValue = GncsCore.resolveThemeAttribute(context, 2130968840);
    // 18 is a boolean attribute value
    if(darkValue != null && darkValue.type == 18 && darkValue.data != 0) {
      darkTheme = true;
    }
    else {
      darkTheme = false;
    }

    this.isDarkTheme = darkTheme;
    TypedValue value = GncsCore.resolveThemeAttribute(context, 2130968839);
    int accent = 0;
    this.colorPrimary = value != null ? value.data : 0;
    value = GncsCore.resolveThemeAttribute(context, 2130968769);
    if(value != null) {
      accent = value.data;
    }

    this.colorAccent = accent;
    this.density = context.getResources().getDisplayMetrics().density;
  }
}
