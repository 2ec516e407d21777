/*
 * Elastic ease-out: start and end are returned exactly, and in between the value overshoots
 * startValue + endValue in a decaying sine wave.
 */
package app.albumlist;

import com.daimajia.easing.BaseEasingMethod;

public class ElasticEaseOut extends BaseEasingMethod {
    public ElasticEaseOut(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float time, float startValue, float endValue, float duration) {
        if (time == 0.0f) {
            return startValue;
        }
        if ((time = time / duration) == 1.0f) {
            return startValue + endValue;
        }
        float p = duration * 0.3f;
        float s = p / 4;

        // Period p is 0.3 × duration and phase s = p/4; at half time the swing scales by 2^-5 =
        // 1/32.
        return ((float) Math.pow(2.0f, -10.0f * time) * endValue * (float) Math.sin((time * duration - s) * 6.2831855f / p) + endValue + startValue);
    }
}
