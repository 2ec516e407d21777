package app.albumlist;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page transition for the viewers. DEPTH slides the leaving page out while the coming one fades
 * in and grows from 75% behind it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    public enum TransformerType {
        DEPTH
    }

    private final TransformerType type;

    public DepthPageTransformer(TransformerType type) {
        this.type = type;
    }

    @Override
    public void transformPage(View page, float position) {
        if (type != TransformerType.DEPTH) {
            return;
        }
        int pageWidth = page.getWidth();
        if (position < -1 || position > 1) {
            // Off screen on either side.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The page moving to the left keeps the default slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The page coming from the right fades in and grows, held in place behind.
            page.setAlpha(1 - position);
            page.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
