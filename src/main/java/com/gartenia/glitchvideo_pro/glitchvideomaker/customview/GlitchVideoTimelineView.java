/*
 * Draws a horizontal editing timeline centred on currentTime. The view's width spans
 * visibleDuration milliseconds. Clips appear as thumbnail strips, and in TRIM mode the first clip
 * also gets yellow trim handles. Effect segments appear as coloured bars near the bottom, with a
 * time ruler and a red centre playhead on top. A touch either scrolls currentTime or drags the
 * first clip's trimStart or trimEnd. On touch-down it pauses the tracks held by the callback, and
 * on release it seeks them and resumes them. Redraws depend on outside invalidate calls, such as
 * those from the activity handler.
 */
package com.gartenia.glitchvideo_pro.glitchvideomaker.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import model.EffectSegment;
import model.MediaClip;

import callback.TimelineCallback;
import callback.TimelineCallbackImpl;

import java.util.ArrayList;
import java.util.List;

import util.ColorPalette;

public class GlitchVideoTimelineView extends SurfaceView {
    /**
     * currentTime is the time under the centre playhead, in ms. dragStartTime and scrollStartTime
     * capture the trim value and currentTime at touch-down, so each move applies the total finger
     * offset from that starting value.
     */
    public long currentTime,dragStartTime,scrollStartTime;
    public PointF touchOrigin;
    public List<MediaClip> mediaList;
    /**
     * Cached in onSizeChanged and used for every time-to-pixel mapping.
     */
    public int viewWidth,viewHeight;
    public Rect trimStartRect,trimEndRect;
    /**
     * All values are in ms. With the 60000 ms window on a 1200 px view, one pixel is 50 ms. Minor
     * ticks then fall every 40 px and major ticks every 200 px.
     */
    public int  majorTickInterval=10000,minorTickInterval=2000, visibleDuration=60000;
    public TimelineMode mode = TimelineMode.TRIM;
    // 1 = dragging the trim start handle, 2 = dragging the trim end handle, 3 = scrolling the timeline
    public int dragType=3;

    /**
     * Each stored segment is drawn as a bar. The list is shared by reference through
     * setFilterUsedList.
     */
    public List<EffectSegment> filterUsedList = new ArrayList<>();
    /**
     * drawFilterRange reads its fields on every draw, so it is expected to be set before the view
     * first draws.
     */
    public EffectSegment filterTemp;

    public enum TimelineMode {
        EFFECT(0), FILTER(1), TRIM(2), MUSIC(3);

        TimelineMode(int value) {}
    }

    public TimelineCallback callback;

    public GlitchVideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // SurfaceView skips onDraw by default, so this is needed for the timeline to paint at all.
        setWillNotDraw(false);
        mediaList = new ArrayList<>();
        currentTime = 0;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * The list is kept by reference. Trim drags write straight into its first clip, so the caller
     * sees the edits.
     */
    public void setMediaList(List<MediaClip> mediaList) {
        this.mediaList = mediaList;
    }

    public void setCurrentTime(long time) {
        this.currentTime = time;
    }

    public void setMode(TimelineMode mode) {
        this.mode = mode;
    }

    public TimelineMode getMode() {
        return mode;
    }

    public void setCallback(TimelineCallback callback) {
        this.callback = callback;
    }

    public void setFilterUsedList(List<EffectSegment> filterUsedList) {
        this.filterUsedList = filterUsedList;
    }

    public void setFilterUsedTemp(EffectSegment filterUsedTemp) {
        this.filterTemp = filterUsedTemp;
    }

