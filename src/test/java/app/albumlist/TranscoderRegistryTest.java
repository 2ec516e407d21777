/*
 * Robolectric tests for three Glide pieces: TranscoderRegistry lookup by a resource class and a
 * transcode class, GifBytesTranscoder turning a GifDrawable back into bytes, and
 * BitmapDrawableDecoder wrapping another decoder's Bitmap.
 */
package app.albumlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.UnitTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TranscoderRegistryTest {

    /** A 1x1 GIF89a. */
    private static final byte[] GIF = {
            'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';'};

    @Test
    public void registersFindsAndRejects() {
        TranscoderRegistry registry = new TranscoderRegistry();
        GifBytesTranscoder gifBytes = new GifBytesTranscoder();
        registry.register(GifDrawable.class, byte[].class, gifBytes);

        // A registered pair returns the very instance registered, not a copy.
        assertSame(gifBytes, registry.getTranscoder(GifDrawable.class, byte[].class));
        assertEquals(Collections.singletonList(byte[].class),
                registry.getTranscodeTypes(GifDrawable.class, byte[].class));
        // GifDrawable to Drawable was never registered, yet it gives the unit transcoder, because
        // the resource already is of the target type.
        assertSame(UnitTranscoder.get(), registry.getTranscoder(GifDrawable.class, Drawable.class));
        // A pair that is neither registered nor assignable lists no transcode types.
        assertTrue(registry.getTranscodeTypes(Bitmap.class, byte[].class).isEmpty());
        // For such a pair, getTranscoder throws IllegalArgumentException instead of returning
        // null.
        try {
            registry.getTranscoder(Bitmap.class, byte[].class);
            throw new AssertionError("a missing pair must fail");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void gifDrawableBufferBecomesBytes() {
        Context context = RuntimeEnvironment.getApplication();
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        decoder.read(GIF);
        Bitmap frame = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The drawable wraps the decoder that read GIF, with a unit transformation, size 1 by 1
        // and a 1x1 first frame.
        GifDrawable gif = new GifDrawable(context, decoder, UnitTransformation.<Bitmap>get(), 1, 1, frame);
        ResourceTranscoder<GifDrawable, byte[]> transcoder = new GifBytesTranscoder();

        Resource<byte[]> bytes = transcoder.transcode(new SimpleResource<>(gif), new Options());

        // The expected result is the exact array the decoder read, not bytes built from the drawn
        // frame.
        assertArrayEquals(GIF, bytes.get());
    }

    @Test
    public void bitmapDecoderResultIsWrappedAsDrawable() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888);
        // Accepts only sources ending in ".png", and every decode returns the same bitmap.
        ResourceDecoder<String, Bitmap> bitmaps = new ResourceDecoder<String, Bitmap>() {
            @Override
            public boolean handles(String source, Options options) {
                return source.endsWith(".png");
            }

            @Override
            public Resource<Bitmap> decode(String source, int width, int height, Options options) {
                return BitmapResource.obtain(bitmap, new BitmapPoolAdapter());
            }
        };
        BitmapDrawableDecoder<String> decoder = new BitmapDrawableDecoder<>(
                RuntimeEnvironment.getApplication().getResources(), bitmaps);

        // handles is answered by the wrapped decoder, so the outcome follows its ".png" rule.
        assertTrue(decoder.handles("a.png", new Options()));
        assertFalse(decoder.handles("a.txt", new Options()));
        BitmapDrawable drawable = decoder.decode("a.png", 2, 3, new Options()).get();
        // assertSame requires the drawable to hold the decoded bitmap itself.
        assertSame(bitmap, drawable.getBitmap());
    }
}
