/*
 * Routes the app's log calls to slf4j, with the many short and long method names acting as aliases
 * that end in the same few calls. The public static level is shared by every instance and every
 * static call, so setLogLevel switches debug output for the whole app at once. log(Level2, ...)
 * maps the app's own levels onto slf4j levels by threshold. The findChildViewById helpers also
 * live here, and the view bindings call them to look up each required view.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;

import logging.Level2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's logging facade over slf4j (logback-android, configured by LTLinkApplication). The
 * static calls log under the given tag; an instance, made by LogChannel, logs under its name.
 * Debug lines are written only while the log level is 2 (the debug screen's GLogger switch).
 */
public final class Logger2 {
    /**
     * Starts at 1, so debug lines are dropped until setLogLevel(2) is called; every value other
     * than 2 drops them.
     */
    public static int level = 1;

    private final Logger logger;

    public Logger2(Logger logger) {
        this.logger = logger;
    }

    public static void setLogLevel(int level) {
        Logger2.level = level;
    }

    public static void d(String tag, String msg) {
        if (level == 2) {
            LoggerFactory.getLogger(tag).debug(msg);
        }
    }

    /**
     * debug, info, warn and warning only forward to the one-letter forms, so the debug level check
     * lives in d alone.
     */
    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        LoggerFactory.getLogger(tag).info(msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void w(String tag, String msg) {
        LoggerFactory.getLogger(tag).warn(msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warning(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        LoggerFactory.getLogger(tag).error(msg);
    }

    /**
     * The Throwable is passed to slf4j after the message, so its stack trace is written with the
     * error line.
     */
    public static void logException(Throwable t, String tag, String msg) {
        LoggerFactory.getLogger(tag).error(msg, t);
    }

    public void debug(String msg) {
        if (level == 2) {
            logger.debug(msg);
        }
    }

    public void info(String msg) {
        logger.info(msg);
    }

    public void warn(String msg) {
        logger.warn(msg);
    }

    public void error(String msg) {
        logger.error(msg);
    }

    public void error(String msg, Throwable t) {
        logger.error(msg, t);
    }

    public void d(String msg) {
        debug(msg);
    }

    public void i(String msg) {
        info(msg);
    }

    public void log(String msg) {
        info(msg);
    }

    public void write(String msg) {
        info(msg);
    }

    public void log(Level2 lvl, String msg, Throwable t) {
        // Thresholds are tested in the order ERROR, WARN, INFO, and the first one that
        // lvl.intLevel reaches picks the call. A level that reaches none of them is logged as
        // debug, and only while level is 2.
        if (lvl.intLevel >= Level2.ERROR.intLevel) {
            logger.error(msg, t);
        } else if (lvl.intLevel >= Level2.WARN.intLevel) {
            logger.warn(msg, t);
        } else if (lvl.intLevel >= Level2.INFO.intLevel) {
            logger.info(msg, t);
        } else if (level == 2) {
            logger.debug(msg, t);
        }
    }

    /** The view with the given id among the children of a binding's root, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup rootViewGroup = (ViewGroup) rootView;
        // Each child's subtree is searched in child order, so the root itself is never matched and
        // the first child holding the id wins.
        for (int i = 0; i < rootViewGroup.getChildCount(); i++) {
            View view = rootViewGroup.getChildAt(i).findViewById(id);
            if (view != null) {
                // The cast is unchecked, so a view of another type fails only where the caller
                // assigns it.
                return (T) view;
            }
        }
        return null;
    }

    public static <T extends View> T findChildView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    public static <T extends View> T findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }
}
