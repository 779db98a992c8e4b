package com.xw.repo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for BubbleSeekBar (com.xw.repo:bubbleseekbar), which no registry serves: a seek bar
 * over a float range, set up through its config builder, moving in whole units, in tenths
 * (float type) or in equal sections, and reporting its progress to its listener. It draws as the
 * platform's seek bar, without the bubble.
 */
public class BubbleSeekBar extends SeekBar {

    private float min;
    private float max = 100;
    private int sectionCount;
    private boolean seekStepSection;
    private boolean floatType;
    private OnProgressChangedListener listener;

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean fromUser) {
                if (listener != null) {
                    float value = getProgressFloat();
                    listener.onProgressChanged(BubbleSeekBar.this, Math.round(value), value, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    float value = getProgressFloat();
                    listener.getProgressOnActionUp(BubbleSeekBar.this, Math.round(value), value);
                    listener.getProgressOnFinally(BubbleSeekBar.this, Math.round(value), value, true);
                }
            }
        });
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /** The value of one step of the underlying bar. */
    private float stepValue() {
        if (seekStepSection && sectionCount > 0) {
            return (max - min) / sectionCount;
        }
        return floatType ? 0.1f : 1f;
    }

    public float getProgressFloat() {
        float value = min + getProgress() * stepValue();
        return floatType ? Math.round(value * 10) / 10f : value;
    }

    /** Moves to the step nearest the value, kept within min and max. */
    public void setProgress(float progress) {
        setProgress(Math.round((Math.min(max, Math.max(min, progress)) - min) / stepValue()));
    }

    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /** Collects the range and stepping; build() applies them to the bar. */
    public class ConfigBuilder {

        private float min;
        private float max = 100;
        private int sectionCount;
        private boolean seekStepSection;
        private boolean floatType;

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public ConfigBuilder sectionCount(int sectionCount) {
            this.sectionCount = sectionCount;
            return this;
        }

        public ConfigBuilder seekStepSection() {
            seekStepSection = true;
            return this;
        }

        public ConfigBuilder floatType() {
            floatType = true;
            return this;
        }

        /** Section marks and the float text belong to the bubble, which this bar does not draw. */
        public ConfigBuilder autoAdjustSectionMark() {
            return this;
        }

        public ConfigBuilder showProgressInFloat() {
            return this;
        }

        public void build() {
            BubbleSeekBar.this.min = min;
            BubbleSeekBar.this.max = max;
            BubbleSeekBar.this.sectionCount = sectionCount;
            BubbleSeekBar.this.seekStepSection = seekStepSection;
            BubbleSeekBar.this.floatType = floatType;
            setMax(Math.round((max - min) / stepValue()));
        }
    }
}
