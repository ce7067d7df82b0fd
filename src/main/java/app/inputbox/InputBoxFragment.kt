/*
 * Shows a text field that mirrors an edit box on the HU and keeps a shared latch state in step
 * with the fragment's visibility. onResume marks the latch open, clears the field, attaches the
 * text watcher, raises the soft keyboard and subscribes to EventBus, and onPause undoes each of
 * these, so the two must stay paired. Incoming InputBoxEvent messages either replace the field's
 * text or, when the HU reports its box disabled, post an event naming the remote-control menu.
 */
package app.inputbox

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import app.core.Logger2 as Logger
import app.core3.AppServices
import databinding.ActivityInputboxBinding
import events.HuStatusChangedEvent
import events.InputBoxEvent
import app.menu.MenuDestination
import app.device.protocol.KeyboardFeature as InputBoxFeature
import app.device.protocol.LatchState
import app.settings.ViewClickListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class InputBoxFragment : Fragment() {
    lateinit var binding : ActivityInputboxBinding
    /**
     * Created once per fragment, then added on each resume and removed on each pause, so the same
     * instance is never attached twice.
     */
    val textWatcher = InputTextWatcher(0, this)
    @JvmField
    var pendingText : String? = null

    companion object {
        private const val TAG = "j"

        /**
         * true: request the HU's text
         *
         * false: tell HU this edit box is closed
         */
        fun setKeyboardOpen(isOpened: Boolean) {
            if (isOpened) {
                Logger.d(TAG, "request HU's text")

                AppServices.getStore().setState(LatchState.Open)

            } else {
                Logger.d(TAG, "send keyboard close signal")

                AppServices.getStore().setState(LatchState.Close)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setKeyboardOpen(true)

        // Cleared while the watcher is detached, so clearing does not reach the watcher.
        binding.text.text.clear()
        binding.text.addTextChangedListener(textWatcher)
        val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // toggleSoftInput flips the keyboard, showing it when hidden rather than always showing
        // it.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)
        binding.text.requestFocus()

        // Registered last and unregistered in onPause. EventBus throws if the same subscriber is
        // registered twice, so this pairing must hold.
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        setKeyboardOpen(false)
        val inputMethodManager = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(activity!!.window.decorView.windowToken, 0)
        binding.text.removeTextChangedListener(textWatcher)

        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Caps the field at 150 characters, and this also applies to text set from the HU.
        binding.text.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(150))
        binding.text.setOnEditorActionListener(EditorActionHandler(this))
        binding.button.setOnClickListener(ViewClickListener(4, this))
        super.onViewCreated(view, savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(message: InputBoxEvent) {
        Logger.d("e", "InputBoxEvent: ${message.feature}")
        when(message.feature) {
            InputBoxFeature.Keyboard -> {
                val text = message.text
                Logger.d(TAG, "Received:[$text]")
                pendingText = text

                // Identical text is not written back, so the caret and the watcher are left alone.
                // For example, receiving the text already shown only clears pendingText.
                if (text != binding.text.text.toString()) {
                    val spannable = SpannableStringBuilder(text)
                    binding.text.text = spannable
                    binding.text.setSelection(binding.text.text.length)
                } else {
                    Logger.d(TAG, "Same string, abort update")
                    pendingText = null
                }
            }
            InputBoxFeature.KeyboardStatus -> {
                // Only the disabled status reacts, and an enabled status is ignored.
                if (!message.enabled) {
                    Logger.d(TAG, "InputBox closed")
                    EventBus.getDefault().post(HuStatusChangedEvent(MenuDestination.REMOTECONTROL))
                }
            }
            else -> {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ActivityInputboxBinding.inflate(inflater, container, false)
        return binding.root
    }
}
