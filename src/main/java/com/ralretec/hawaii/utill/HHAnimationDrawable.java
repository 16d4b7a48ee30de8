/*
 * Steps through AnimationDrawable frames on its own timer. Each run advances one frame, wrapping
 * to 0, tells the optional listener the new index, shows that frame and schedules the next run
 * after duration milliseconds. Either start or setDuration begins the cycle.
 */
package com.ralretec.hawaii.utill;

import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;

public class HHAnimationDrawable extends AnimationDrawable implements Runnable {
    
    public interface OnDrawableChangeListener
    {
    	public void onDrawableChanged(int frameNum);
    }

    OnDrawableChangeListener onDrawableChangeListener = null;

    
    public void setOnDrawableChangeListener(OnDrawableChangeListener l)
    {
    	this.onDrawableChangeListener = l;
    }

    private int duration;

    private boolean isRunning = false;

    private volatile int currentFrame=0;

    @Override
    public void run() {
            isRunning = true;
            int n = getNumberOfFrames();
            // The advance happens before display, so start shows frame 1 first; with 3 frames the
            // order is 1, 2, 0, 1.
            currentFrame++;
            if (currentFrame>=n) {
                    currentFrame = 0;
            }
            if (null!=onDrawableChangeListener)
            	onDrawableChangeListener.onDrawableChanged(currentFrame);
            
            // Removing any pending run before rescheduling keeps a single tick queued.
            unscheduleSelf(this);
            selectDrawable(currentFrame);
            scheduleSelf(this, SystemClock.uptimeMillis() + duration);
    }

    @Override
    public void stop() {
            isRunning = false;
            super.stop();
    }

    @Override
    public boolean isRunning() {
            // Reports only this class's flag, which run sets and stop clears.
            return isRunning;
    }

    @Override
    public void start() {
            run();
    }

    /**
     * @return the currentFrame
     */
    public int getCurrenFrame() {
            return currentFrame;
    }

    /**
     * Also reshows the current frame and reschedules at once, so it restarts the timer even after
     * stop; a duration of 0 reschedules with no delay.
     */
    public void setDuration(int duration) {
            this.duration = duration;
            unscheduleSelf(this);
            selectDrawable(currentFrame);
            scheduleSelf(this, SystemClock.uptimeMillis() + duration);
    }

}
