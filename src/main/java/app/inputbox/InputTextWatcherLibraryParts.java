/*
 * Responds to a text change by kind, and each kind casts target to the widget or helper it serves.
 * One branch shows an end icon only for non-empty text, unless suffix text is set. Others queue
 * work on an edit view, refresh a TextInputLayout and its z view from the text length, set a check
 * state, or refresh a SearchView from its query. Kinds that return at once leave the change
 * unhandled.
 */
package app.inputbox;

// Library parts that were merged into InputTextWatcher.java (its kinds 1 to 5: appcompat SearchView
// query watcher, Material TextInputLayout counter and placeholder, end-icon and suffix helpers,
// check-state helper); nothing creates them. Moved here unchanged; the build leaves this file out.

import common.DelayedPost;
import helper.CheckableHelper;
import helper.InputLayoutHelper;
import helper.ItemPanelHelper;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import com.google.android.material.textfield.TextInputLayout;
            /**
             * This kind returns at once, with no effect on the target.
             */
            case 1:

                return;
            case 2:
                InputLayoutHelper inputLayoutHelper = (InputLayoutHelper) target;
                // While the layout shows suffix text, the icon is left as it is.
                if (inputLayoutHelper.textInputLayout.getSuffixText() != null) {
                    return;
                }
                // The icon is shown only when the field holds at least one character.
                if (editable.length() <= 0) {
                    z = false;
                }
                inputLayoutHelper.setIconVisible(z);
                return;
            case 3:
                ItemPanelHelper itemPanelHelper = (ItemPanelHelper) target;
                /**
                 * The view that requireEditText returns for the layout's EditText is the view the
                 * work is queued on.
                 */
                View view = ItemPanelHelper.requireEditText(itemPanelHelper, itemPanelHelper.textInputLayout.getEditText());
                // The work is posted to the view's queue rather than run inside the text-change
                // callback.
                view.post(new DelayedPost(this, view, 7, false));
                return;
            case 4:

                return;
            default:
                TextInputLayout textInputLayout = (TextInputLayout) target;
                textInputLayout.s(!textInputLayout.R0, false);
                /**
                 * n gets the new length only while r is set, and an emptied field passes 0.
                 */
                if (textInputLayout.r) {
                    textInputLayout.n(editable.length());
                }
                /**
                 * Everything below needs y_3. When the field has text or M0 is set, z is cleared
                 * and hidden; only an empty field with M0 clear shows x_3 in it.
                 */
                if (textInputLayout.y_3) {
                    if (editable.length() != 0 || textInputLayout.M0) {
                        TextView textView2 = textInputLayout.z;
                        if (textView2 != null && textInputLayout.y_3) {
                            textView2.setText((CharSequence) null);
                            // 4 is View.INVISIBLE, so z still takes up its space in the layout.
                            textInputLayout.z.setVisibility(4);
                            return;
                        }
                        return;
                    }
                    TextView textView3 = textInputLayout.z;
                    if (textView3 != null && textInputLayout.y_3) {
                        textView3.setText(textInputLayout.x_3);
                        // 0 is View.VISIBLE, and bringToFront then draws z above its sibling
                        // views.
                        textInputLayout.z.setVisibility(0);
                        textInputLayout.z.bringToFront();
                        return;
                    }
                    return;
                }
                return;
            case 1:

                return;
            case 2:

                return;
            case 3:

                return;
            case 4:
                CheckableHelper checkableHelper = (CheckableHelper) target;
                // Runs before each change and sets the checked state to the opposite of isActive.
                checkableHelper.checkableView.setChecked(!CheckableHelper.isActive(checkableHelper));
                return;
            default:
                return;
            case 1:

                SearchView searchView = (SearchView) target;
                /**
                 * The query is copied into i0 first because the emptiness check below reads it
                 * from there.
                 */
                searchView.i0 = searchView.z.getText();

                boolean isEmpty = TextUtils.isEmpty(searchView.i0);
                // The second argument is the inverse of isEmpty, so it is true whenever the query
                // has text.
                searchView.x(isEmpty ^ true);
                int visibility = 8;

                // The E_3 view is hidden only when h0 is set, a0 is not set and the query is
                // empty. In that case G is shown, and otherwise G is GONE.
                if (searchView.h0 && !searchView.a0 && isEmpty) {
                    searchView.E_3.setVisibility(8);
                    visibility = 0;
                }
                searchView.G.setVisibility(visibility);

                /**
                 * t and w run on every change, after the visibilities are set, whatever the query
                 * holds.
                 */
                searchView.t();
                searchView.w();
                charSequence.toString();
                return;
            default:

                return;
