/*
 * Plays a recorded video, lets the user pause, resume, zoom and step through a shared list of
 * recordings, and saves either the video file or a still frame to public storage. onCreate reads
 * the path, name and file name from the launching Intent and takes the current Recording from the
 * RecordingData singleton. It then points both the VideoView and a MediaMetadataRetriever at the
 * same path. Every button, and imageView5, routes through onClick. Previous and next reload the
 * view and the retriever from the Recording at a neighbouring list index, while pause and capture
 * pull a frame at the playback position into bitmapTemp. That bitmap is previewed in imageView5,
 * scaled by pinch gestures, and handed through BitmapData to VideoImageTouchViewer when tapped.
 */
package com.cyvorix.mashinibichigch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.cyvorix.mashinibichigch.DataClasses.RecordingData;
import com.cyvorix.mashinibichigch.models.Recording;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

public class VideoPlayer extends AppCompatActivity
                         implements
                                    View.OnClickListener //интерфейс для активтйг авч ажиллуулах
{
    /**
     * Resolved as a child of the public Pictures directory in storeImage; new File(parent, child)
     * joins the two, so the leading slash does not make it an absolute path there.
     */
    private static String EXTERNAL_PUBLIC_PICTURE_APP_PATH = "/MashinBichigch/";
    /**
     * Shared by copyVideoFile, which places it under the public Movies directory, and storeVideo,
     * which appends it as a string to the external storage root, so the two land in different
     * parents.
     */
    public static String EXTERNAL_PUBLIC_VIDEO_APP_PATH   = "/MashinBichigch/";

    private VideoView   videoView ;
    private ImageButton pauseVideoButton;
    private ImageButton resumeVideoButton;
    private ImageButton zoomInVideoButton;
    private ImageButton zoomOutVideoButton;
    private ImageButton takePhoneVideoButton;
    private ImageButton copyVideoFileButton;
    private ImageButton starMarkVideoButton;
    private ImageButton previousVideoButton;
    private ImageButton nextVideoButton;
    private ImageView   imageView5;

    /**
     * Playback position in milliseconds, set on pause and restored from saved state; resume seeks
     * here, so it stays 0 until the first pause unless an earlier instance saved one.
     */
    private int stopPosition    =   0;//видео зогсоод резум хийхэд хэрэглэнэ.
    /**
     * Whole-number zoom applied to both axes of the VideoView, kept between 1 and 10 by the zoom
     * buttons.
     */
    private int mediaScaleValue =   1;//видео дэлгэцэнд тааруулж сонгоно
    private long currentPositionMicros = 0;// getFrameAtTime нь микросекунд авдаг тул мсек-ийг 1000-аар үржүүлнэ
    private MediaController mediaController;
    /**
     * One retriever is reused for every recording: onCreate and the previous/next handlers call
     * setDataSource on it, so frame grabs come from the file currently playing, and onDestroy
     * releases it.
     */
    private MediaMetadataRetriever mediaDataRetriever;//Frame extractor
    //Scaling Image or Vedio
    private float mScaleFactor = 1.0f; //imageView5 ажиллах scale-factor бий

    /**
     * Receives every touch passed on by onTouchEvent and reports pinch changes to ScaleListener.
     */
    private ScaleGestureDetector scaleGestureDetector;

    /**
     * Latest grabbed frame, written by the pause and capture buttons and read when imageView5 is
     * tapped; null until one of those runs or when the retriever returns no frame.
     */
    private Bitmap bitmapTemp = null;//видео file-аас нэг фрэйм төсөөлж авна

    /**
     * Replaced by previous/next; its index in the shared list decides where stepping goes, and its
     * star state drives the star button.
     */
    private Recording currentPlayingRecording = null; //эдүгээ ачаалагдсан бичлэг
    /**
     * Base for output names: copyVideoFile uses it as given and the capture button derives the
     * JPEG name from it.
     */
    private String    recordFileName;
    private String    recordName;
    private String    recordVideoPath;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // Only present after recreation; it restores the resume position saved by
        // onSaveInstanceState, while playback below still starts from the beginning.
        if (savedInstanceState != null)
        {
            stopPosition = savedInstanceState.getInt("position");
        }

        videoView             = findViewById(R.id.videoView2);
        pauseVideoButton      = findViewById(R.id.pauseVideoButton);
        resumeVideoButton     = findViewById(R.id.resumeVideoButton);
        zoomInVideoButton     = findViewById(R.id.zoomInVideoButton);
        zoomOutVideoButton    = findViewById(R.id.zoomOutVideoButton);
        takePhoneVideoButton  = findViewById(R.id.takePhoneVideoButton);
        copyVideoFileButton   = findViewById(R.id.copyVideoFileButton);
        starMarkVideoButton   = findViewById(R.id.starMarkVideoButton);
        previousVideoButton   = findViewById(R.id.previousVideoButton);
        nextVideoButton       = findViewById(R.id.nextVideoButton);
        imageView5            = findViewById(R.id.imageView5);

        imageView5            .setOnClickListener(  this);
        pauseVideoButton      .setOnClickListener(  this);
        resumeVideoButton     .setOnClickListener(  this);
        zoomInVideoButton     .setOnClickListener(  this);
        zoomOutVideoButton    .setOnClickListener(  this);
        takePhoneVideoButton  .setOnClickListener(  this);
        copyVideoFileButton   .setOnClickListener(  this);
        starMarkVideoButton .setOnClickListener(  this);
        previousVideoButton .setOnClickListener(  this);
        nextVideoButton     .setOnClickListener(  this);

        // The Recording comes from the singleton, not the Intent; this must follow the
        // findViewById calls because loadRecordingStarMark sets the star button's image.
        currentPlayingRecording = RecordingData.getInstance().getRecordingItem();
        loadRecordingStarMark(currentPlayingRecording);

        // Created before the VideoView receives its URI so the playback controls attach from the
        // first video; previous and next reattach this same controller.
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        Intent intent = getIntent();
        // The path feeds both the retriever and the VideoView, the name only the title, and the
        // file name the later output names.
        recordVideoPath = intent .getStringExtra("record_video_path");
        recordName      = intent .getStringExtra("record_name");
        recordFileName  = intent .getStringExtra("file_name");
        setTitle("Бичлэг: "+recordName );

        // The retriever and the VideoView read the same path, so a frame grabbed at the
        // VideoView's position matches what is on screen.
        mediaDataRetriever = new MediaMetadataRetriever();
        mediaDataRetriever.setDataSource(recordVideoPath);
        Uri uri = Uri.parse(recordVideoPath);
        videoView .setMediaController(mediaController);
        videoView .setVideoURI(uri);
        videoView.requestFocus();
        videoView.start();

        scaleGestureDetector =
                new ScaleGestureDetector(this, new ScaleListener());
    }

    //__________________________________________________________________________________________
   @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // All touches reaching the activity go to the pinch detector and are consumed by returning
        // true; only the scale of imageView5 changes, never the video.
        scaleGestureDetector.onTouchEvent(motionEvent);
        return true;
    }
    //__________________________________________________________________________________________
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the full-screen viewer only when a frame exists; the bitmap travels through
            // the BitmapData singleton, not the Intent.
            case R.id.imageView5:
                if (bitmapTemp != null)
                {
                    BitmapData.getInstance().setBitmap(bitmapTemp);
                    startActivity(new Intent(getApplicationContext(),
                            VideoImageTouchViewer.class));
                }
                break;
            case R.id.previousVideoButton:

                // Previous moves to the next higher index in the shared list: with 5 recordings at
                // index 2 it loads index 3, while at index 4 the toast shows and index 4 is
                // reloaded from the start.
                Integer currentIndex = RecordingData.getInstance().getElementIndex(currentPlayingRecording);
                Integer listSize     = RecordingData.getInstance().getSizeOfRecordingsList();

                if (currentIndex < (listSize - 1 ))
                {
                     currentIndex = currentIndex + 1;
                }
                else
                {
                    Toast.makeText(getApplicationContext(),
                            "Эхний бичлэг",
                            Toast.LENGTH_LONG).show();
                }

                // The remaining steps mirror onCreate for the new Recording: output names, a title
                // from its saved date and time, the star icon, the retriever source, then the
                // VideoView starts playing it.
                currentPlayingRecording = RecordingData.getInstance().getRecordingByIndex(currentIndex);
                recordVideoPath = currentPlayingRecording.getFilePath();
                recordFileName  = currentPlayingRecording.getFileName();
                setTitle("Бичлэг: " + currentPlayingRecording.getDateSaved() + " " +
                        currentPlayingRecording.getTimeSaved());
                loadRecordingStarMark(currentPlayingRecording);

                mediaDataRetriever.setDataSource(currentPlayingRecording.getFilePath());
                Uri uri = Uri.parse(currentPlayingRecording.getFilePath());
                videoView.setMediaController(mediaController);
                videoView.setVideoURI(uri);
                videoView.requestFocus();
                videoView.start();


               break;
            case R.id.nextVideoButton:
                // Next moves to the lower index: index 3 loads 2, and any index of 0 or below
                // shows the toast and loads index 0.
                Integer index = RecordingData.getInstance().getElementIndex(currentPlayingRecording);
                if (index  > 0) {
                    index = index - 1;
                }
                else
                {
                    index = 0;
                    Toast.makeText(getApplicationContext(),
                            "Сүүлийн бичлэг",
                            Toast.LENGTH_LONG).show();
                }
                //Load next Video Recording automatically
                currentPlayingRecording = RecordingData.getInstance().getRecordingByIndex(index);
                recordVideoPath = currentPlayingRecording.getFilePath();
                recordFileName  = currentPlayingRecording.getFileName();
                setTitle("Бичлэг: " + currentPlayingRecording.getDateSaved() + " " +
                        currentPlayingRecording.getTimeSaved());
                loadRecordingStarMark(currentPlayingRecording);
                mediaDataRetriever.setDataSource(currentPlayingRecording.getFilePath());
                Uri uri1 = Uri.parse(currentPlayingRecording.getFilePath());
                videoView.setMediaController(mediaController);
                videoView.setVideoURI(uri1);
                videoView.requestFocus();
                videoView.start();
                break;
            case R.id.copyVideoFileButton:
                // This copies the recording loaded now: previous and next update recordVideoPath
                // and recordFileName.
                if (copyVideoFile(new File(recordVideoPath), recordFileName)) {
                    Toast.makeText(getApplicationContext(),
                            "Бичлэг файлыг Gallery / Photos хавтаст хуулсан.",
                            Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.takePhoneVideoButton:
                // For example, 2500 ms becomes 2,500,000 µs, multiplied as a long so that long
                // recordings do not overflow.
                currentPositionMicros = videoView.getCurrentPosition()*1000L;
                // bitmapTemp is replaced here without updating imageView5, so a later tap on
                // imageView5 opens this captured frame while the small preview still shows the
                // last paused one.
                bitmapTemp = mediaDataRetriever.getFrameAtTime(currentPositionMicros);

                // The JPEG is named after the recording loaded now, like the frame it holds.
                // "a.mp4" becomes "a.jpg", and a name without
                // ".mp4" is used unchanged. The toast shows only when storeImage has saved a frame.
                if (storeImage(bitmapTemp, recordFileName.replace(".mp4",".jpg") )) {
                    Toast.makeText(getApplicationContext(),
                            "Бичлэгийн зогсоосон дүрсийг зураг болгон Gallery / Photos хавтаст хуулсан.",
                            Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.starMarkVideoButton:
                // Flips the star on the Recording object itself and the button icon together.
                switchRecordingStarMark(currentPlayingRecording);
                break;
            case R.id.pauseVideoButton:
                // The position is read before pausing so that resume returns to this exact point.
                stopPosition = videoView.getCurrentPosition();
                videoView.pause();
                //-----------------------------------------------------------------------------------
                currentPositionMicros = videoView.getCurrentPosition()*1000L;
                bitmapTemp = mediaDataRetriever.getFrameAtTime(currentPositionMicros);
                imageView5.setImageBitmap(bitmapTemp);//apdate image view image
                //-----------------------------------------------------------------------------------
                break;
            case R.id.resumeVideoButton:
                // Seeks back to the saved pause position before starting, which also covers a
                // position restored after recreation.
                videoView.seekTo(stopPosition);
                videoView.start();
                break;
            case R.id.zoomInVideoButton:
                // Steps by whole units: from 1 the first tap doubles the view, and at 10 further
                // taps keep it at 10.
                mediaScaleValue = mediaScaleValue + 1;
                if (mediaScaleValue > 10)
                {
                    mediaScaleValue= 10;
                }
                // Scaling the view, not the video stream, enlarges it around its pivot.
                videoView.setScaleX(mediaScaleValue);
                videoView.setScaleY(mediaScaleValue);
                break;
            case R.id.zoomOutVideoButton:
                // Zooming out stops at 1, the unscaled size; from 3, two taps return to 1.
                mediaScaleValue = mediaScaleValue - 1;
                if (mediaScaleValue < 1)
                {
                    mediaScaleValue = 1;
                }
                videoView.setScaleX(mediaScaleValue);
                videoView.setScaleY(mediaScaleValue);
                break;
            default:
                break;
        }
    }


    //__________________________________________________________________________________________

    //__________________________________________________________________________________________
    // onCreate reads the resume position back from here after the activity is recreated.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", stopPosition);
    }

    // The retriever holds a native decoder, released with the activity.
    @Override
    protected void onDestroy() {
        try {
            mediaDataRetriever.release();
        } catch (IOException e) {
            Log.w("TAG", "Error releasing retriever: " + e.getMessage());
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();
    }
    @Override
    public void onResume() {

        super.onResume();
    }
    //__________________________________________________________________________________________
    private void switchRecordingStarMark (Recording rc)
    {
        // Updates the icon and the Recording's flag together so the two stay in step; a null
        // Recording changes neither.
        if (rc != null) {
            if (rc.isStarred()) {
                starMarkVideoButton.setImageResource(R.drawable.star_no_mark_button);
                rc.toggleStar(false);
            } else {
                starMarkVideoButton.setImageResource(R.drawable.star_mark_button);
                rc.toggleStar(true);
            }
        }
    }
    //__________________________________________________________________________________________
    private void loadRecordingStarMark (Recording rc)
    {
        // Only mirrors the stored flag on the icon without changing it; used on load and on each
        // previous/next step, and a null Recording leaves the icon as it was.
        if (rc != null) {
            if (rc.isStarred()) {
                starMarkVideoButton.setImageResource(R.drawable.star_mark_button);
            } else {
                starMarkVideoButton.setImageResource(R.drawable.star_no_mark_button);
            }
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
    {
        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector){
            // Each gesture step multiplies into the running scale, which is then clamped to
            // 0.1–10: 1.0 pinched by 1.5 twice gives 2.25, and repeated pinching out stops at 10.
            mScaleFactor *= scaleGestureDetector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            imageView5.setScaleX(mScaleFactor);
            imageView5.setScaleY(mScaleFactor);
            return true;
        }
    }

    //-------------------------------------------------------------

// Copy the video file to the public movies directory
public boolean copyVideoFile(File fileImage,
                             String     fName)
{
    // Destination is the app folder under the public Movies directory, created on demand.
    File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
            EXTERNAL_PUBLIC_VIDEO_APP_PATH);
    if (!directory.exists()) {
        directory.mkdirs();
    }
    // An existing file of the same name is replaced, since FileOutputStream truncates it.
    String    filePath  = directory.toString() + File.separator + fName;

    try (FileChannel src = new FileInputStream  (fileImage)  .getChannel();
         FileChannel dst = new FileOutputStream (filePath)   .getChannel()) {
        // Copies the source channel to the destination in one transfer; both channels close when
        // the try block ends, and an IOException is logged and reported as false.
        src.transferTo(0, src.size(), dst);
        return true;
    } catch (IOException ex) {
        Log.w("TAG", "Error saving video file: " + ex.getMessage());
    }
    return false;
}

    public boolean storeImage(Bitmap imageData, String fName) {
        // The retriever gives no frame (null) where it cannot decode one.
        if (imageData == null) {
            return false;
        }
        // Saved in the app folder under the public Pictures directory, created on demand.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                EXTERNAL_PUBLIC_PICTURE_APP_PATH);
        if (!directory.exists()) {
            directory.mkdirs();
        }


        String    filePath  = directory.toString() + File.separator + fName;
        try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {

            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

            // Quality 100 asks for the highest JPEG quality; the file name ends in ".jpg" only if
            // the caller supplied one.
            imageData.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            // Flushing and closing the buffer pushes the compressed bytes to the file before the
            // method reports success.
            bos.flush();
            bos.close();

        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        }

        return true;
    }

    public boolean storeVideo(File video, String videoFinalName) {
        // Unlike copyVideoFile, this folder sits directly under the external storage root, with
        // the path joined as a string.
        File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + EXTERNAL_PUBLIC_VIDEO_APP_PATH);
        if (!directory.exists()) {
            directory.mkdirs();
        }


        String    filePath  = directory.toString() + File.separator + videoFinalName;
        // Both streams close automatically, and a failure to open or copy returns false after
        // logging.
        try (InputStream in = new FileInputStream(video);
             BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(filePath))) {


            int BUFFER_SIZE = 1024;

            // create a buffer that reads 1KB at a time.
            byte[] buffer = new byte[BUFFER_SIZE];
            int count;

            // read from the movie file to buffer,  from 0 to BUFFER_SIZE.
            // The read() returns -1 when EOF is reached
            while ((count = in.read(buffer)) > 0) {
                // write the buffer to the output file
                out.write(buffer, 0, count);
            }

        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
            return false;
        }

        return true;
    }



    //___________________________________________________________________
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        // Returning true with no items added leaves the options menu empty.
        return true;
    }
}
