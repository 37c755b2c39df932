/*
 * Runs a one-video glitch editor screen. onCreate reads a video path from the launching intent,
 * measures its first frame and wraps the video in a single MediaClip. It then wires up three n0_2
 * instances (held as the video, audio and preview players), a GlitchVideoTimelineView and the
 * GlEffectFilter that draws the preview. Holding an effect button records an EffectSegment from
 * the video player's position; applyEffectAt later picks the segment that covers a time, and
 * applyEffectType turns its id into shader values. selectTool switches the bottom panel, starts an
 * export through VideoExporter or closes the screen, while a 10 ms ProgressTask posts codes to
 * VideoMainActivityHandler between onResume and onPause.
 */
package com.gartenia.glitchvideo_pro.glitchvideomaker.activity;

import a4.n0_2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import audio.AudioCatalog;
import audio.ItemSelector;

import callbacks.ActivityCallback;
import callbacks.EffectCallback;
import callbacks.FilterCallback;
import callbacks.FilterClickListener;
import callbacks.ModeHelper;
import callbacks.RatioClickListener;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gartenia.glitchvideo_pro.R;
import com.gartenia.glitchvideo_pro.glitchvideomaker.customview.GlitchVideoTimelineView;
import com.gartenia.startpointseekbar.player.GPUPlayerView;

import androidx.appcompat.app.AppCompatActivity;

import export.ExportRunnable;
import export.VideoExporter;

import f4.v_2;

import filter.EffectUtils;
import filter.GlEffectFilter;

import g4.f_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import listeners.ExportListener;

import model.EffectSegment;
import model.MediaClip;
import model.SizeResolver;

import n5.p_2;
import n5.s_2;

import o5.t_2;

import storage.StorageDirs;

import timeline.TimelineCallback;

import util.ColorPalette;

import y4.x_2;

public class VideoMainActivity extends AppCompatActivity implements ActivityCallback, EffectCallback, FilterCallback, ItemSelector.SelectionListener {
    /**
     * Segment being recorded while an effect button is held. The timeline view gets this same
     * instance through setFilterUsedTemp. onEffectEnd copies it into effectSegments and then
     * zeroes it for reuse.
     */
    public EffectSegment filterTemp;
    /**
     * Width over height. setupPreview takes it from the source video for quality 1 and from the
     * output size otherwise, and applyLayoutSize sizes the preview view with it.
     */
    public double aspectRatio;
    public GPUPlayerView playerView;
    public ImageButton playingButton;
    public ProgressTask progressTask;
    public Context context = this;
    public NetworkReceiver networkReceiver;
    /**
     * Taken from the decoded first frame's bitmap, not from the metadata, and used as the input
     * size in setupPreview.
     */
    public int videoWidth;
    public int videoHeight;
    public GlEffectFilter glEffectFilter;
    /**
     * Measured width of topLayout, captured once after the first layout pass. While it is 0,
     * setupPreview skips applyLayoutSize.
     */
    public int topWidth;
    public LinearLayout topLayout;
    /**
     * Fraction of each output axis that the input fills, from setupPreview. It is copied to the
     * preview filter and to the filter built for export.
     */
    public float scaleX;
    public float scaleY;
    /**
     * audio player
     */
    public n0_2 audioPlayer;
    /**
     * Recorded effect ranges in the order they were recorded. applyEffectAt scans from the end, so
     * a later segment wins where ranges overlap.
     */
    public List<EffectSegment> effectSegments;

    public Uri videoUri;
    public Uri audioUri;

    /**
     * Plays the audio picker's previews (onItemSelected). It is separate from audioPlayer, which
     * plays the chosen track alongside the video.
     */
    public n0_2 previewPlayer;
    public TimelineCallback timelineCallback;
    public String outputPath;


    public ProgressBar downloadProgressBar;
    public Handler progressHandler;
    public ScheduledExecutorService progressExecutor;
    /**
     * Set by setAudio and read only by the export branch of selectTool, where it picks outputDir
     * over StorageDirs.saveDir.
     */
    public boolean hasAudio = false;
    public GlitchVideoTimelineView timelineView;
    public long lastTime = 0;
    public static File outputDir;
    /**
     * The only player that gets a source in onCreate. Its position is what onEffectStart and
     * onEffectEnd record.
     */
    public n0_2 videoPlayer;
    /**
     * Colour filter index from onFilterSelected, handed to the export filter's filterIndex.
     */
    public int effectIndex = 0;

    public boolean pending = false;
    public boolean ready = false;

