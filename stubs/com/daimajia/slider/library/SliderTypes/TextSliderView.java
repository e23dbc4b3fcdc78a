/*
 * Stand-in for the image slider library: a slide that shows its description over the image (see
 * SliderLayout).
 */
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

public class TextSliderView extends BaseSliderView {

    public TextSliderView(Context context) {
        super(context);
    }
}
