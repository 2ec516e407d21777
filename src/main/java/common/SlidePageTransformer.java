package common;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Slideshow transition: pages slide as usual and fade with their distance from the centre.
 */
public class SlidePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0f);
        } else {
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
