package app.albumlist;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

/**
 * Adapts a Bitmap decoder so its result is wrapped as a BitmapDrawable resource bound to the given
 * Resources.
 */
public class BitmapDrawableDecoder<DataType> implements com.bumptech.glide.load.ResourceDecoder<DataType, BitmapDrawable> {
  private final com.bumptech.glide.load.ResourceDecoder<DataType, Bitmap> decoder;
  private final Resources resources;

  public BitmapDrawableDecoder(Resources resources,
                               com.bumptech.glide.load.ResourceDecoder<DataType, Bitmap> decoder) {
    this.resources = Checks.checkNotNull(resources);
    this.decoder = Checks.checkNotNull(decoder);
  }

  @Override
  public ResourceHandle<BitmapDrawable> decode(DataType source, int width, int height,
                                    com.bumptech.glide.load.Options options) throws IOException {
    // The decoded bitmap resource is passed on as returned, to be wrapped.
    ResourceHandle<Bitmap> bitmapResource = decoder.decode(source, width, height, options);
    return DrawableResources.fromBitmap(resources, bitmapResource);
  }

  @Override
  public boolean handles(DataType source, com.bumptech.glide.load.Options options) throws IOException {
    // Accepts exactly what the wrapped decoder accepts, with no check of its own.
    return decoder.handles(source, options);
  }
}