    @Override
    public void onDraw(Canvas canvas) {

        int i = 0;

        for (MediaClip clip : mediaList) {

            // A clip is skipped when it starts at or past the right edge time, or when its trimmed
            // end on the timeline is at or before the left edge time.
            if ((clip.timelineStart < (currentTime + visibleDuration / 2)) &&
                    (clip.timelineStart + clip.trimEnd > (currentTime - visibleDuration / 2))) {

                // Clip times become offsets from the left-edge time. Example: currentTime 40000
                // gives a left edge of 10000. A clip at timelineStart 0 trimmed from 5000 to
                // 20000, on a 1200 px view (50 ms/px), then maps to x1 = -100 and x2 = 200, so the
                // part off the left edge is simply clipped.
                long startX = clip.timelineStart + clip.trimStart - (currentTime - visibleDuration / 2);
                long endX = clip.timelineStart + clip.trimEnd - (currentTime - visibleDuration / 2);
                long maxX = clip.timelineStart + clip.sourceDuration - (currentTime - visibleDuration / 2);
                long minX = clip.timelineStart - (currentTime - visibleDuration / 2);

                float msPerPixel = (float) visibleDuration / viewWidth;
                int x1 = (int) (startX / msPerPixel);
                int x2 = (int) (endX / msPerPixel);
                int x3 = (int) (minX / msPerPixel);
                int x4 = (int) (maxX / msPerPixel);

                // The strip fills the middle half of the height, from 25% to 75%.
                int y1 = (int) (viewHeight * 0.25);
                int y2 =(int) (viewHeight * 0.50)+y1;

                Rect rect = new Rect(x1, y1, x2, y2);
                Rect wholeRect = new Rect(x3,y1,x4,y2);

                try {

                    Bitmap bitmap = clip.thumbnail;
                    // TRIM mode stretches the whole source over its untrimmed span and shades the
                    // cut ends with translucent black. Other modes draw only the kept part.
                    if (mode == TimelineMode.TRIM) {
                        canvas.drawBitmap(bitmap,
                                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), wholeRect, null);
                        fillRect(canvas, new Rect(x3, y1, x1, y2), Color.argb(200, 0, 0, 0));
                        fillRect(canvas, new Rect(x2, y1, x4, y2), Color.argb(200, 0, 0, 0));
                    } else {
                        // The cropped bitmap columns follow the trim proportions. Example: a 300
                        // px bitmap, sourceDuration 30000, trim 6000 to 24000 gives offsets of 60
                        // and 60, so columns 60 to 240 are drawn.
                        int firstOffset = (int) (bitmap.getWidth() * ((float) clip.trimStart / clip.sourceDuration));
                        int endOffset = (int) (bitmap.getWidth() * ((float) (clip.sourceDuration - clip.trimEnd) / clip.sourceDuration));
                        canvas.drawBitmap(bitmap,
                                new Rect(firstOffset, 0, bitmap.getWidth() - endOffset, bitmap.getHeight()), rect, null);
                    }
                } catch (Exception e) {
                    // fall back to drawing from the top-left quarter of the thumbnail
                    Bitmap bitmap = clip.thumbnail;
                    if (mode == TimelineMode.TRIM) {
                        canvas.drawBitmap(bitmap,
                                new Rect(0, 0, bitmap.getWidth() / 2, bitmap.getHeight() / 2), wholeRect, null);
                        fillRect(canvas, new Rect(x3, y1, x1, y2), Color.argb(200, 0, 0, 0));
                        fillRect(canvas, new Rect(x2, y1, x4, y2), Color.argb(200, 0, 0, 0));
                    } else {
                        int firstOffset = (int) ((bitmap.getWidth() / 2.0F) *
                                ((float) clip.trimStart / clip.sourceDuration));
                        int endOffset = (int) ((bitmap.getWidth() / 2.0F) *
                                ((float) (clip.sourceDuration - clip.trimEnd) / clip.sourceDuration));
                        canvas.drawBitmap(bitmap,
                                new Rect(firstOffset, 0, bitmap.getWidth() / 2 - endOffset, bitmap.getHeight() / 2), rect, null);
                        e.getStackTrace();
                    }

                }

                // Handles are drawn for the first clip only, matching touch handling, which edits
                // mediaList.get(0). The hit rects reach 0.2 * viewHeight either side, much wider
                // than the drawn bar. They stay null until such a draw happens; until then a
                // touch in TRIM mode scrolls.
                if ((mode == TimelineMode.TRIM) && (i == 0)) {
                    // Repeats the strip's time-to-pixel mapping so the handles line up with the
                    // trim edges.
                    long clipStartTime = currentTime - visibleDuration / 2;
                    float handleMsPerPixel = (float) visibleDuration / viewWidth;
                    int startHandleX = (int) ((clip.timelineStart + clip.trimStart - clipStartTime) / handleMsPerPixel);
                    // The start handle is a bar 2% of the height wide, sitting just left of the
                    // trim start. The end handle sits just right of the trim end.
                    int startHandleLeft = startHandleX - (int) (viewHeight * 0.020);
                    int handleTop = (int) (viewHeight * 0.22);
                    int handleBottom = handleTop + (int) (viewHeight * 0.56);
                    Rect trimStartM = new Rect(startHandleLeft, handleTop, startHandleX, handleBottom);

                    // Both hit rects are replaced on every TRIM draw of the first clip, so they
                    // follow the handles as they move.
                    trimStartRect = new Rect(startHandleX - (int) (viewHeight * 0.2), handleTop,
                            startHandleX + (int) (viewHeight * 0.2), handleBottom);
                    fillRect(canvas,trimStartM, Color.YELLOW);
                    int currentx1 = (int) (viewHeight * 0.005 + startHandleLeft);
                    int currenty1 = handleTop + (int) (viewHeight * 0.25);

                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.YELLOW);
                    // The knob radius is 7% of the view height.
                    canvas.drawCircle(currentx1, currenty1, (int)(viewHeight* 0.07), paint);

                    int endHandleX = (int) ((clip.timelineStart + clip.trimEnd - clipStartTime) / handleMsPerPixel);
                    int x5 = endHandleX + (int) (viewHeight * 0.020);
                    Rect trimEndM = new Rect(endHandleX, handleTop, x5, handleBottom);
                    trimEndRect = new Rect(endHandleX - (int) (viewHeight * 0.2), handleTop,
                            endHandleX + (int) (viewHeight * 0.2), handleBottom);

                    fillRect(canvas,trimEndM,Color.YELLOW);

                    int currentx2 = (int) (viewHeight * 0.005 + endHandleX);
                    int currenty2 = handleTop + (int) (viewHeight * 0.25);

                    Paint paint2 = new Paint();
                    paint2.setStyle(Paint.Style.FILL);
                    paint2.setColor(Color.YELLOW);
                    canvas.drawCircle(currentx2, currenty2, (int)(viewHeight* 0.07), paint2);
                }

            }

