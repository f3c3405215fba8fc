package app.image;

import c.b.a.i.a.c_2;
import c.b.a.i.b.g_2;

import java.io.File;

/**
 * @noinspection NullableProblems
 */
public final class FileLoadTarget extends g_2<File> {
    @Override
    public void a(final Object resource, final c_2 glideAnimation) {
        // The cast throws ClassCastException when the resource is anything but a File.
        File file = (File) resource;
    }
}
