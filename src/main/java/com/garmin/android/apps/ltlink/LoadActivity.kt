/*
 * Loading screen that also receives shared content. For an ACTION_SEND intent it makes sure one
 * shared IntentLocationParser exists. Plain-text shares containing "http" go through ShareLinkTask
 * with the URL portion, and everything else goes straight to parseLocation. On each resume it
 * starts setup if unfinished, switches auto-connect to Automatically and posts an ActionRunnable
 * 750 ms later.
 */
package com.garmin.android.apps.ltlink

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import app.intent.parse.IntentLocationParser

import app.core.Logger2

import app.notification.ActionRunnable

import app.landing.MapFragment

import app.share.ParseNotifier
import app.share.ShareLinkTask

import app.bluetooth.AutoConnectMode

import app.core3.AppServices

import app.config.AppSettings

/**
 * Load activity, containing loading screen.
 */
class LoadActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.load_page)

        if(intent.action == Intent.ACTION_SEND) {
            val act = intent.action
            val ex = intent.extras
            val cl = intent.clipData

            Logger2.debug("LoadActivity", "$act $ex $cl")

            // The parser is created once and reused, and its notifier is set only here, when it is
            // created.
            if (IntentLocationParser.instance == null) {
                val newParser = IntentLocationParser()
                newParser.notifier = ParseNotifier(0)
                IntentLocationParser.instance = newParser
            }
            parseIntentLocation(intent)
        }
    }

    private fun parseIntentLocation(intent: Intent) {
        val parser = IntentLocationParser.instance
        val notifier = parser.notifier as ParseNotifier?
        if (notifier != null) {
            Logger2.debug(notifier.tag, "onStartParse")
            MapFragment.hasPendingLocation = true
            MapFragment.pendingLocation = null
            MapFragment.pendingFlag = null
        }
        Logger2.debug("j", "startParsingLocation")
        // All of these must hold: no URI scheme, MIME type exactly text/plain and an EXTRA_TEXT
        // extra present.
        if (intent.scheme == null && intent.type != null && intent.type == "text/plain"
                && intent.hasExtra(Intent.EXTRA_TEXT)) {
            val text = intent.extras!!.getString(Intent.EXTRA_TEXT)!!
            if (text.contains("http") || text.contains("https")) {
                Logger2.debug("j", "startExpandUrl")
                val sharedText = intent.extras!!.getString(Intent.EXTRA_TEXT)!!
                // Keep only the part starting at the first "http"
                val url = if (sharedText.contains("http")) sharedText.substring(sharedText.indexOf("http")) else sharedText
                ShareLinkTask(parser, intent, this, notifier, url).execute(url)
                // Returning here keeps parseLocation from running as well; ShareLinkTask receives
                // the parser and notifier.
                return
            }
        }
        parser.parseLocation(intent, notifier)
    }

    public override fun onResume() {
        super.onResume()
        if (!AppSettings.isSetupComplete()) {
            AppServices.store.startSetup()
        }
        AppServices.store.autoConnectMode = AutoConnectMode.Automatically
        // Runs on the main thread 750 ms after each resume.
        Handler(Looper.getMainLooper()).postDelayed(ActionRunnable(2, this), 750)
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
