/*
 * Sets the activity's soundLoaded flag when SoundPool finishes loading the woodfish sample.
 */
package app.calendar.notify;

import android.media.SoundPool;

import com.jallevan.shiguang.MainActivity;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final MainActivity activity;

    public SoundLoadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Samples with any other id are ignored; a status of 0 means success, and any other status
        // sets the flag to false.
        if (sampleId == this.activity.woodfishSoundId) {
            this.activity.soundLoaded = status == 0;
        }
    }
}
