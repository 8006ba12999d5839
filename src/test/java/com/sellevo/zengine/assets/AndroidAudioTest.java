/*
 * Tests the Android music and sound classes against Robolectric's shadow MediaPlayer. setUp sets
 * the engine's global Z app, file, asset and sound managers, then registers two musics and one
 * sound so the audio manager can find them by name. idle is registered but never played, which
 * shows that resume brings back only what was playing.
 */
package com.sellevo.zengine.assets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sellevo.zengine.core.AndroidApplication;
import com.sellevo.zengine.core.Z;
import com.sellevo.zengine.core.io.AndroidFileManager;
import com.sellevo.zengine.core.io.FileHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AndroidAudioTest {

    static class TestApp extends AndroidApplication {
        TestApp(Context base) {
            // attachBaseContext lets the app use Robolectric's application as its context without
            // being launched.
            attachBaseContext(base);
        }
    }

    AndroidMusic music;
    AndroidMusic idle;

    @Before
    public void setUp() {
        // Every data source gets a default MediaInfo, so the shadow players accept the asset
        // files.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        TestApp app = new TestApp(RuntimeEnvironment.getApplication());
        Z.app = app;
        Z.io = new AndroidFileManager(app.getAssets());
        Z.assets = new AndroidAssetsManager();
        Z.sound = new AndroidAudioManager(4);
        music = new AndroidMusic(new FileHandle("music/menu.ogg", 2));
        idle = new AndroidMusic(new FileHandle("music/play.ogg", 2));
        Z.assets.loadSync(Music.class, "menu", music);
        Z.assets.loadSync(Music.class, "play", idle);
        Z.assets.loadSync(Sound.class, "select", new AndroidSound(new FileHandle("sounds/select.ogg", 2)));
    }

    @Test
    public void playAfterStopRestarts() {
        // a start() the real MediaPlayer refuses throws here
        Shadows.shadowOf(music.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        music.setLooping(true);
        music.play();
        assertTrue(music.player.isPlaying());
        // Stop, then play again, must leave the player playing.
        music.stop();
        assertFalse(music.player.isPlaying());
        music.play();
        assertTrue(music.player.isPlaying());
    }

    @Test
    public void pauseAndResumeOnlyWhatWasPlaying() {
        Z.sound.getMusic("menu").play();
        Z.sound.getSound("select").play();
        Z.sound.pause();
        assertFalse(music.player.isPlaying());
        Z.sound.resume();
        assertTrue(music.player.isPlaying());
        // idle stays stopped: resume restarts only the music that was playing at pause.
        assertFalse(idle.player.isPlaying());
        Z.sound.stop();
        assertFalse(music.player.isPlaying());
    }

    @Test
    public void homeStopsPausedMusicAndResumeBringsItBack() {
        // onPause pauses the sound, onStop stops it, onResume resumes it.
        Z.sound.getMusic("menu").play();
        Z.sound.pause();
        Z.sound.stop();
        Z.sound.resume();
        // After pause, stop and resume in that order, only the menu music plays again.
        assertTrue(music.player.isPlaying());
        assertFalse(idle.player.isPlaying());
    }
}
