/*
 * Shows a horizontally scrolling list built from every OfflineModeAction constant, plus two
 * buttons that each get their own OfflineModeClickListener. The action list is filled when the
 * object is constructed, so it is ready before onCreate hands it to MixedListAdapter. onCreate
 * inflates the layout and checks each required child in turn. It then builds the binding,
 * configures the list and finally sets the pair method to Pause; if any child is missing, it
 * throws instead. restart() replaces this screen with LTLinkActivity in a fresh task.
 */
package com.garmin.android.apps.ltlink

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import databinding.ActivityOfflineModeBinding
import app.bluetooth.AutoConnectMode
import app.core.Logger2
import app.logtool.DiagnosticsDataSource
import app.notification.NotificationTask
import app.core3.AppServices
import app.settings.MixedListAdapter
import app.settings.OfflineModeAction
import app.settings.OfflineModeClickListener
import app.settings.OfflineModeTouchListener
import app.ui.DividerItemDecoration as ListDividerDecoration

class OfflineModeActivity : BaseActivity() {
    /**
     * Created with this activity as its argument when the object is constructed, before onCreate
     * runs.
     */
    @JvmField
    val logTool = DiagnosticsDataSource(this)
    /**
     * Filled once in init with every OfflineModeAction in declaration order, and passed as this
     * same list to the adapter in onCreate.
     */
    val actions: ArrayList<OfflineModeAction> = ArrayList()
    /**
     * Assigned only after every required view is found; reading it before onCreate completes
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityOfflineModeBinding

    /**
     * Companion fields are static, so the handler, runnables, touch listener and counter are
     * shared by every instance of this activity for the life of the process.
     */
    companion object {
        @JvmField
        var counter = 0
        @JvmField
        val handler = Handler(Looper.getMainLooper())
        @JvmField
        val longPressRunnable = NotificationTask(2)
        @JvmField
        val tapWindowRunnable = NotificationTask(3)
        @JvmField
        val touchListener: OfflineModeTouchListener = OfflineModeTouchListener()
    }

    init {
        val allActions: Array<OfflineModeAction> = OfflineModeAction.values()
        actions.addAll(allActions.asList())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view: View = layoutInflater.inflate(2131492892, null, false)
        // Id of the view that is looked up next, reported if it is missing
        var id = 2131296368
        // Each lookup runs only if the previous view was found, and id is updated before it, so
        // the exception at the end names the first missing view; for example, if the edit text is
        // absent, id holds 2131296427 when the chain stops.
        val firstButton = Logger2.findChildView(view, 2131296368) as Button?
        if (firstButton != null) {
            id = 2131296369
            val secondButton = Logger2.findChildView(view, 2131296369) as Button?
            if (secondButton != null) {
                id = 2131296426
                val firstLayout = Logger2.findChildView(view, 2131296426) as LinearLayout?
                if (firstLayout != null) {
                    id = 2131296427
                    val editText = Logger2.findChildView(view, 2131296427) as EditText?
                    if (editText != null) {
                        id = 2131296428
                        val secondLayout = Logger2.findChildView(view, 2131296428) as LinearLayout?
                        if (secondLayout != null) {
                            id = 2131296630
                            val recycler = Logger2.findChildView(view, 2131296630) as RecyclerView?
                            if (recycler != null) {
                                // The inflated root is cast to ConstraintLayout; any other root
                                // type would throw ClassCastException here.
                                val root = view as ConstraintLayout
                                binding = ActivityOfflineModeBinding(root, firstButton, secondButton, firstLayout, editText, secondLayout, recycler)
                                setContentView(root)

                                val recyclerView = binding.recyclerView as RecyclerView

                                recyclerView.addItemDecoration(
                                    ListDividerDecoration(recyclerView.context)
                                )

                                // The layout manager is built from the application context rather
                                // than the activity, and lays items out horizontally.
                                LinearLayoutManager(LTLinkApplication.instance.applicationContext).apply {
                                    orientation = OrientationHelper.HORIZONTAL

                                    recyclerView.layoutManager = this
                                }

                                recyclerView.itemAnimator = DefaultItemAnimator()

                                recyclerView.adapter = MixedListAdapter(this, actions)

                                (binding.insertAdapter as Button).setOnClickListener(OfflineModeClickListener(this, 0))

                                (binding.database as Button).setOnClickListener(OfflineModeClickListener(this, 1))

                                // Reached only once the screen is fully set up; the return right
                                // after it skips the throw below.
                                AppServices.getStore().setPairMethod(AutoConnectMode.Pause)
                                return
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * NEW_TASK together with CLEAR_TASK clears the existing task so LTLinkActivity becomes its
     * only activity, and finish() then closes this one.
     */
    fun restart() {
        val intentLink = Intent(this@OfflineModeActivity, LTLinkActivity::class.java)
        intentLink.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intentLink)
        finish()
    }

}
