package com.belmevik.hdvideoplayer;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mediaprovider.MediaStoreStandIn;

/** Puts media under Robolectric's external storage the way a device would have it. */
public final class TestMedia {
    private TestMedia() {
    }

    /**
     * Copies the folder (the bundled samples when null) under external storage, grants the storage
     * permissions and registers the media-store stand-in. Gives the external storage root.
     */
    public static File install(String folder) throws Exception {
        File source = folder != null ? new File(folder) : new File(TestMedia.class.getResource("/media").toURI());
        File root = Environment.getExternalStorageDirectory();
        copy(source, root);
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // FileProvider keeps the storage roots it resolved in a static cache, and each test has
        // its own external storage folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        return root;
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The texts a user sees in a view tree, in drawing order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
