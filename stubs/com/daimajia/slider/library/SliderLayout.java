/*
 * Stand-in for the image slider library (not served by any registry here): shows one slide at a
 * time, its image and description, turns to the next every setDuration milliseconds, tells the
 * page listeners which slide is shown, and reports a tap to the slide's click listener.
 */
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    public enum Transformer { Accordion }

    public enum PresetIndicators { Center_Top }

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final List<ViewPagerEx.OnPageChangeListener> pageListeners = new ArrayList<>();
    private final ImageView image;
    private final TextView description;
    private int current = -1;
    private long duration;
    private Transformer transformer;
    private PresetIndicators indicator;
    private DescriptionAnimation animation;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % slides.size());
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        description = new TextView(context);
        description.setTextColor(Color.WHITE);
        description.setBackgroundColor(0x99000000);
        description.setPadding(16, 8, 16, 8);
        addView(description, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current >= 0 && slides.get(current).getOnSliderClickListener() != null) {
                    slides.get(current).getOnSliderClickListener().onSliderClick(slides.get(current));
                }
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        slides.add(slider);
        if (current < 0) {
            show(0);
        }
    }

    private void show(int index) {
        current = index;
        BaseSliderView slide = slides.get(index);
        description.setText(slide.getDescription());
        ImageLoader.getInstance().displayImage(slide.getUrl(), image);
        // Only onPageSelected is called, unlike the library's pager, which also reports
        // onPageScrolled and onPageScrollStateChanged.
        for (ViewPagerEx.OnPageChangeListener listener : pageListeners) {
            listener.onPageSelected(index);
        }
    }

    public void setDuration(long period) {
        duration = period;
        removeCallbacks(turn);
        if (!slides.isEmpty()) {
            postDelayed(turn, duration);
        }
    }

    /**
     * The transformer, indicator and custom animation are only stored here, so slides switch with
     * no transition or indicator. The library applies each of them to its pager.
     */
    public void setPresetTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    public void setPresetIndicator(PresetIndicators presetIndicator) {
        indicator = presetIndicator;
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        this.animation = animation;
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        pageListeners.add(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
