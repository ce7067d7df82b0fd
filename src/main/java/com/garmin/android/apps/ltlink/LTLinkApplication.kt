/*
 * Runs once per process to set up logging, the notification-forwarding setup and foreground
 * tracking. onCreate first points logback at the app's files directory and resets it. It then
 * calls initGNCS unless the device reports low RAM. initGNCS fills process-wide singletons: the
 * listener config, Injector registrations, two Room databases, per-package data-mapper and
 * app-handler registries and a contact adapter. It then queues two ConfigInitTask runs on the
 * NotificationFilter handler thread. Last, the class observes the process lifecycle and mirrors
 * foreground and background changes into the static initialized flag and an EventBus ToggleEvent.
 */
package com.garmin.android.apps.ltlink

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.Room

import ch.qos.logback.classic.LoggerContext

import com.garmin.android.framework.util.inject.Injector
import com.garmin.android.gncs.GNCSListenerService
import com.garmin.android.gncs.datamappers.AbstractDataMapper
import com.garmin.android.gncs.datamappers.EmailDataMapper
import com.garmin.android.gncs.datamappers.FacebookDataMapper
import com.garmin.android.gncs.datamappers.FacebookMessengerDataMapper
import com.garmin.android.gncs.datamappers.GooglePlayMusicDataMapper
import com.garmin.android.gncs.datamappers.GooglePlayNewsstandDataMapper
import com.garmin.android.gncs.datamappers.NoActionDataMapper
import com.garmin.android.gncs.datamappers.OverrideNewSilentDataMapper
import com.garmin.android.gncs.datamappers.TwoActionDataMapper
import com.garmin.android.gncs.handlers.AbstractAppHandler
import com.garmin.android.gncs.handlers.DoNotSendAppHandler
import com.garmin.android.gncs.handlers.DoNotSendIfLocalAppHandler
import com.garmin.android.gncs.handlers.GmailAppHandler
import com.garmin.android.gncs.handlers.InCallUiAppHandler
import com.garmin.android.gncs.handlers.NoForegroundServiceAppHandler
import com.garmin.android.gncs.handlers.OverrideOngoingFlagAppHandler
import com.garmin.android.gncs.handlers.SamsungDialerAppHandler
import com.garmin.android.gncs.handlers.SendOverrideAppHandler
import com.garmin.android.gncs.persistence.GNCSApplicationsDatabase
import com.garmin.android.gncs.persistence.GNCSNotificationDatabase

import app.core.Logger2
import app.gncs.ListenerConfig
import app.logging.LogChannel
import app.logging.LogConfig
import gncs.core.GncsCore
import app.settings.ui.ConfigInitTask
import app.settings.ui.ConfigRestrictions
import app.settings.ui.HandlerThreadHolder
import app.settings.ui.NotificationFilter

import ancs.AncsManager
import ancs.ModuleConfiguration

import app.contacts.ContactHandler
import app.contacts.MessengerContactAdapter

import events.ToggleEvent

import kotlinx.coroutines.runBlocking

import org.greenrobot.eventbus.EventBus

import org.slf4j.LoggerFactory

class LTLinkApplication : Application(), DefaultLifecycleObserver {

    init {
        // Runs at construction, before onCreate, so the companion instance can be read from any
        // later callback; reading it before the Application object exists throws
        // UninitializedPropertyAccessException.
        instance = this
    }