            i++;
        }


        // All stored segments are drawn first, then the one being recorded.
        long entireStart = (currentTime - visibleDuration / 2);
        for (EffectSegment seg:filterUsedList){
            drawFilterRange(canvas,entireStart,seg);
        }
        drawFilterRange(canvas,entireStart,filterTemp);


            // A white band fills the top 20%, and a 2 px red line marks the centre, where
            // currentTime sits.
            fillRect(canvas, new Rect(0, 0, viewWidth, (int)(viewHeight*0.2)), Color.argb(255, 255, 255, 255));
            fillRect(canvas, new Rect(viewWidth / 2, 0, viewWidth / 2 + 2, viewHeight), Color.RED);
            long startingTime = (currentTime - visibleDuration / 2);
            float msPerPixel = (float) visibleDuration / viewWidth;
            // Snaps back to a multiple of the minor interval, e.g. a left edge of 13500 gives
            // 12000, so ticks fall on round times.
            long alignedStartTime = startingTime - startingTime % minorTickInterval;

            // One extra interval past the right edge makes sure the last tick still reaches the
            // edge.
            for (long time = alignedStartTime; time <= alignedStartTime + visibleDuration + minorTickInterval; time += minorTickInterval) {
                int positionX = (int) ((time - startingTime) / msPerPixel);
                // Major ticks are 4 px wide and labelled in whole seconds, e.g. 10000 gives "10".
                // Minor ticks are 2 px wide with no label.
                if (time % majorTickInterval == 0) {
                    fillRect(canvas, new Rect(positionX, (int) (viewHeight* 0.15), positionX + 4,(int) (viewHeight* 0.2)), Color.GRAY);
                    String time_s = time / 1000 + "";
                    Paint paint = new Paint();
                    paint.setColor(Color.GRAY);
                    paint.setTextSize(12);

                    canvas.drawText(time_s, positionX, (int)(viewHeight* 0.1), paint);
                } else {
                    fillRect(canvas, new Rect(positionX, (int) (viewHeight* 0.15), positionX + 2,(int) (viewHeight* 0.2)), Color.GRAY);
                }
            }



    }

    /**
     * Maps the segment's start and end to x in the same way as the clips. The bar spans 85% to 95%
     * of the height, and its colour is parsed from the palette entry at colorIndex.
     */
    public final void drawFilterRange(Canvas canvas,long entireStart ,EffectSegment eff){
        long startX = eff.startTime - entireStart;
        long endX = eff.endTime - entireStart;

        float msPerPixel = (float) visibleDuration / viewWidth;
        int x1 = (int) (startX / msPerPixel);
        int x2 = (int) (endX / msPerPixel);

        int y1 = (int) (viewHeight* 0.85);
        int y2 =(int) (viewHeight* 0.95);
        Rect seqRect = new Rect(x1, y1, x2, y2);
        int color = Color.parseColor(ColorPalette.colors[eff.colorIndex]);
        fillRect(canvas,seqRect,color);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();

        // The start rect is tested first, so it wins where the two hit rects overlap. trimEndRect
        // is set in the same draw as trimStartRect, so the null check covers both.
        if (action == MotionEvent.ACTION_DOWN) {
            touchOrigin = new PointF(x, y);
            dragType = 3;

            if (mode == TimelineMode.TRIM && trimStartRect != null) {
                if (trimStartRect.contains((int) x, (int) y)) {
                    dragType = 1;
                    dragStartTime = mediaList.get(0).trimStart;
                } else if (trimEndRect.contains((int) x, (int) y)) {
                    dragType = 2;
                    dragStartTime = mediaList.get(0).trimEnd;
                }
            }

            // callback must be a TimelineCallbackImpl. The playing state is saved so ACTION_UP
            // or ACTION_CANCEL resumes only what was running.
            scrollStartTime = currentTime;

            // pause playback
            ((TimelineCallbackImpl) callback).wasPlaying = ((TimelineCallbackImpl) callback).mainTrack.isPlaying();
            ((TimelineCallbackImpl) callback).mainTrack.setPlaying(false);
            if (((TimelineCallbackImpl) callback).secondaryTrack != null) {
                ((TimelineCallbackImpl) callback).secondaryTrack.setPlaying(false);
            }

        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // seek to current point
            TimelineCallbackImpl impl = (TimelineCallbackImpl) callback;
            // Both tracks are moved to the scrolled time at their current index, so playback
            // continues from wherever the user left the timeline.
            impl.mainTrack.seekTo(impl.mainTrack.getCurrentIndex(), currentTime);
            if (impl.secondaryTrack != null) {
                impl.secondaryTrack.seekTo(impl.secondaryTrack.getCurrentIndex(), currentTime);
            }

            // resume playback if it was playing
            if (((TimelineCallbackImpl) callback).wasPlaying) {
                ((TimelineCallbackImpl) callback).mainTrack.setPlaying(true);
                if (((TimelineCallbackImpl) callback).secondaryTrack != null) {
                    ((TimelineCallbackImpl) callback).secondaryTrack.setPlaying(true);
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (dragType == 3) {
                // Dragging right moves the view back in time. Example: at 50 ms/px a +100 px drag
                // gives scrollStartTime - 5000, floored at 0.
                long newTime = scrollStartTime;
                float msPerPixel = (float) visibleDuration / viewWidth;
                float dx = x - touchOrigin.x;
                long timeShift = (long) (dx * msPerPixel);
                newTime -= timeShift;
                if (newTime < 0) {
                    newTime = 0;
                }
                currentTime=newTime;
            }
            else if (dragType == 1) {
                // Example: a start of 5000 dragged -200 px at 50 ms/px gives -5000, clamped to 0.
                long newTime = dragStartTime;
                float msPerPixel = (float) visibleDuration / viewWidth;
                float dx = x - touchOrigin.x;
                long timeShift = (long) (dx * msPerPixel);
                // The start stays between 0 and the trim end.
                newTime += timeShift;
                if (newTime < 0){
                    newTime = 0;
                }
                if (newTime > mediaList.get(0).trimEnd)
                    newTime = mediaList.get(0).trimEnd;
                mediaList.get(0).trimStart = newTime;
            }
            else if (dragType == 2) {
                long newTime = dragStartTime;
                float msPerPixel = (float) visibleDuration / viewWidth;
                float dx = x - touchOrigin.x;
                long timeShift = (long) (dx * msPerPixel);
                newTime += timeShift;
                // The end stays between the trim start and sourceDuration.
                if (newTime > mediaList.get(0).sourceDuration)
                    newTime = mediaList.get(0).sourceDuration;
                if (newTime < mediaList.get(0).trimStart)
                    newTime = mediaList.get(0).trimStart;
                mediaList.get(0).trimEnd = newTime;
            }
        }
        // Returning true for every event keeps MOVE and UP events coming after a DOWN.
        return true;
    }



    /**
     * A fresh Paint is made for each fill, so the colour set on one call never affects another.
     */
    public final void fillRect(Canvas canvas, Rect rect, int color) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawRect(rect, paint);
    }
}
