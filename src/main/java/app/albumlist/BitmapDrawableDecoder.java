/*
 * Adapts a Glide decoder that produces Bitmap resources into one that produces BitmapDrawable
 * resources. decode passes the source, size and options unchanged to the wrapped decoder and wraps
 * its result using the given Resources. handles gives the wrapped decoder's answer. Both
 * constructor arguments are checked for null when the object is built.
 */
package app.albumlist;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.util.Preconditions;

import java.io.IOException;

public class BitmapDrawableDecoder<DataType> implements com.bumptech.glide.load.ResourceDecoder<DataType, BitmapDrawable> {
  private final com.bumptech.glide.load.ResourceDecoder<DataType, Bitmap> decoder;
  private final Resources resources;

  public BitmapDrawableDecoder(Resources resources,
                               com.bumptech.glide.load.ResourceDecoder<DataType, Bitmap> decoder) {
    this.resources = Preconditions.checkNotNull(resources);
    this.decoder = Preconditions.checkNotNull(decoder);
  }

  @Override
  public Resource<BitmapDrawable> decode(DataType source, int width, int height,
                                    com.bumptech.glide.load.Options options) throws IOException {
    Resource<Bitmap> bitmapResource = decoder.decode(source, width, height, options);
    // The drawable is created from the bitmap resource only when it is first requested. A null
    // bitmap resource gives a null result.
    return LazyBitmapDrawableResource.obtain(resources, bitmapResource);
  }

  @Override
  public boolean handles(DataType source, com.bumptech.glide.load.Options options) throws IOException {
    return decoder.handles(source, options);
  }
}
