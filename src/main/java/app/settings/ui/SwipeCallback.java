package app.settings.ui;

/** Owner of the SwipeRowLayout rows of a list: the rows keep it as their swipe listener. */
public interface SwipeCallback {
}
