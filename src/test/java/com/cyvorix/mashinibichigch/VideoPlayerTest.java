/*
 * Robolectric tests of VideoPlayer as the launcher opens it. open presses a row in a real
 * RecordingsActivity and builds the player from the intent that press started, so RecordingData
 * and the extras are set as they are in the app. Each test has two recordings: newest.mp4 at row 0
 * and older.mp4 at row 1. Frames registered with ShadowMediaMetadataRetriever for a path and time
 * in microseconds are what the player grabs, and a red 4x4 bitmap lets sameAs prove which frame
 * was shown. The tests check navigation, pausing, zoom and pinch limits, the frame viewer, copies
 * and stars.
 */
package com.cyvorix.mashinibichigch;

import static com.cyvorix.mashinibichigch.RecordingsActivityTest.TIME;
import static com.cyvorix.mashinibichigch.RecordingsActivityTest.recording;
import static com.cyvorix.mashinibichigch.RecordingsActivityTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.VideoView;

import com.cyvorix.mashinibichigch.models.Recording;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private File newest;
    private File older;
    /**
     * Erased to red in recordings(); compared by pixels with sameAs, not by reference.
     */
    private final Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    /**
     * Kept so a test can recreate the activity; after that, player must be fetched again.
     */
    private ActivityController<VideoPlayer> controller;
    private VideoPlayer player;

    @Before
    public void recordings() throws Exception {
        frame.eraseColor(Color.RED);
        // One minute newer than older.mp4, so it sorts first in the list (row 0).
        newest = recording("newest.mp4", TIME + 60000);
        older = recording("older.mp4", TIME);
    }

    @After
    public void forgetDatabase() {
        // Tests star recordings, so the cached helper must not carry one test's database into the
        // next.
        ReflectionHelpers.setStaticField(DBHelper.class, "instance", null);
    }

    // opens the player as the launcher does when its row is pressed
    private void open(int row) {
        // setupActivity runs onStart, which fills RecordingData before the press.
        RecordingsActivity list = Robolectric.setupActivity(RecordingsActivity.class);
        ((ListView) list.findViewById(R.id.recordingsListView)).performItemClick(null, row, row);
        // Building from the started intent hands the player the same extras a real launch gives
        // it.
        controller = Robolectric.buildActivity(VideoPlayer.class, shadowOf(list).getNextStartedActivity()).setup();
        player = controller.get();
    }

    private void click(int id) {
        player.findViewById(id).performClick();
    }

    private VideoView video() {
        return player.findViewById(R.id.videoView2);
    }

    private int starShown() {
        ImageView star = player.findViewById(R.id.starMarkVideoButton);
        // getCreatedFromResId tells which drawable resource the star button was last given.
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    private Bitmap frameShown(ImageView view) {
        // Assumes the view holds a BitmapDrawable, which holds for an image set from a bitmap.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void opensAndPlaysPressedRecording() {
        // Row 1 is older.mp4, so the title and the video URI both refer to TIME.
        open(1);

        assertEquals("Бичлэг: " + shown(TIME), player.getTitle().toString());
        assertEquals(older.getAbsolutePath(), shadowOf(video()).getVideoURIString());
        assertTrue(video().isPlaying());
    }

    @Test
    public void previousAndNextFollowTheListWithToastsAtTheEnds() {
        // Starred before opening, so the star shown for older comes from the database.
        new Recording(older).toggleStar(true);
        // Frame at time 0, where older sits after navigating to it without playing.
        ShadowMediaMetadataRetriever.addFrame(older.getAbsolutePath(), 0, frame);
        open(0);

        // Row 0 is already the newest entry, so next only shows a toast and leaves newest loaded
        // and unstarred.
        click(R.id.nextVideoButton);
        assertEquals("Сүүлийн бичлэг", ShadowToast.getTextOfLatestToast());
        assertEquals(newest.getAbsolutePath(), shadowOf(video()).getVideoURIString());
        assertEquals(R.drawable.star_no_mark_button, starShown());

        // Previous moves to index 1, older.mp4, and the star updates for that file.
        click(R.id.previousVideoButton);
        assertEquals("Бичлэг: " + shown(TIME), player.getTitle().toString());
        assertEquals(older.getAbsolutePath(), shadowOf(video()).getVideoURIString());
        assertEquals(R.drawable.star_mark_button, starShown());
        click(R.id.pauseVideoButton);
        assertTrue(frame.sameAs(frameShown(player.findViewById(R.id.imageView5))));

        // Index 1 is the last entry, so previous shows a toast and older stays loaded.
        click(R.id.previousVideoButton);
        assertEquals("Эхний бичлэг", ShadowToast.getTextOfLatestToast());
        assertEquals(older.getAbsolutePath(), shadowOf(video()).getVideoURIString());
    }

    @Test
    public void pauseShowsFrameAndResumeSeeksBackEvenAfterRecreate() {
        // 2000000 µs matches the seekTo(2000) below, which is in milliseconds; the pause must ask
        // for the frame at 2000 × 1000.
        ShadowMediaMetadataRetriever.addFrame(newest.getAbsolutePath(), 2000000, frame);
        open(0);
        video().seekTo(2000);

        click(R.id.pauseVideoButton);
        assertFalse(video().isPlaying());
        assertTrue(frame.sameAs(frameShown(player.findViewById(R.id.imageView5))));

        // recreate destroys the activity and builds a new one, so resuming at 2000 requires the
        // paused position to survive in saved state.
        controller.recreate();
        player = controller.get();
        click(R.id.resumeVideoButton);
        assertEquals(2000, video().getCurrentPosition());
        assertTrue(video().isPlaying());
    }

    @Test
    public void tapOnPausedFrameOpensViewerWithIt() {
        ShadowMediaMetadataRetriever.addFrame(newest.getAbsolutePath(), 0, frame);
        open(0);
        click(R.id.imageView5);
        // Before any pause, a tap on the frame starts nothing.
        assertNull(shadowOf(player).getNextStartedActivity());

        click(R.id.pauseVideoButton);
        click(R.id.imageView5);

        Intent intent = shadowOf(player).getNextStartedActivity();
        // The viewer reads only BitmapData, so seeing the red frame proves the pause stored the
        // grabbed frame there.
        VideoImageTouchViewer viewer = Robolectric.buildActivity(VideoImageTouchViewer.class, intent).setup().get();
        assertTrue(frame.sameAs(frameShown(viewer.findViewById(R.id.touchImageView))));
    }

    @Test
    public void zoomStepsStayWithinOneToTen() {
        open(0);
        // Zooming out at the starting scale of 1 leaves it at 1.
        click(R.id.zoomOutVideoButton);
        assertEquals(1f, video().getScaleX(), 0f);
        // Twelve steps of 1 would reach 13; the cap holds it at 10, and one zoom out then gives 9.
        for (int i = 0; i < 12; i++) {
            click(R.id.zoomInVideoButton);
        }
        assertEquals(10f, video().getScaleY(), 0f);
        click(R.id.zoomOutVideoButton);
        assertEquals(9f, video().getScaleX(), 0f);
    }

    /**
     * Builds a two-finger event at height 500, centred on x = 50000: pointer 0 at 50000 − span/2
     * and pointer 1 at 50000 + span/2, so the fingers are span apart.
     */
    private void touch(int action, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 50000 + (i == 0 ? -span : span) / 2;
            coords[i].y = 500;
        }
        // ACTION_DOWN reports only the first finger; every other action carries both.
        int pointers = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        // Sent straight to the activity's onTouchEvent, with event time 10 and precision 1 on both
        // axes.
        player.onTouchEvent(MotionEvent.obtain(0, 10, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void pinchScalesFrameWithinTenthToTen() {
        open(0);
        ImageView image = player.findViewById(R.id.imageView5);
        touch(MotionEvent.ACTION_DOWN, 0);
        // Pointer index 1 is shifted into the action bits, so this is the second finger landing.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1000);
        touch(MotionEvent.ACTION_MOVE, 2000);
        // The span grows from 2000 to 6000, and the expected scale of 3 matches that ratio.
        touch(MotionEvent.ACTION_MOVE, 6000);
        assertEquals(3f, image.getScaleX(), 0.01f);
        // From 6000 to 60000 is a factor of 10, which would give 30; the upper bound holds it at
        // 10.
        touch(MotionEvent.ACTION_MOVE, 60000);
        assertEquals(10f, image.getScaleY(), 0f);
        // 600 against 60000 is a factor of 0.01, which would give 0.1 of 10 or less; the lower
        // bound gives exactly 0.1.
        touch(MotionEvent.ACTION_MOVE, 600);
        assertEquals(0.1f, image.getScaleX(), 0f);
    }

    @Test
    public void snapshotAndCopyTakeTheRecordingNowLoaded() throws Exception {
        // A frame only for older at 1 s; newest has none, so the first snapshot finds nothing.
        ShadowMediaMetadataRetriever.addFrame(older.getAbsolutePath(), 1000000, frame);
        open(0);
        click(R.id.takePhoneVideoButton); // no frame there: nothing stored, no success toast
        assertNull(ShadowToast.getLatestToast());
        click(R.id.previousVideoButton);
        // 1000 ms, matching the frame registered at 1000000 µs.
        video().seekTo(1000);

        click(R.id.takePhoneVideoButton);
        assertEquals("Бичлэгийн зогсоосон дүрсийг зураг болгон Gallery / Photos хавтаст хуулсан.",
                ShadowToast.getTextOfLatestToast());
        // The snapshot is named after the recording with .jpg, under the app folder in the public
        // Pictures directory.
        File jpeg = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "MashinBichigch/older.jpg");
        assertTrue(jpeg.length() > 0);

        click(R.id.copyVideoFileButton);
        assertEquals("Бичлэг файлыг Gallery / Photos хавтаст хуулсан.", ShadowToast.getTextOfLatestToast());
        // The copy keeps the recording's name, under the app folder in the public Movies
        // directory, and must match it byte for byte.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "MashinBichigch/older.mp4");
        assertArrayEquals(Files.readAllBytes(older.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void starButtonStarsAndTheStarIsKept() {
        open(0);
        assertEquals(R.drawable.star_no_mark_button, starShown());

        // One press stars the loaded recording, newest, and only that one.
        click(R.id.starMarkVideoButton);

        assertEquals(R.drawable.star_mark_button, starShown());
        assertTrue(new Recording(newest).isStarred());
        assertFalse(new Recording(older).isStarred());
    }

    @Test
    public void starButtonOnStarredRecordingRemovesTheStar() {
        // Starred beforehand, so the player opens showing the star and a press removes both the
        // icon and the row.
        new Recording(newest).toggleStar(true);
        open(0);
        assertEquals(R.drawable.star_mark_button, starShown());

        click(R.id.starMarkVideoButton);

        assertEquals(R.drawable.star_no_mark_button, starShown());
        assertFalse(new Recording(newest).isStarred());
    }
}
