/*
 * Robolectric tests of animation pieces: ElasticEaseOut is evaluated at three points, and two YoYo
 * animators are played on a shared view. Each is checked once right after playOn and again after
 * the main looper is idled to the end.
 */
package app.albumlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimatorsTest {

    private final View view = new View(RuntimeEnvironment.getApplication());
    /**
     * An array so the onEnd lambda can write to it. JUnit makes a new instance per test, so each
     * test starts with false.
     */
    private final boolean[] ended = {false};

    @Test
    public void elasticEaseOutOvershootsThenSettles() {
        ElasticEaseOut ease = new ElasticEaseOut(1000f);

        // From 0 to 100, the middle check expects 125, an overshoot of 25, while the first and
        // last pin the start and the end.
        assertEquals(0f, ease.evaluate(0f, 0f, 100f), 0.001f);
        assertEquals(125f, ease.evaluate(0.1f, 0f, 100f), 0.01f);
        assertEquals(100f, ease.evaluate(1f, 0f, 100f), 0.001f);
    }

    @Test
    public void flipOutTurnsAndFadesTheView() {
        YoYo.with(new FlipOutAnimator()).duration(400).onEnd(a -> ended[0] = true).playOn(view);
        // The start values are already applied by playOn, before any frame runs.
        assertEquals(0f, view.getRotationX(), 0.001f);
        assertEquals(1f, view.getAlpha(), 0.001f);

        runToEnd();
        assertEquals(90f, view.getRotationX(), 0.001f);
        assertEquals(0f, view.getAlpha(), 0.001f);
    }

    @Test
    public void scaleInGrowsAndShowsTheView() {
        YoYo.with(new ScaleInAnimator()).duration(400).onEnd(a -> ended[0] = true).playOn(view);
        assertEquals(0.45f, view.getScaleX(), 0.001f);
        assertEquals(0f, view.getAlpha(), 0.001f);

        runToEnd();
        assertEquals(1f, view.getScaleX(), 0.001f);
        assertEquals(1f, view.getScaleY(), 0.001f);
        assertEquals(1f, view.getAlpha(), 0.001f);
    }

    /**
     * Idling runs the queued animation frames; the flag proves onEnd fired, so the values read
     * after this are the final ones.
     */
    private void runToEnd() {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ended[0]);
    }
}
