/*
 * Holds one switch case that casts target to w_2, calls k() on it, and returns.
 */
package app.bluetooth;

// RecyclerView internals merged into MultiPurposeReceiver.java as its type 1, which nothing creates.
// Moved here unchanged; the build leaves this file out.

import androidx.recyclerview.widget.w_2;
            case 1:
                ((w_2) this.target).k();
                return;
