/*
 * Maps a decoded resource class and a wanted target class to a Glide ResourceTranscoder.
 * Transcoders are added with register and later looked up by getTranscoder, which scans them in
 * registration order and returns the first match. getTranscodeTypes reports whether such a path
 * exists. Both lookups short-circuit to Glide's identity UnitTranscoder when the source type
 * already is the target type. Every public method is synchronized on the registry, so the shared
 * entries list is never read while another thread appends to it.
 */
package app.albumlist;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import java.util.ArrayList;
import java.util.List;

/** Contains all known {@link ResourceTranscoder} classes for different resource types. */
public class TranscoderRegistry {
    private final List<TranscoderEntry<?, ?>> entries = new ArrayList<>();

    public synchronized <Z, R> ResourceTranscoder<Z, R> getTranscoder(Class<Z> fromClass,
                                                                      Class<R> toClass) {
        // No conversion is needed when the source is already a subtype of the target: for example
        // Integer to Number yields the identity transcoder without consulting entries.
        if (toClass.isAssignableFrom(fromClass)) {
            return ((ResourceTranscoder<Z, R>) UnitTranscoder.get());
        }
        // Entries are scanned in insertion order, so when several match, the one registered first
        // wins.
        for (TranscoderEntry<?, ?> entry : entries) {
            if (entry.matches(fromClass, toClass)) {
                return ((ResourceTranscoder<Z, R>) entry.transcoder);
            }
        }
        // Reached only when neither the identity case nor any entry applies.
        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + fromClass + " to " + toClass);
    }

    public synchronized <Z, R> List<Class<R>> getTranscodeTypes(Class<Z> fromClass,
                                                                Class<R> toClass) {
        List<Class<R>> transcodeClasses = new ArrayList<>();
        // In the identity case the answer is just toClass, and no entry is checked.
        if (toClass.isAssignableFrom(fromClass)) {
            transcodeClasses.add(toClass);
            return transcodeClasses;
        }
        // Each matching entry adds the requested toClass rather than the entry's own class; the
        // list is empty when nothing matches.
        for (TranscoderEntry<?, ?> entry : entries) {
            if (entry.matches(fromClass, toClass)) {
                transcodeClasses.add(toClass);
            }
        }
        return transcodeClasses;
    }

    public synchronized <Z, R> void register(
            Class<Z> decodedClass, Class<R> transcodedClass, ResourceTranscoder<Z, R> transcoder) {
        entries.add(new TranscoderEntry<>(decodedClass, transcodedClass, transcoder));
    }

    private static final class TranscoderEntry<Z, R> {
        private final Class<Z> fromClass;

        private final Class<R> toClass;

        final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(
                Class<Z> fromClass,
                Class<R> toClass,
                ResourceTranscoder<Z, R> transcoder) {
            this.fromClass = fromClass;
            this.toClass = toClass;
            this.transcoder = transcoder;
        }

        /**
         * An entry matches when its source type is a supertype of the requested source and its
         * target type is a subtype of the requested target. For example, Bitmap to BitmapDrawable
         * serves a request for Bitmap to Drawable.
         */
        public boolean matches(Class<?> fromClass, Class<?> toClass) {
            return this.fromClass.isAssignableFrom(fromClass)
                    && toClass.isAssignableFrom(this.toClass);
        }
    }
}
