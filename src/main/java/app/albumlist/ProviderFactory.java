package app.albumlist;

import android.content.Context;

/**
 * Creates a {@link Monitor} for the given context and listener.
 */
public interface ProviderFactory {
    Monitor create(Context context, Monitor.Listener listener);
}
