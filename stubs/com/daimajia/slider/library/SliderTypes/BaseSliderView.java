/*
 * Stand-in for the image slider library: one slide, an image URL with a description, a click
 * listener and a bundle of extras (see SliderLayout).
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.os.Bundle;

public class BaseSliderView {

    public enum ScaleType { Fit }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context context;
    private String description;
    private String url;
    private ScaleType scaleType;
    private OnSliderClickListener listener;
    private Bundle bundle;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView description(String description) {
        this.description = description;
        return this;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    /**
     * The scale type is only stored here, while the library uses it to scale the slide's image.
     */
    public BaseSliderView setScaleType(ScaleType type) {
        scaleType = type;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener l) {
        listener = l;
        return this;
    }

    public BaseSliderView bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public OnSliderClickListener getOnSliderClickListener() {
        return listener;
    }
}
