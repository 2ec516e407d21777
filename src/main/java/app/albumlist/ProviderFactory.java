package app.albumlist;

import android.content.Context;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * Creates a {@link ConnectivityMonitor} for the given context and listener.
 */
public interface ProviderFactory {
    ConnectivityMonitor create(Context context, ConnectivityMonitor.ConnectivityListener listener);
}
