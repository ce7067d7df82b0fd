/*
 * Handles a click by type. Type 0 opens or closes a sliding-up panel, and type 1 sends a dialog
 * button's stored message and then a second message. Type 2 calls b on its target, type 3
 * collapses the toolbar's expanded action view, and type 4 clears a text field. Type 5 passes the
 * field to k2.k_2.e, and type 6 switches password masking while keeping the cursor. Each case
 * casts target to its own type, so a target of the wrong type throws ClassCastException.
 */
package app.ui;

// Library parts that were merged into ClickDispatcher.java and that nothing creates: the click
// handlers of AndroidSlidingUpPanel (type 0), appcompat AlertController and Toolbar, and Material
// TextInputLayout end icons (types 1 to 6). Moved here unchanged; the build leaves this file out.

import popup.p_2;

import g.E0_2;
            /**
             * Every case ends in return, so no case runs into the next.
             */
            case 0:
                SlidingUpPanelLayout slidingUpPanelLayout = (SlidingUpPanelLayout) this.target;
                // Clicks are ignored while the panel is disabled or cannot slide.
                if (!slidingUpPanelLayout.isEnabled() || !slidingUpPanelLayout.canSlide()) {
                    return;
                }
                // An expanded or anchored panel collapses. From any other state, including
                // DRAGGING, it anchors when slideOffset is below 1.0 (for example 0.5) and expands
                // at 1.0.
                if (slidingUpPanelLayout.panelState != PanelState.EXPANDED && slidingUpPanelLayout.panelState != PanelState.ANCHORED) {
                    if (slidingUpPanelLayout.slideOffset < 1.0f) {
                        slidingUpPanelLayout.setPanelState(PanelState.ANCHORED);
                        return;
                    } else {
                        slidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
                        return;
                    }
                }
                /**
                 * Reached only from EXPANDED or ANCHORED, since every other state returned above.
                 */
                slidingUpPanelLayout.setPanelState(PanelState.COLLAPSED);
                return;
            case 1:
                c.d_2 alertController = (c.d_2) this.target;
                // Message.obtain copies the stored message for whichever of the three views was
                // clicked. A Message can be sent only once, so the stored one stays reusable for
                // later clicks.
                if (view == alertController.i && (message3 = alertController.k) != null) {
                    message = Message.obtain(message3);
                } else if (view == alertController.l && (message2 = alertController.n) != null) {
                    message = Message.obtain(message2);
                } else if (view == alertController.o && (message = alertController.q) != null) {
                    message = Message.obtain(message);
                } else {
                    // Also reached when the clicked view matches one whose stored message is null.
                    // The && sends control on to the later tests, which then fail for that view.
                    message = null;
                }
                if (message != null) {
                    message.sendToTarget();
                }
                // This runs on every click, even one that matched none of the three views.
                alertController.E.obtainMessage(1, alertController.b_3).sendToTarget();
                return;
            case 2:
                ((e.a_2) this.target).b();
                return;
            case 3:
                E0_2 toolbarMenuPresenter = ((Toolbar) this.target).T;
                // A null presenter or a null item leaves nothing to collapse.
                p_2 menuItemImpl = toolbarMenuPresenter == null ? null : toolbarMenuPresenter.l;
                if (menuItemImpl != null) {
                    menuItemImpl.collapseActionView();
                    return;
                }
                return;
            case 4:
                k2.l_2 inputLayoutHelper = (k2.e_2) this.target;
                // Clears the existing Editable in place. The refresh below runs whether or not the
                // text was null.
                Editable text = inputLayoutHelper.a.getEditText().getText();
                if (text != null) {
                    text.clear();
                }
                TextInputLayout textInputLayout = inputLayoutHelper.a;
                textInputLayout.k(textInputLayout.o0, textInputLayout.q0);
                return;
            case 5:
                k2.k_2 itemPanelHelper = (k2.k_2) this.target;
                /**
                 * The field must be an AutoCompleteTextView; any other EditText makes this cast
                 * throw.
                 */
                k2.k_2.e(itemPanelHelper, (AutoCompleteTextView) itemPanelHelper.a.getEditText());
                return;
            case 6:
                k2.p_2 checkableHelper = (k2.p_2) this.target;
                EditText editText = checkableHelper.a.getEditText();
                /**
                 * With no EditText the click does nothing, not even the layout call that case 4
                 * always makes.
                 */
                if (editText != null) {
                    // The selection end is read before the transformation method is swapped and
                    // set again afterwards, so the cursor keeps its place. A negative value means
                    // there is no selection to restore.
                    int selectionEnd = editText.getSelectionEnd();
                    // A true answer from d removes the transformation so the text shows plainly.
                    // False applies password masking.
                    if (k2.p_2.d(checkableHelper)) {
                        editText.setTransformationMethod(null);
                    } else {
                        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    if (selectionEnd >= 0) {
                        editText.setSelection(selectionEnd);
                    }
                    TextInputLayout textInputLayout2 = checkableHelper.a;
                    textInputLayout2.k(textInputLayout2.o0, textInputLayout2.q0);
                    return;
                }
                return;