    override fun onCreate() {
        super<Application>.onCreate()

        val logCfg = LogConfig()
        logCfg.pattern = "[%thread] | %msg"
        LogChannel.logDirectory = filesDir.absolutePath
        // config must be assigned before the synchronized block, because that block reads
        // localDirName from it.
        LogChannel.config = logCfg
        // The lock is the LoggerFactory class object, so other code locking the same monitor
        // cannot run while logback is reset and reconfigured. runBlocking holds the main thread
        // until the directory name is resolved, so configure sees the final path.
        synchronized(LoggerFactory::class) {
            var localDirName = LogChannel.config.localDirName
            runBlocking {
                LogChannel.resolveLocalDirName(localDirName)
            }
            try {
                val loggerContext = LoggerFactory.getILoggerFactory() as LoggerContext
                loggerContext.reset()
                LogChannel.configurator.configure(loggerContext)
            } catch (e: IllegalStateException) {
                Log.e("Glogger", "Failed to initialize logging framework")
            } catch (e: ClassCastException) {
                Log.e("Glogger", "Failed to get LoggerContext during initialization")
            }
        }
        Logger2.setLogLevel(1)
        LogChannel.logger("LTLinkApplication").write("onCreate")

        val actManager = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // On low-RAM devices initGNCS is skipped entirely, so none of the databases, mappers or
        // handlers below are set up by this class.
        if (actManager.isLowRamDevice) {
            // https://developer.android.com/reference/android/service/notification/NotificationListenerService
            Logger2.warn("LTLinkApplication",
                    "initGNCS: impossible to get notification access due to isLowRamDevice TRUE, " +
                            "see https://developer.android.com/reference/android/service/notification/NotificationListenerService for more info")
        } else {
            initGNCS()
        }

        // Registered after initGNCS, so onStart and onStop describe the whole process: onStart
        // fires when the first activity starts, onStop when the last one stops.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    private fun initGNCS() {
        val appContext = applicationContext

        val listenerConfig = ListenerConfig(1)
        listenerConfig.context = appContext
        if (appContext == null) {
            throw RuntimeException("GNCSListenerServiceConfig.context is null")
        }
        GNCSListenerService.log("init -> $listenerConfig")
        GNCSListenerService.config = listenerConfig
        GncsCore.logDebug("SmartNotificationsConfig: init")

        // Creates the singleton only when absent, so an instance set up earlier in the process is
        // kept.
        if (ConfigRestrictions.instance == null) {
            ConfigRestrictions.instance = ConfigRestrictions()
        }

        Injector.register(
                ModuleConfiguration(1),
                ModuleConfiguration(5),
                ModuleConfiguration(0),
                ModuleConfiguration(4),
                ModuleConfiguration(6),
                ModuleConfiguration(2),
                ModuleConfiguration(3)
        )

        // Each database is built at most once per process. This one upgrades through migrations
        // 1→2 and 2→3. Any other version change drops and recreates it, discarding stored rows.
        // allowMainThreadQueries lets callers query from the UI thread.
        if (GNCSNotificationDatabase.instance == null) {
            GNCSNotificationDatabase.instance =
                    Room.databaseBuilder(appContext.applicationContext,
                            GNCSNotificationDatabase::class.java,
                            "notification-database")
                            .addMigrations(GNCSNotificationDatabase.MIGRATION_1_2,
                                    GNCSNotificationDatabase.MIGRATION_2_3)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build()
        }
        if (GNCSApplicationsDatabase.instance == null) {
            // Unlike the notification database, this one has no migrations and no destructive
            // fallback, so Room throws on open after a schema version change.
            GNCSApplicationsDatabase.instance =
                    Room.databaseBuilder(appContext.applicationContext,
                            GNCSApplicationsDatabase::class.java,
                            "applications-database")
                            .allowMainThreadQueries()
                            .build()
        }

        // Real-time Smart Data mappings. These are per app specific data mapper implementations
        AbstractDataMapper.registerDataMapper("com.google.android.music", 0, GooglePlayMusicDataMapper::class.java)
        // Registration is keyed by package name plus 0. Several packages share one mapper class;
        // three of them register EmailDataMapper.
        AbstractDataMapper.registerDataMapper("com.facebook.orca", 0, FacebookMessengerDataMapper::class.java)
        AbstractDataMapper.registerDataMapper("com.facebook.katana", 0, FacebookDataMapper::class.java)

        AbstractDataMapper.registerDataMapper("com.google.android.apps.magazines", 0, GooglePlayNewsstandDataMapper::class.java)
        AbstractDataMapper.registerDataMapper("com.google.android.gm", 0, EmailDataMapper::class.java)
        AbstractDataMapper.registerDataMapper("com.yahoo.mobile.client.android.mail", 0, EmailDataMapper::class.java)
        AbstractDataMapper.registerDataMapper("com.google.android.calendar", 0, NoActionDataMapper::class.java)
        AbstractDataMapper.registerDataMapper("com.skype.raider", 0, OverrideNewSilentDataMapper::class.java)
        AbstractDataMapper.registerDataMapper("com.microsoft.office.lync15", 0, OverrideNewSilentDataMapper::class.java)
        AbstractDataMapper.registerDataMapper("com.google.android.talk", 0, EmailDataMapper::class.java)

        // Dual-action data mappers
        AbstractDataMapper.registerDataMapper("com.azure.authenticator", 0, TwoActionDataMapper::class.java)

        // Real-time Smart App handler mappings
        AbstractAppHandler.registerApplicationHandler("com.google.android.music", 0, DoNotSendAppHandler::class.java)
        AbstractAppHandler.registerApplicationHandler("com.amazon.mp3", 0, DoNotSendAppHandler::class.java)

        // Samsung Dialer
        AbstractAppHandler.registerApplicationHandler("com.samsung.android.contacts", 0, SamsungDialerAppHandler::class.java)
        // Samsung InCall App
        AbstractAppHandler.registerApplicationHandler("com.samsung.android.incallui", 0, DoNotSendAppHandler::class.java)

        AbstractAppHandler.registerApplicationHandler("com.android.incallui", 0, InCallUiAppHandler::class.java)

        AbstractAppHandler.registerApplicationHandler("com.samsung.tmowfc.wfccontroller", 0, DoNotSendAppHandler::class.java)
        // Do not send notifications from GMSCore app (com.google.android.gms)
        AbstractAppHandler.registerApplicationHandler("com.google.android.gms", 0, DoNotSendAppHandler::class.java)

        // Gmail app
        AbstractAppHandler.registerApplicationHandler("com.google.android.gm", 0, GmailAppHandler::class.java)
        // Wechat app
        AbstractAppHandler.registerApplicationHandler("com.tencent.mm", 0, SendOverrideAppHandler::class.java)
        // Outlook app
        AbstractAppHandler.registerApplicationHandler("com.microsoft.office.outlook", 0, SendOverrideAppHandler::class.java)
        AbstractAppHandler.registerApplicationHandler("com.android.phone", 0, OverrideOngoingFlagAppHandler::class.java)

        AbstractAppHandler.registerApplicationHandler("com.google.android.talk", 0, NoForegroundServiceAppHandler::class.java)

        AbstractAppHandler.registerApplicationHandler("com.crash.air", 0, NoForegroundServiceAppHandler::class.java)

        AbstractAppHandler.registerApplicationHandler("com.sec.android.app.sbrowser", 0, DoNotSendIfLocalAppHandler::class.java)

        // Facebook Messenger contact adapter
        ContactHandler.handlerClasses.put("com.facebook.orca:0", MessengerContactAdapter::class.java)

        // The chained applicationContext calls hand ConfigRestrictions the application-level
        // context rather than a shorter-lived one.
        ConfigRestrictions.instance!!.appContext = appContext.applicationContext.applicationContext

        // Both tasks go onto the handler of the object returned by
        // NotificationFilter.getInstance(). They run later on that handler's thread, not within
        // onCreate. The cast fails with ClassCastException if getInstance returns something other
        // than a HandlerThreadHolder.
        val filterHolder = NotificationFilter.getInstance() as HandlerThreadHolder
        filterHolder.handler.post(ConfigInitTask(filterHolder, appContext, 0))
        val filterHolder2 = NotificationFilter.getInstance() as HandlerThreadHolder
        filterHolder2.handler.post(ConfigInitTask(filterHolder2, appContext, 1))
    }

    /** The app came to the foreground. */
    override fun onStart(owner: LifecycleOwner) {
        // The flag follows foreground state, not completion of initGNCS; it is set true each time
        // the process returns to the foreground.
        initialized = true
        EventBus.getDefault().post(ToggleEvent(true))
    }

    /** The app went to the background. */
    override fun onStop(owner: LifecycleOwner) {
        initialized = false
        EventBus.getDefault().post(ToggleEvent(false))
    }

    fun unsubscribeAncs() {
        try {
            // Only UnsupportedOperationException is caught and logged; any other exception from
            // the lookup or unsubscribe2 reaches the caller.
            Injector.singletonOf(AncsManager::class.java).unsubscribe2(this)
        } catch (e: UnsupportedOperationException) {
            LogChannel.logger("LTLinkApplication").write(e.toString())
        }
    }

    companion object {

        lateinit var instance: LTLinkApplication

        @JvmField
        var initialized = false

    }
}
