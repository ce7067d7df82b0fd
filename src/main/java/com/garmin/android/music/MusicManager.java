/*
 * Holds the current media state (volume, metadata and queue) in one shared Observable and tells
 * observers what changed by passing an Integer code to notifyObservers. Each update method stores
 * its value where it has one, notifies with its code, then runs sendPending for that code, which
 * checks every request id in pending through pendingFor. Volume updates send 1, metadata 3,
 * playback state 4, queue 5 and album art 7. updateFromController copies a whole controller
 * snapshot and ends in sendAllPending.
 */
package com.garmin.android.music;

import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

import app.core.Logger2;
import app.logging.LogChannel;

public final class MusicManager extends Observable {
    public final Logger2 log = LogChannel.getLogger("MC#MusicManager");
    /**
     * Static, so the first constructor fills it with the PNG bytes of a blank 1x1 image and later
     * instances reuse it.
     */
    public static byte[] placeholderArt;
    public int volume;
    public MediaMetadata metadata;
    public List<MediaSession.QueueItem> queue;
    /**
     * A ConcurrentHashMap, so the send loops can walk the key set while other threads change it
     * without a ConcurrentModificationException; it also rejects null keys.
     */
    public final ConcurrentHashMap<Long, Object> pending = new ConcurrentHashMap<>();


    /**
     * Set on the first getInstance call; the public constructor can still create separate
     * instances.
     */
    public static MusicManager instance;

    public static MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    public MusicManager() {
        // Encode a blank 1x1 image once, used as placeholder artwork.
        if (placeholderArt == null) {
            ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
            Bitmap blank = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            // PNG is lossless, so the quality argument 1 does not change the bytes written.
            blank.compress(Bitmap.CompressFormat.PNG, 1, bitmapStream);
            placeholderArt = bitmapStream.toByteArray();
        }
    }

    /**
     * Returns a new empty list for any type; types 0 to 7 first run validateKey, which throws
     * ClassCastException when pending holds a value for the id, and other types skip the check.
     */
    public ArrayList<Object> pendingFor(int type, Long requestId) {
        switch (type) {
            case 0:
                validateKey(requestId);
                break;
            case 1:
                validateKey(requestId);
                break;
            case 2:
                validateKey(requestId);
                break;
            case 3:
                validateKey(requestId);
                break;
            case 4:
                validateKey(requestId);
                break;
            case 5:
                validateKey(requestId);
                break;
            case 6:
                validateKey(requestId);
                break;
            case 7:
                validateKey(requestId);
                break;
        }
        return new ArrayList<>(0);
    }

    public void validateKey(long requestId) {
        Object v = pending.get(requestId);
        if (v != null) {
            throw new ClassCastException();
        }
    }

    public void updateFromController(MediaController controller, String packageName) {

        MediaController.PlaybackInfo paybackInfo = controller.getPlaybackInfo();
        // A non-null PlaybackInfo also goes through setPlaybackInfo, which notifies code 1 and
        // flushes type 1, so observers see code 1 again below.
        if (paybackInfo != null) {
            setPlaybackInfo(paybackInfo);
        }
        Bundle extras = controller.getExtras();
        metadata = controller.getMetadata();
        PlaybackState playbackState = controller.getPlaybackState();
        queue = controller.getQueue();
        CharSequence queueTitle = controller.getQueueTitle();

        // Any exception thrown while reading the album art bitmap is caught here, so the update
        // still reaches the notifications.
        try {
            if (metadata != null) {
                metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
            }
        } catch (Exception e) {
        }
        // Runs before the notifications, so a ClassCastException from validateKey ends the update
        // before any observer hears of it.
        sendAllPending();

        // Observable clears its changed flag after each notify, so every notifyObservers needs its
        // own setChanged or no observer is called; the codes go out in the order 0, 3, 1, 4, 7.
        setChanged();
        notifyObservers(0);

        setChanged();
        notifyObservers(3);

        setChanged();
        notifyObservers(1);

        setChanged();
        notifyObservers(4);

        setChanged();
        notifyObservers(7);
    }

    /**
     * The first ClassCastException from any pendingFor call ends the loop over all ids.
     */
    public void sendAllPending() {
        Iterator<Long> iter = pending.keySet().iterator();
        while (iter.hasNext()) {
            Long reqId = iter.next();
            ArrayList<Object> itemsToSend = new ArrayList<>();
            itemsToSend.addAll(pendingFor(0, reqId));
            itemsToSend.addAll(pendingFor(1, reqId));
            itemsToSend.addAll(pendingFor(2, reqId));
            itemsToSend.addAll(pendingFor(3, reqId));
            itemsToSend.addAll(pendingFor(4, reqId));
            itemsToSend.addAll(pendingFor(5, reqId));
            itemsToSend.addAll(pendingFor(6, reqId));
            itemsToSend.addAll(pendingFor(7, reqId));
            if (!itemsToSend.isEmpty()) {
                log.info("sendAll (" + itemsToSend.size() + ")");
                if (pending.get(reqId) != null) {
                    throw new ClassCastException();
                }
            }

        }

    }

    public void sendPending(int type) {
        Iterator<Long> iter = pending.keySet().iterator();
        while (iter.hasNext()) {
            Long reqId = iter.next();
            if (!pendingFor(type, reqId).isEmpty()) {
                if (pending.get(reqId) != null) {
                    throw new ClassCastException();
                }
            }
        }
    }

    public void notifyAlbumArt(Bitmap albumArt) {

        setChanged();
        notifyObservers(7);
        sendPending(7);
    }

    public void updateVolumeAndMax(int newVolume, int maxVolume) {
        volume = newVolume;
        setChanged();
        // With no argument, observers receive null instead of code 1, unlike updateVolume.
        notifyObservers();
        sendPending(1);
    }

    public void updateVolume(int newVolume) {
        volume = newVolume;
        setChanged();
        notifyObservers(1);
        sendPending(1);
    }

    public void notifyStatusChanged() {
        setChanged();
        notifyObservers(2);
        sendPending(2);
    }

    public void setMetadata(MediaMetadata metadata) {
        this.metadata = metadata;
        setChanged();
        notifyObservers(3);
        sendPending(3);
    }

    public void setPlaybackInfo(MediaController.PlaybackInfo playbackInfo) {
        if (playbackInfo != null) {
          volume = playbackInfo.getCurrentVolume();
            int maxVolume = playbackInfo.getMaxVolume();
            setChanged();
            notifyObservers(1);
            sendPending(1);
        }


    }

    public void setQueue(List<MediaSession.QueueItem> queue) {
        this.queue = queue;

        setChanged();
        notifyObservers(5);
        sendPending(5);
    }

    public void setPlaybackState(PlaybackState playbackState) {

        setChanged();
        notifyObservers(4);
        sendPending(4);
    }

    public void notifyQueueTitleChanged() {

        setChanged();
        notifyObservers(6);
        sendPending(6);

    }

}
