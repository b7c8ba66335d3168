/*
 * Subclasses do their job in run through source() and target(). target() refuses any path that
 * already exists, and copy() streams bytes through a 64 KiB buffer. The entity is fixed at
 * construction and shared with the caller.
 */
package task;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One file job of a FileOperation: works on the entity's path and its target path (set by the
 * listener's onPrepare). An existing target is never overwritten.
 */
public abstract class FileTask {

    private final ImageEntity data;

    protected FileTask(ImageEntity data) {
        this.data = data;
    }

    public ImageEntity getData() {
        return data;
    }

    /**
     * Does the job on the calling thread; true on success.
     */
    public abstract boolean run();

    protected File source() {
        return new File(data.getPath());
    }

    /**
     * The target file, with its folder made; null when it already exists or has no folder.
     */
    protected File target() {
        // The target path must be set before run; a null path makes the File constructor throw
        // NullPointerException, which FileOperation counts as a failure.
        File target = new File(data.getTargetPath());
        File parent = target.getParentFile();
        if (target.exists() || parent == null || !(parent.isDirectory() || parent.mkdirs())) {
            return null;
        }
        return target;
    }

    /**
     * Copies the bytes and the modified time; a partial copy is removed.
     */
    protected static boolean copy(File source, File target) {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // try-with-resources has closed both streams before the catch runs, so the partial
            // target can be removed.
            target.delete();
            return false;
        }
        // Runs only after a full copy; its result is ignored, so a failed time stamp still counts
        // as success.
        target.setLastModified(source.lastModified());
        return true;
    }
}
