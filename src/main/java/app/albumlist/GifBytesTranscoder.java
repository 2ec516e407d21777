package app.albumlist;

import java.nio.ByteBuffer;

/**
 * Transcodes a GIF resource into a byte array holding its data buffer.
 */
public class GifBytesTranscoder implements ResourceTranscoder<GifData, byte[]> {
  @Override
  public ResourceHandle<byte[]> transcode(ResourceHandle<GifData> toTranscode, com.bumptech.glide.load.Options options) {
    GifData gifData = toTranscode.get();
    ByteBuffer byteBuffer = gifData.getBuffer();
    // The result holds the GIF buffer's bytes. The input resource is not recycled here.
    return new ByteArrayResource(ByteBuffers.toBytes(byteBuffer));
  }
}
