/*
 * Stateless string and file-path helpers, apart from one pinyin output format that the static
 * block sets up once. buildTargetPath probes the disk for a free name, while the other path
 * helpers only compute strings. toPinyin turns names into a Latin spelling that sorts together
 * with plain names.
 */
package path;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.io.File;

import util.FileUtils;

/**
 * Path and name helpers of the file operations: target paths, bucket ids, renamed paths, file
 * titles, and the pinyin spelling used to sort names.
 */
public final class PinyinUtils {

    /**
     * Shared by every toPinyin call and configured in the static block before any use.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    private PinyinUtils() {
    }

    /**
     * The file of src inside dir, with " (n)" added to its title while that name is taken, so a
     * move or copy never overwrites a file.
     */
    public static String buildTargetPath(String src, String dir) {
        String title = getFileTitle(src);
        String extension = FileUtils.getExtension(src, true);
        File target = new File(dir, title + extension);
        // Example: with a.jpg and a (1).jpg in dir, the first probe and n=1 are taken, so n=2
        // gives a (2).jpg.
        for (int n = 1; target.exists(); n++) {
            target = new File(dir, title + " (" + n + ")" + extension);
        }
        return target.getPath();
    }

    /**
     * The media store's bucket id of a folder: the hash of its lower-cased path (no
     * trailing separator).
     */
    public static int getBucketId(String albumPath) {
        // Lower-casing gives /DCIM/Camera and /dcim/camera the same id; String.hashCode can also
        // be negative.
        return new File(albumPath).getPath().toLowerCase().hashCode();
    }

    /**
     * The path of the file renamed to newName, in the same folder and with the same extension.
     */
    public static String buildRenamedPath(String oldPath, String newName) {
        // Example: /a/b/x.jpg renamed to y gives /a/b/y.jpg; with no parent, new File(null, name)
        // yields the bare name.
        return new File(new File(oldPath).getParent(), newName + FileUtils.getExtension(oldPath, true)).getPath();
    }

    /**
     * The file name without its extension; null for no path.
     */
    public static String getFileTitle(String path) {
        return path == null ? null : FileUtils.getFileName(path);
    }

    /**
     * The text with each Chinese character spelt in pinyin (lower case, no tones); other
     * characters stay.
     */
    public static String toPinyin(String text) {
        // Null gives an empty string, so callers can compare the result without a null check.
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] spellings = null;
            // Characters below 0x80 are never looked up, so ASCII names pass through unchanged
            // without a library call.
            if (c >= 0x80) {
                try {
                    // The library returns null for a character without pinyin and several
                    // spellings for a character with more than one reading.
                    spellings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                } catch (BadHanyuPinyinOutputFormatCombination ignored) {
                }
            }
            if (spellings != null && spellings.length > 0) {
                // Only the first reading is kept, and spellings run together with no separator:
                // two characters read zhong and wen give zhongwen.
                builder.append(spellings[0]);
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