    public List<MediaClip> mediaClips=new ArrayList<>();
    public int rotation=0;
    public long startTime=0;
    /**
     * Default 720x720, overwritten by setupPreview, and passed to the exporter as its output size.
     */
    public int outWidth=720,outHeight=720;
    /**
     * Set when a save starts. It is checked only by exit code 6 in selectTool.
     */
    public boolean exporting;
    public boolean isFilterRecording;
    public int selectedFilter;
    public int saveProgress;
    public int scale=1;
    /**
     * Empty means no video; onCreate builds the editor only when this differs from "".
     */
    public String videoPath="";
    /**
     * Clears the effect type to 0 first, so a time outside every segment draws no effect. It then
     * walks effectSegments from the last entry back and applies the first one whose range holds
     * the time, with both ends excluded. Example: with segments [1000,3000] id 2 and then
     * [2000,2500] id 7, time 2200 gives id 7, time 2800 gives id 2, and time 1000 gives type 0.
     */
    public void applyEffectAt(GlEffectFilter glEffectFilter,long time){
        glEffectFilter.type=0;
        // Pre-decrement makes i run from size-1 down to 0; an empty list skips the loop.
        for (int i=effectSegments.size();--i>=0;){
            EffectSegment filterUsed=effectSegments.get(i);
            if (time>filterUsed.startTime && time<filterUsed.endTime){
                applyEffectType(glEffectFilter, filterUsed.effectId,time);

                break;
            }
        }
    }
    // Sets the shader parameters of the effect with the given id for the given time
    public void applyEffectType(GlEffectFilter glEffectFilter,int id,long time){
        // Only progress and intensity are reset. values and jitter keep whatever the previous call
        // left unless the chosen id sets them, and an unknown id leaves type unchanged.
        glEffectFilter.progress=0;
        glEffectFilter.intensity=0;


        if (id==1){
            glEffectFilter.type=1;
            // values are refreshed only while time%20 is below 10 and reused for the rest of each
            // 20-unit cycle. For example, 1205 refreshes and 1215 keeps the last set.
            if (time%20<10){
                glEffectFilter.values= EffectUtils.randomValues();
            }
        }else if (id==2){
            glEffectFilter.type=1;
            // Same as id 1 but over a 50-unit cycle, so a refresh happens in 10 of every 50 units.
            // progress sweeps 0 to 1 every 1000 units (2500 gives 0.5).
            if (time%50<10){
                glEffectFilter.values= EffectUtils.randomValues();
            }
            glEffectFilter.progress=(time%1000)/1000f;
        }else if (id==3){

            glEffectFilter.type=3;
            // Filled in groups of six floats: 0, 1, band start, band end, then two v_2.j values.
            // 120 slots hold at most 20 groups, and slots left unwritten stay 0.
            float r[]=new float[120];
            int a=0;

            for (int i=0;i<100;i++){
                if (Math.random()>.1){
                    float r1 = i / 100f;
                    float r2 = (float) v_2.j(.01,.04);
                    // Compound assignment casts back to int, so the fractional part of r2*200 is
                    // dropped before the loop's own i++. This spaces the bands apart.
                    i+=r2*200;
                    r[a++] = 0f;
                    r[a++] = 1f;
                    r[a++] = r1;
                    r[a++] = r1 + r2;
                    r[a++] = (float) v_2.j(.01,.03);
                    r[a++] = (float) v_2.j(0,3);
                    // a grows by exactly six per group and is checked right after, so it reaches
                    // 120 at most and never passes the array end.
                    if (a>=r.length)
                        break;
                }
                else  if (a>=r.length)
                    break;
            }
            glEffectFilter.values=r;
            // Divides by 10000 rather than 1000, so progress stays within 0 to just under 0.1 over
            // each 1000-unit cycle.
            glEffectFilter.progress=(time%1000)/10000f;
        }else if (id==4 ){
            glEffectFilter.type=4;
            // Same six-float band layout as id 3, but i only runs to 30, a band is added with
            // probability 0.7, bands advance by r2*110, and the fifth value of each group comes
            // from v_2.j(.2,.4).
            float r[]=new float[120];
            int a=0;
            for (int i=0;i<30;i++){
                if (Math.random()>.3){
                    float r1 = i / 100f;
                    float r2 = (float) v_2.j(.01,.02);
                    i+=r2*110;
                    r[a++]=0;
                    r[a++]=1;
                    r[a++]=r1;
                    r[a++]=r1+r2;
                    r[a ++] = (float) v_2.j(.2,.4);
                    r[a ++] = (float) v_2.j(0,3);
                    if (a >= r.length) break;
                }
                else if (a>=r.length)break;
            }
            glEffectFilter.values=r;
            // Two cycles run at once: progress over 3000 units and intensity over 500 (time 1250
            // gives 0.4167 and 0.5).
            glEffectFilter.progress=(time%3000)/3000f;
            glEffectFilter.intensity=(time%500)/500f;
        }else if(id==5){
            glEffectFilter.type=5;
            glEffectFilter.progress=(time%3000)/3000f;
        }
        else if(id==6){
            glEffectFilter.type=5;
            glEffectFilter.progress=(time%3000)/3000f;
            // Flips the type to 100 for the first half of every 60-unit cycle, so the frame
            // alternates between type 5 and type 100.
            if (time%60<30) glEffectFilter.type=100;
        }
        else if (id==7){

            glEffectFilter.type=7;
            // timeRatio climbs 0 to 1 over each 500 units, so progress goes from 1 to 1.5 while
            // intensity falls from 0.25 to 0. At time 250 this gives 1.25 and 0.125.
            float timeRatio=(time%500)/500f;

            glEffectFilter.progress=1+timeRatio/2f;
            glEffectFilter.intensity=(1-timeRatio)/4f;
        }
        else if (id==8){

            glEffectFilter.type=8;
            // 500/2 is integer 250, so this is a triangle: 0.5 at the start of each 500-unit
            // cycle, 0 at 250, back to near 0.5 at 499. Time 0 gives progress 1.05 and intensity
            // 1; time 250 gives progress 1 and intensity 1.05.
            float timeRatio=Math.abs(500/2-time%500)/500f;
            glEffectFilter.progress=1+timeRatio/10;
            glEffectFilter.intensity=1+Math.abs(.5f-timeRatio)/10f;
        }
        else if (id==9){

            glEffectFilter.type=8;
            long _time=time;
            long nn=_time%1000;
            // The nested ternary compares nn with 250. Below 250 it gives |125-nn|; from 251 to
            // 499 it gives -|125-nn| (-126 to -374); at 250 or 500 and above it gives 0. Example:
            // nn 300 gives -175, so timeRatio is -1.4, progress 0.86 and intensity 1.19. nn 600
            // gives progress 1 and intensity 1.05.
            long timeRatioTemp=(nn>250?1:nn==250?0:-1)<0?Math.abs(125-nn):((nn>250?1:nn==250?0:-1)>0 && nn<500)?-Math.abs(125-nn):0;
            float timeRatio=timeRatioTemp/125f;
            glEffectFilter.progress=1+timeRatio/10;
            glEffectFilter.intensity=1+Math.abs(.5f-timeRatio)/10f;

        }
        else if(id==10 ||id==11){

            glEffectFilter.type=id;

            float r[]=new float[120];
            int a=0;

            // The loop header has no increment. When the random test fails, the same i is tried
            // again, and i moves only by r12*90 after a hit.
            for (int i=0;i<100 && a<r.length;){
                if (Math.random()>.5){
                    float r11=i/100f;
                    // Band length range depends on the id: 0.1 to 0.3 for id 10 and 0.3 to 0.6 for
                    // id 11. r2 is the band end.
                    float r12=(float)v_2.j(id==10?.1:.3,id==10?.3:.6);
                    float r2=r11+r12;
                    i+=r12*90;
                    // After a hit, b jumps by 90 plus the loop's 1, so one band writes at most two
                    // groups (for example b=0, then b=91). Each group's first two values are r1
                    // and r1+1.
                    for (int b=0;b<100;b++){
                        if (Math.random()>.5){
                            float r1=b/100f;
                            r[a++] =r1 ;
                            r[a++] =r1 +1;
                            r[a++] =r11;
                            r[a++] =r2;
                            r[a++] =(float)v_2.j(.01,.05);
                            r[a++] =(float)v_2.j(0,1);
                            b+=9*10;
                            // This break leaves only the inner loop; the outer loop stops through
                            // its own a<r.length condition.
                            if (a>=r.length)
                                break;
                        }
                        else if (a>=r.length)
                            break;
                    }
                }
                else if (a>=r.length)
                    break;
            }


            glEffectFilter.values=r;
            glEffectFilter.progress=(time%1000)/1000f;
            glEffectFilter.intensity=(time%1000)/1000f;
        }
        else if(id==12){
            glEffectFilter.type=12;

            // Ids 12 to 17 share one pattern: default values, progress over a 1000-unit cycle and
            // a fixed intensity of 0.1. They differ only in type and in jitter's range.
            glEffectFilter.values= EffectUtils.defaultValues();
            glEffectFilter.progress=(time%1000)/1000f;
            glEffectFilter.intensity=.1f;
            // Ids 12 and 13 draw jitter from 0 up to 1. Ids 14 to 17 scale and shift it into -0.1
            // up to 0.1.
            glEffectFilter.jitter=(float)Math.random();
        }
        else if(id==13){
            glEffectFilter.type=13;

            glEffectFilter.values= EffectUtils.defaultValues();
            glEffectFilter.progress=(time%1000)/1000f;
            glEffectFilter.intensity=.1f;

            glEffectFilter.jitter=(float)Math.random();
        }
        else if(id==14){
            glEffectFilter.type=14;

            glEffectFilter.values= EffectUtils.defaultValues();
            glEffectFilter.progress=(time%1000)/1000f;
            glEffectFilter.intensity=.1f;

            glEffectFilter.jitter=((float)Math.random())*.2f-.1f;
        }
        else if(id==15){
            glEffectFilter.type=15;

            glEffectFilter.values= EffectUtils.defaultValues();
            glEffectFilter.progress=(time%1000)/1000f;
            glEffectFilter.intensity=.1f;

            glEffectFilter.jitter=((float)Math.random())*.2f-.1f;
        }
        else if(id==16){
            glEffectFilter.type=16;

            glEffectFilter.values= EffectUtils.defaultValues();
            glEffectFilter.progress=(time%1000)/1000f;
            glEffectFilter.intensity=.1f;

            glEffectFilter.jitter=((float)Math.random())*.2f-.1f;
        }
        else if(id==17){
            glEffectFilter.type=17;

            glEffectFilter.values= EffectUtils.defaultValues();
            glEffectFilter.progress=(time%1000)/1000f;
            glEffectFilter.intensity=.1f;

            glEffectFilter.jitter=((float)Math.random())*.2f-.1f;
        }
        else if(id==18){
            glEffectFilter.type=18;
            long _time=time%4000;
            // Triangle over a 4000-unit cycle: progress rises from 0 to 1 across the first 2000
            // units and falls back across the next 2000. Time 3000 gives 1000/2000 = 0.5.
            float timeRatio=_time<2000?_time:4000-_time;
            glEffectFilter.progress=(timeRatio)/2000f;

        }
        else if(id==19){
            glEffectFilter.type=19;
            long _time=time%4000;
            float timeRatio=_time<2000?_time:4000-_time;
            glEffectFilter.progress=(timeRatio)/2000f;

        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Hides the status bar for the whole editor.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout nativelay=findViewById(R.id.nativelay);
        // The receiver is registered only when ColorPalette reports inactive. onBackPressed or
        // onDestroy unregisters it, and registration failures are ignored.
        if (!ColorPalette.isActive(VideoMainActivity.this)) {
            try {
                networkReceiver = new NetworkReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                registerReceiver(networkReceiver, intentFilter);

            } catch (Exception e) {

            }
        }
        // Directory used for exports once an audio track has been set; it is created only when a
        // save starts.
        outputDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "Glitch Video Maker");
        try {
            videoPath = getIntent().getStringExtra("video_path");
        } catch (Exception e) {
            e.getStackTrace();
        }
        // Every field the rest of the class uses (players, timeline, filter, progress timer) is
        // set only inside this block; a video that can't be read closes the editor.
        if (!videoPath.equals("")) {
            try {
                videoUri = Uri.parse(videoPath);


                Log.e("video url", String.valueOf(videoUri));
                MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();


                // A path the retriever can't open throws here, and the catch below turns that into
                // a toast and finish().
                mediaMetadataRetriever.setDataSource(context, videoUri);

                Bitmap firstFrame = mediaMetadataRetriever.getFrameAtTime();

                // Frame size from the bitmap; the duration comes separately from metadata below.
                videoWidth=firstFrame.getWidth();
                videoHeight=firstFrame.getHeight();
                // glEffectFilter and playerView must be assigned before setupPreview, which writes
                // into both. Otherwise its own catch would swallow the failure and leave the
                // scales unset. topWidth is still 0 here, so the view is not resized.
                glEffectFilter=new GlEffectFilter(this);
                playerView=findViewById(R.id.videoPreview);
                setupPreview(2);
                // Missing duration metadata makes parseLong throw NumberFormatException, which
                // ends in the same toast and finish().
                long duration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                mediaMetadataRetriever.release();

                // One clip spans the whole video, untrimmed. playView, export and setAudio all
                // read the first list entry's trim values.
                MediaClip mediaClip0=new MediaClip(this, UUID.randomUUID().toString());
                mediaClip0.uri=videoUri;
                mediaClip0.timelineStart=0;
                mediaClip0.trimStart=0;
                mediaClip0.trimEnd=duration;
                mediaClip0.sourceDuration=duration;

                int heightx=50;
                int width = firstFrame.getWidth();
                int height = firstFrame.getHeight();

                float scaleWidth = ((float) width);
                float scaleHeight = ((float) height);
                // Sizes a 50-pixel-high thumbnail that keeps the aspect ratio. A 1920x1080 frame
                // gives (int)(1.778*50)=88, so the factors are 88/1920 ≈ 0.0458 and 50/1080 ≈
                // 0.0463, giving about 88x50.
                scaleWidth = (int) (scaleWidth / scaleHeight * heightx);
                scaleWidth /= width;
                scaleHeight = heightx / scaleHeight;
                // CREATE A MATRIX FOR THE MANIPULATION
                Matrix matrix = new Matrix();
                // RESIZE THE BIT MAP
                matrix.postScale(scaleWidth, scaleHeight);

                // "RECREATE" THE NEW BITMAP
                Bitmap resizedBitmap = Bitmap.createBitmap(

                        firstFrame, 0, 0, width, height, matrix, false);
                firstFrame.recycle();
                mediaClip0.thumbnail= resizedBitmap;
                mediaClip0.prepare();
                mediaClips.add(mediaClip0);

                firstFrame.recycle();

                // These objects are shared by reference with the timeline view below, so segments
                // added later in onEffectEnd reach it without another setter call.
                effectSegments=new ArrayList<>();
                filterTemp=new EffectSegment(0,0,0);
                videoPlayer= new n0_2.b_2(this).a();
                audioPlayer= new n0_2.b_2(this).a();
                previewPlayer= new n0_2.b_2(this).a();
                // Only the video player gets a source here. audioPlayer gets one in setAudio and
                // previewPlayer in onItemSelected.
                videoPlayer.u(new x_2.b_2(new p_2(context, t_2.t(context, "com.gartenia.glitchvideo_pro")), new f_2()).a(videoUri));
                // Playback begins before the timeline is wired, and the play button is hidden.
                startPlayers();

                timelineView=findViewById(R.id.timelineView);
                timelineView.setMediaList(mediaClips);
                timelineView.setFilterUsedList(effectSegments);
                timelineView.setFilterUsedTemp(filterTemp);
                // No second track yet; setAudio later sets secondaryTrack to audioPlayer.
                timelineCallback= new TimelineCallback(videoPlayer, null);
                timelineView.setCallback(timelineCallback);

                timelineView.setMode(GlitchVideoTimelineView.TimelineMode.EFFECT);
                glEffectFilter.values= EffectUtils.defaultValues();
                // Type 0 is the same "no effect" value that applyEffectAt uses outside every
                // segment.
                glEffectFilter.type=0;
                glEffectFilter.filterIndex=0;
                playerView.c(videoPlayer);
                playerView.setGlFilter(glEffectFilter);
                topLayout=findViewById(R.id.topvert);

                topLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {

                                // The listener removes itself on its first call, so topWidth is
                                // captured once. applyLayoutSize runs from setupPreview only, so
                                // the preview is resized on a later setupPreview call.
                                topLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                topWidth =topLayout.getMeasuredWidth();

                            }
                        });

                // Tool codes: 4 saves, 5 exits, and bottom navigation sends each item's order.
                findViewById(R.id.saveButton).setOnClickListener(v -> selectTool(4));
                playerView.setOnClickListener(this::playView);
                findViewById(R.id.hideDownloadInBackground).setOnClickListener(v -> findViewById(R.id.downloadAudioLoadingView).setVisibility(View.GONE));
                ModeHelper.setup(this,this);
                BottomNavigationView bottomNavigationView=findViewById(R.id.bottomNavEdit);
                bottomNavigationView.setOnNavigationItemSelectedListener(item -> {
                    selectTool(item.getOrder());
                    return true;
                });
                findViewById(R.id.backButton).setOnClickListener(v -> selectTool(5));
                downloadProgressBar = findViewById(R.id.progressBarDownload);
                // The handler must exist before the timer starts, because every ProgressTask run
                // posts to it.
                progressHandler = new VideoMainActivityHandler(this);
                startProgressTimer();
            }
            catch (Exception e){
                e.getStackTrace();
                Toast.makeText(this, "This file is unusable, please try with another one", Toast.LENGTH_LONG).show();
                finish();
            }
        }



    }
    /**
     * Toggles playback on a tap of the preview. m() decides which way it goes, and the play button
     * overlay is shown only while paused.
     */
    public void playView(View view){
        if (videoPlayer.m()) {
            pausePlayers();
            findViewById(R.id.playButton).setVisibility(View.VISIBLE);
        } else {
            // Compared with the first clip's trimEnd, since the editor holds a single clip. A
            // position past it means n(0) is called before restarting.
            if (videoPlayer.i() == 4||videoPlayer.c()>mediaClips.get(0).trimEnd) {
                videoPlayer.n(0);
            }
            startPlayers();
        }
    }


    /**
     * Codes: 0 colour filters, 1 aspect ratios, 2 trim, 3 effects, 4 export, 5 and 6 exit. Codes 0
     * to 3 rebuild or clear the shared button container and set the timeline mode.
     */
    public void selectTool(int i){
        GlitchVideoTimelineView.TimelineMode effectMode= GlitchVideoTimelineView.TimelineMode.EFFECT;
        Log.e("intent i=",String.valueOf(i));
        if (i==0){
            LinearLayout buttonContainer = findViewById(R.id.buttonEffectContainer);
            buttonContainer.removeAllViews();
            // Thirteen buttons, h from 0 to 12: 0 is labelled None, and each icon comes from the
            // raw resource named "iconfilt" plus h.
            for (int h = 0; h <= 12; h++) {
                View button = getLayoutInflater().inflate(R.layout.button_filter, null);
                TextView filterName = button.findViewById(R.id.filter_text);
                ImageView filterImage = button.findViewById(R.id.filter_image);
                ImageView clickButton = button.findViewById(R.id.clickbtn);

                clickButton.setVisibility(View.GONE);
                filterName.setText("None");

                if(h>0){
                    filterName.setText("Filter-" + h);
                }
                try (InputStream icon = getResources().openRawResource(getResources().getIdentifier("iconfilt" + h , "raw", getPackageName()))) {
                    filterImage.setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream(icon)));
                } catch (IOException e) {
                    e.printStackTrace();
                }


                buttonContainer.addView(button);
                button.setOnClickListener(new FilterClickListener(this,h));
            }

            timelineView.setMode(effectMode);
            findViewById(R.id.textView2).setVisibility(View.GONE);
        }else
        if (i==1){
            // codes and labels pair up by index, and the icon for index k is raw resource "ratio"
            // plus k+1. Each RatioClickListener gets the whole code array and its own index.
            int[] codes = {
                    1,
                    2,
                    3,
                    4,
                    5,
                    6,
                    7,};
            String[] labels = {"ORI", "1:1", "16:9", "9:16", "4:3", "3:4", "4:5",};
            LinearLayout buttonContainer = findViewById(R.id.buttonEffectContainer);
            buttonContainer.removeAllViews();
            int index = 0;
            while (index < labels.length) {
                View button = getLayoutInflater().inflate(R.layout.button_filter1, null);
                TextView ratioName = button.findViewById(R.id.filter_text);
                ratioName.setText(labels[index]);

                try (InputStream icon = getResources().openRawResource(getResources().getIdentifier("ratio" + (index + 1) , "raw", getPackageName()))) {
                    ((ImageView) button.findViewById(R.id.filter_image)).setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream(icon)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                buttonContainer.addView(button);
                button.setOnClickListener(new RatioClickListener(this, codes, index));
                index++;
            }
            timelineView.setMode(effectMode);
            findViewById(R.id.textView2).setVisibility(View.GONE);
        }else
        if (i==2){
            ((LinearLayout) findViewById(R.id.buttonEffectContainer)).removeAllViews();
            timelineView.setMode(GlitchVideoTimelineView.TimelineMode.TRIM);
            findViewById(R.id.textView2).setVisibility(View.GONE);
        }else
        if (i==3){
            ModeHelper.setup(this,this);
            timelineView.setMode(effectMode);
            findViewById(R.id.textView2).setVisibility(View.VISIBLE);
        }else
        if (i==4){
            pausePlayers();
            findViewById(R.id.playButton).setVisibility(View.VISIBLE);
            findViewById(R.id.saveLoadingView).setVisibility(View.VISIBLE);
            // A clickable loading view takes the taps that land on it while the save runs.
            findViewById(R.id.saveLoadingView).setClickable(true);
            exporting=true;
            // Switches the running timer's message code to 3 for the duration of the save.
            // progressTask exists because onCreate started the timer.
            progressTask.what=3;

            Environment.getExternalStorageDirectory().toString();
            // The directory depends on whether setAudio has run. Both directories are created so
            // either can be written later.
            File outDir = hasAudio ? outputDir : StorageDirs.saveDir;
            outDir.mkdirs();

            StorageDirs.saveDir.mkdirs();

            // The file name is the current local time in yyyyMMddHHmmss form, 14 digits, with an
            // .mp4 suffix.
            File outFile = new File(outDir,
                    new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4");
            outputPath = outFile.getAbsolutePath();

            // Export gets its own filter rather than the preview's. It shares the same letterbox
            // scales and colour filter index and starts at type 1.
            GlEffectFilter glEffectFilter = new GlEffectFilter(this);
            glEffectFilter.scaleX=scaleX;
            glEffectFilter.scaleY=scaleY;
            glEffectFilter.type=1;
            glEffectFilter.filterIndex=effectIndex;

            Log.e("save audio path", String.valueOf(audioUri));
            // The intent's path string is wrapped as a file Uri for the exporter, and audioUri may
            // be null.
            VideoExporter exporter = new VideoExporter(Uri.fromFile(new File(String.valueOf(videoUri))), outFile.getAbsolutePath(), this, audioUri);
            exporter.outputSize=new Size(outWidth,outHeight);
            exporter.scaleMode=4;
            exporter.speed=1;
            exporter.filter = glEffectFilter;
            // The trim range and output size come from the single clip and from setupPreview's
            // last result.
            exporter.trimStart = mediaClips.get(0).trimStart;
            exporter.trimEnd = mediaClips.get(0).trimEnd;
            exporter.listener = new ExportListener(this,glEffectFilter);
            // The exporter's executor is created only if the exporter has none; ExportRunnable
            // then runs the job off the main thread.
            if (exporter.executor==null){
                exporter.executor= Executors.newSingleThreadExecutor();
            }
            exporter.executor.execute(new ExportRunnable(exporter));
        }else
        if (i==5 ||i==6 && !exporting){
            pausePlayers();
            finish();
        }
    }
    /**
     * Stores the uri and sets hasAudio before anything can fail. It builds the audio player's
     * source, silences the video player, gives both players the clip's trimStart through n, and
     * starts them together.
     */
    public void setAudio(Uri audioUri){
        this.audioUri=audioUri;
        hasAudio = true;
        Log.e("ttt", String.valueOf(audioUri));
        p_2 dataSourceFactory = new p_2(this, t_2.t(this, "simpleExoPlayer"));
        f_2 extractorsFactory = new f_2();
        s_2 loadErrorPolicy = new s_2();
        Collections.emptyList();
        Collections.emptyMap();
        List streamKeys = Collections.emptyList();
        List subtitles = Collections.emptyList();
        a4.t_2.d playbackProperties = null;
        String mediaId;
        if (audioUri != null) {
            playbackProperties = new a4.t_2.d(audioUri, null, null, streamKeys, null, subtitles, null, null, null);
            mediaId = audioUri.toString();
        } else {
            mediaId = null;
        }
        // A null uri leaves both values null, so this throws NullPointerException after audioUri
        // and hasAudio have already been set.
        Objects.requireNonNull(mediaId);
        Objects.requireNonNull(playbackProperties);
        audioPlayer.u(new y4.f_2(playbackProperties.a, dataSourceFactory, extractorsFactory, loadErrorPolicy, null, 1048576, playbackProperties.h, null));
        // Hands the audio player to the timeline callback as its second track.
        timelineCallback.secondaryTrack= audioPlayer;
        videoPlayer.n(mediaClips.get(0).trimStart);
        //mute
        float volume=t_2.g(0.0F,0.0F,1.0F);
        videoPlayer.B();
        // The listeners in f are notified only when A actually changes, so a second setAudio call
        // does not notify them again.
        if (videoPlayer.A != volume) {
            videoPlayer.A = volume;
            videoPlayer.w(1, 2, videoPlayer.n.g * volume);
            for (c4.f_2 listener : videoPlayer.f) {
                listener.N(volume);
            }
        }
        audioPlayer.n(mediaClips.get(0).trimStart);
        startPlayers();
    }

    /**
     * Quality 1 keeps the source aspect at a height of 720: 1920x1080 gives 1280x720, and
     * 1080x1920 gives 405x720. Other values take the size from SizeResolver. Either way it then
     * computes letterbox scales and pushes sizes to the filter and the player view. Exceptions are
     * swallowed, so a call before onCreate's setup changes nothing visible.
     */
    public final void setupPreview(int quality) {
        try {
            if (quality == 1) {

                outWidth=720;
                outHeight=outWidth;
                aspectRatio=(double)videoWidth/(double)videoHeight;

                outWidth=(int)(720*aspectRatio);

            }
            else {
                Size size = SizeResolver.forQuality(quality);
                outWidth = size.getWidth();
                outHeight = size.getHeight();
                aspectRatio = (double) outWidth / (double) outHeight;
            }

            Size inputSize = new Size(videoWidth, videoHeight);
            Size outputSize = new Size(outWidth, outHeight);


            scaleX = 1;
            scaleY = 1;
            double outputAspect = (double) outputSize.getWidth() / outputSize.getHeight();
            double inputAspect = (double) inputSize.getWidth() / inputSize.getHeight();

            // Example for a 1:1 output: 1920x1080 input (1.778 > 1.0) gives scaleY = 1/1.778 =
            // 0.5625, and 1080x1920 input gives scaleX = 0.5625. Equal aspects, as with quality 1,
            // keep both at about 1.
            if (inputAspect > outputAspect) {
                //different height
                scaleX = 1;
                scaleY = (float) (outputAspect / inputAspect);
            }
            if (outputAspect > inputAspect) {
                //different width
                scaleY = 1;
                scaleX = (float) (inputAspect / outputAspect);
            }
            System.out.println("AAS SCALE NYA" + (videoWidth + ":" + videoHeight + " / " + outWidth + ":" + outHeight + " / " + scaleX + ":" + scaleY));
            glEffectFilter.scaleX = scaleX;
            glEffectFilter.scaleY = scaleY;


            playerView.n = new Size(videoWidth, videoHeight);
            playerView.k = new Size(outWidth, outHeight);
            if (topWidth > 0) {
                applyLayoutSize(topWidth);
            }
        }
        catch (Exception e){
            e.getStackTrace();
        }

    }
    /**
     * size is topWidth. A portrait output fits the height to it: with aspect 0.5625 and 1000 px,
     * that gives 562x1000. Otherwise the width fits: with aspect 1.778 and 1000 px, that gives
     * 1000x562.
     */
    public final void applyLayoutSize(Integer size) {
        GPUPlayerView surfaceView =  findViewById(R.id.videoPreview);
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();

        if (outWidth < outHeight) {
            layoutParams.width = (int) (aspectRatio * size);
            layoutParams.height = size;
        } else {
            layoutParams.height = (int) (size / aspectRatio );
            layoutParams.width = size;
        }
        surfaceView.setLayoutParams(layoutParams);
    }
    /**
     * Closing the audio panel stops all three players, including any preview playing.
     */
    public void hideAudioFragment(){
        findViewById(R.id.fragmentAudio).setVisibility(View.GONE);

        pausePlayers();
        previewPlayer.x(false);
    }
    public void pausePlayers(){
        videoPlayer.x(false);
        audioPlayer.x(false);
    }
    /**
     * Video and audio always start together and the play button is hidden; previewPlayer is left
     * out.
     */
    public void startPlayers(){
        findViewById(R.id.playButton).setVisibility(View.GONE);
        videoPlayer.x(true);
        audioPlayer.x(true);
    }
    /**
     * Posts `what` to progressHandler on every tick. The same instance is reused across restarts,
     * so a value of 3 set during export survives a pause; the handler sets it back to 1 once the
     * save is over.
     */
    public class ProgressTask implements Runnable {
        public int what = 1;

        public ProgressTask(int what) {
            this.what = what;
        }

        @Override
        public void run() {
            progressHandler.sendEmptyMessage(what);
        }
    }
    /**
     * Only one timer may run at a time. onResume clears the field only once onPause has shut the
     * old executor down, so a new one can start; the timer onCreate started is kept.
     */
    public final void startProgressTimer() {
        if (progressExecutor != null) {
            Log.e(getClass().getSimpleName(), "Another executor is still active");
            return;
        }
        progressExecutor = Executors.newSingleThreadScheduledExecutor();
        if (progressTask == null) {
            progressTask = new ProgressTask(1);
        }
        // 10 ms initial delay and period, so about 100 posts per second. A new executor is made
        // for each start, because one that is shut down can't be reused.
        progressExecutor.scheduleAtFixedRate(progressTask, 10, 10, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onFilterSelected(int index) {
        // Kept both in effectIndex for a later export and on the live filter, so the preview
        // changes at once.
        effectIndex = index;
        glEffectFilter.filterIndex = index;
    }
    // Holding an effect button records a segment from the current position while playing.
    @Override
    public void onEffectStart(int id) {
        selectedFilter = id;
        // The segment starts at zero length and takes the id as its colour. Playback starts so the
        // held time can advance.
        filterTemp.startTime = videoPlayer.getCurrentPosition();
        filterTemp.endTime = filterTemp.startTime;
        filterTemp.effectId = id;
        filterTemp.colorIndex = id;
        isFilterRecording = true;
        startPlayers();
    }
    @Override
    public void onEffectEnd() {
        isFilterRecording = false;
        filterTemp.endTime = videoPlayer.getCurrentPosition();
        pausePlayers();
        findViewById(R.id.playButton).setVisibility(View.VISIBLE);
        // Stored as a new object, so resetting filterTemp below doesn't change it. If the end is
        // not after the start, applyEffectAt can never match the segment.
        effectSegments.add(new EffectSegment(filterTemp.startTime, filterTemp.endTime, filterTemp.effectId));
        filterTemp.startTime = 0;
        filterTemp.endTime = 0;
        filterTemp.effectId = 0;
        filterTemp.colorIndex = 0;
    }
    @Override
    public void onAudioSelected(AudioCatalog.SelectedItem audio) {
        // The chosen track replaces any preview, the panel closes, and setAudio starts the video
        // with the new track.
        previewPlayer.x(false);
        hideAudioFragment();
        setAudio(audio.uri);
        downloadProgressBar.setProgress(100);
    }
    @Override
    public void onItemSelected(AudioCatalog.SelectedItem item, ImageButton btn) {
        // Tapping the button that is already playing stops the preview and clears playingButton.
        // Tapping another resets the old icon, pauses the main players and plays the new item.
        if (playingButton == btn) {
            playingButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            previewPlayer.x(false);
            playingButton = null;
            return;
        } else if (playingButton != null) {
            playingButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
        }
        playingButton = btn;
        btn.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
        pausePlayers();
        previewPlayer.u(new x_2.b_2(new p_2(context, t_2.t(context, "com.gartenia.glitchvideo_pro")), new f_2()).a(item.uri));
        previewPlayer.x(true);
    }
    @Override
   public void onAudioCleared(){
        // Only the uri is cleared; hasAudio and the audio player's source are left as they were.
        audioUri=null;
        hideAudioFragment();
    }
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        Log.e("eeeeeeeeeeeeeeee", "onActivityResult.............   ");

        // Checked on every result, whatever the request or result code. If the temp file exists it
        // is loaded as the track, and since it is not deleted a later result picks it up again.
        File file = new File(StorageDirs.tempDir, "temp.m4a");
        if (file.exists()) {
            Log.e("eeeeeeeeeeeeeeee", "onActivityResult.............file.exists()   " + file);
            previewPlayer.x(false);
            setAudio(Uri.fromFile(file));
        }
        super.onActivityResult(i, i2, intent);
    }
    public class NetworkReceiver extends BroadcastReceiver {
        /**
         * Cleared on the first broadcast this receiver gets.
         */
        public boolean firstReceive = true;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (this.firstReceive) {
                this.firstReceive = false;
            }
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Checks whether Wi-Fi or mobile is available and whether ColorPalette reports active
            // for this context.
            if (((mWifi != null && mWifi.isAvailable()) || (mMobile != null && mMobile.isAvailable())) && ColorPalette.isActive(context)) {

            }
        }
    }
    @Override
    public void onBackPressed() {
        // With the audio panel open, back only closes it and clears the chosen uri.
        if (findViewById(R.id.fragmentAudio).getVisibility() == View.VISIBLE) {
            audioUri = null;
            hideAudioFragment();
            return;
        }
        selectTool(6);
        // The field is nulled after unregistering so onDestroy won't unregister the same receiver
        // a second time, which Android rejects.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            this.networkReceiver = null;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // The shutdown executor stays in the field; onResume sees isShutdown, clears it and starts
        // a fresh one.
        progressExecutor.shutdown();
        if (videoPlayer.m()) {
            pausePlayers();
            findViewById(R.id.playButton).setVisibility(View.VISIBLE);
        }

    }
    @Override
    public void onDestroy() {
        // The on-screen back button finishes without onBackPressed, so the receiver is released here too.
        if (networkReceiver != null) unregisterReceiver(networkReceiver);
        super.onDestroy();
    }
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onResume() {
        super.onResume();
        playerView.onResume();
        // On the first resume after onCreate the executor is still running, so startProgressTimer
        // logs and keeps it.
        if (progressExecutor.isShutdown()) progressExecutor=null;
        startProgressTimer();

    }
}
