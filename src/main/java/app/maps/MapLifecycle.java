/*
 * Host lifecycle callbacks a map backend receives, plus getMap exposing its MapApi.
 */
package app.maps;

import android.os.Bundle;

public interface MapLifecycle {
    MapApi getMap();
    void onCreate(Bundle savedInstance);
    void onDestroy();
    void onLowMemory();
    void onPause();
    void onResume();
    void onSaveInstanceState(Bundle outState);
    void onStart();
    void onStop();
}
