/*
 * Stand-in for the image slider library: names the description animation; the stand-in slider
 * shows the description without animating it.
 */
package com.daimajia.slider.library.Animations;

public class DescriptionAnimation {
}
