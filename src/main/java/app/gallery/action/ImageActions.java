/*
 * Runs gallery actions on images, videos and albums: deleting, recycling to trash and restoring,
 * moving into and out of private storage, copying or moving into albums, renaming, rotating,
 * hiding, favoriting, and handing items to other apps to view, share, print, edit or set as
 * wallpaper. File changes follow one pattern: FileTask objects are wrapped in a FileOperation. Its
 * listener sets each entity's target path in onPrepare and updates AlbumDataManager,
 * ImageRepository and MediaStoreSync in onComplete. Its callback reports through FinishListener, a
 * toast and a DataChangeEvent once the batch ends, and the operation only starts when submitted to
 * FileOperationQueue. Entities are changed in place, so code reads getPath before setPath replaces
 * it. Lighter database updates run on TaskExecutor, and the dialog helpers wire their confirm
 * buttons to these methods.
 */
package app.gallery.action;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.print.PrintHelper;

import app.ListUtils;
import app.PackageUtil;
import app.RomUtils;
import app.ToastUtil;

import app.dialog.ActionMenuDialog;
import app.dialog.CheckConfirmDialog;
import app.dialog.ItemCountDialog;
import app.dialog.MessageDialog;
import app.dialog.OptionDialog;
import app.dialog.TimedTipDialog;

import app.resources.ResourceIds3;

import base.BaseDialog;

import com.prisario.appwall.GiftEntity;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.lb.library.AndroidUtil;

import data.AlbumDataManager;
import data.ImageEntityParser;

import edit.EditingImageHolder;

import editor.PhotoEditorLauncher;

import event.DataChangeEvent;
import event.EditInsertEvent;
import event.EventBus;
import event.FavoriteChangeEvent;

import executor.TaskExecutor;

import gift.GiftLauncher;

import giftwall.GiftWallManager;

import helper.ActionGate;
import d5.AlbumHelper;

import listener.FileOperationListener;

import loader.ImageLoader;

import operation.FileOperationQueue;
import operation.MediaStoreSync;

import permission.PermissionHelper;
import path.PinyinUtils;
import path.PrivatePaths;

import progress.DefaultProgressHandler;

import storage.StorageUtils;

import task.AlbumMoveTask;
import task.CopyTask;
import task.DeleteTask;
import task.FileOperation;
import task.FileTask;
import task.MoveTask;
import task.RenameTask;

import repository.ImageRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract and holding only static members, so callers use it without creating an
 * instance.
 */
public abstract class ImageActions {

    /**
     * Result hook for the actions below. In the FileOperation paths it receives successCount > 0,
     * so true means at least one item went through, not all of them. The private-only trash paths
     * pass true through notifyFinished.
     */
    public interface FinishListener {
        void onFinished(boolean success);
    }

    /**
     * Deletes files outright, with no trash step. Each entity becomes a DeleteTask; the listener
     * updates the stores per file and the callback reports once for the whole batch.
     */
    public static void deleteImages(Context context, List<ImageEntity> list, FinishListener finishListener) {
        List<FileTask> tasks = new ArrayList<>();
        FileOperation operation = new FileOperation(context, tasks).setProgressHandler(new DefaultProgressHandler());
        for (ImageEntity imageEntity : list) {
            tasks.add(new DeleteTask(imageEntity));
        }
        operation.setListener(new FileOperationListener() { 

            @Override
            public void onComplete(Context context, FileTask task, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) task.getData();
                    // Private and recycled entries are tracked in ImageRepository, so only their
                    // row is removed there and the public album data and MediaStoreSync are left
                    // alone.
                    if (imageEntity.isPrivate() || imageEntity.isRecycled()) {
                        ImageRepository.getInstance().deleteByPath(imageEntity.getPath());
                        return;
                    }
                    // Public items are dropped from the album data and from MediaStoreSync under
                    // their current path.
                    AlbumDataManager.getInstance().deleteImage(imageEntity);
                    MediaStoreSync.getInstance().removePath(imageEntity.getPath());
                }
            }

            @Override
            public void onPrepare(Context context, FileTask task) {}
        });
        operation.setCallback(new FileOperation.Callback() { 

            @Override
            public void onAllFinished(List tasks, int successCount) {
                // The listener hears before the toast and event, with true if any single delete
                // succeeded; e.g. 3 deleted out of 5 still reports true and shows delete_success.
                if (finishListener != null) {
                    finishListener.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtil.show(context, ResourceIds3.delete_success);
                    EventBus.getInstance().post(DataChangeEvent.create(8));
                    return;
                }
                ToastUtil.show(context, ResourceIds3.operation_failed);
            }
        });
        // Nothing runs before this submit; the method returns at once and results arrive later
        // through the listener and callback.
        FileOperationQueue.getInstance().submit(operation);
    }

    /**
     * Moves files into private storage and registers them in ImageRepository. True means the
     * operation was queued, not that it finished. A non-empty albumName is stored on each moved
     * entity as its private album.
     */
    public static boolean moveToPrivate(final BaseActivity baseActivity, final List<ImageEntity> list, final String albumName, final FinishListener finishListener) {
        // Without a text or pattern password, nothing is moved. The selection, album name and
        // listener are stashed on the activity, the password screen opens, and false is returned.
        if (!ImageActions.isPrivacyPasswordSet()) {
            baseActivity.setPendingSelection(list, albumName, finishListener);
            SetPasswordActivity.open(baseActivity);
            return false;
        }
        List<FileTask> tasks = new ArrayList<>();
        for (ImageEntity image : list) {
            tasks.add(new MoveTask(image));
        }
        FileOperation operation = new FileOperation(baseActivity, tasks).setProgressHandler(new DefaultProgressHandler());
        // Marks the destination as internal, as the quiet private move and the trash move in
        // recycleImages also do.
        operation.setInternalTarget(true);
        operation.setListener(new FileOperationListener(){

            @Override
            public void onPrepare(Context context, FileTask task) {
                ImageEntity entity = (ImageEntity) task.getData();
                // The private target is computed per file just before it moves, with 1 passed for
                // images and 3 for anything else.
                entity.setTargetPath(PrivatePaths.getPrivatePath(context, entity.getPath(), entity.isImage() ? 1 : 3));
            }

            @Override
            public void onComplete(Context context, FileTask task, boolean success) {
                if (success) {
                    ImageEntity entity = (ImageEntity) task.getData();
                    String path = entity.getPath();
                    // The album data entry is removed while the entity still carries its public
                    // path, before setPath below changes it.
                    AlbumDataManager.getInstance().deleteImage(entity);
                    // originalPath is what getRestorePath later uses in moveImages and
                    // restoreFromTrash to put the file back.
                    entity.setOriginalPath(path);
                    entity.setPrivateTime(System.currentTimeMillis());
                    // From here getPath returns the private location; the public path survives
                    // only in the local path and in originalPath.
                    entity.setPath(entity.getTargetPath());
                    if (!TextUtils.isEmpty(albumName)) {
                        entity.setPrivateAlbum(albumName);
                    }
                    // The repository insert stores the entity with its new path, private time and
                    // optional album; MediaStoreSync then hides the new location and drops the old
                    // one.
                    ImageRepository.getInstance().insert(entity);
                    MediaStoreSync.getInstance().addHiddenPath(entity.getTargetPath());
                    MediaStoreSync.getInstance().removePath(path);
                }
            }
        });
        operation.setCallback(new FileOperation.Callback(){

            @Override
            public void onAllFinished(List tasks, int successCount) {
                if (finishListener != null) {
                    finishListener.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    // With the move tip enabled, a privacy screen gets a toast and any other
                    // screen gets the timed tip dialog; with it disabled a toast is shown.
                    if (baseActivity.isMoveTipEnabled()) {
                        if (baseActivity instanceof BasePrivacyActivity) {
                            ToastUtil.show(baseActivity, ResourceIds3.move_private_success);
                        } else {
                            new TimedTipDialog(baseActivity).show();
                        }
                    } else {
                        ToastUtil.show(baseActivity, ResourceIds3.move_private_success);
                    }
                    EventBus.getInstance().post(DataChangeEvent.create(6));
                } else {
                    ToastUtil.show(baseActivity, ResourceIds3.move_failed);
                }
            }
        });
        FileOperationQueue.getInstance().submit(operation);
        return true;
    }

    /**
     * Same as moveToPrivate with a null album name, so TextUtils.isEmpty is true there and no
     * private album is set on the entities.
     */
    public static boolean moveToPrivateDefault(BaseActivity baseActivity, List<ImageEntity> list, FinishListener finishListener) {
        return ImageActions.moveToPrivate(baseActivity, list, null, finishListener);
    }

    /**
     * Private move with no password check, no toast and no FinishListener. The per-file steps
     * match moveToPrivate, so the store updates happen in the same order.
     */
    public static void moveToPrivateQuietly(Context context, List<ImageEntity> list, String albumName) {
        List<FileTask> tasks = new ArrayList<>();
        for (ImageEntity imageEntity : list) {
            tasks.add(new MoveTask(imageEntity));
        }
        // Passes null where the other file operations pass a DefaultProgressHandler.
        FileOperation operation = new FileOperation(context, tasks).setProgressHandler(null);
        operation.setInternalTarget(true);
        operation.setListener(new FileOperationListener() { 

            @Override
            public void onComplete(Context context, FileTask task, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) task.getData();
                    String path = imageEntity.getPath();
                    AlbumDataManager.getInstance().deleteImage(imageEntity);
                    imageEntity.setOriginalPath(path);
                    imageEntity.setPrivateTime(System.currentTimeMillis());
                    imageEntity.setPath(imageEntity.getTargetPath());
                    if (!TextUtils.isEmpty(albumName)) {
                        imageEntity.setPrivateAlbum(albumName);
                    }
                    ImageRepository.getInstance().insert(imageEntity);
                    MediaStoreSync.getInstance().addHiddenPath(imageEntity.getTargetPath());
                    MediaStoreSync.getInstance().removePath(path);
                }
            }

            @Override
            public void onPrepare(Context context, FileTask task) {
                ImageEntity imageEntity = (ImageEntity) task.getData();
                imageEntity.setTargetPath(PrivatePaths.getPrivatePath(context, imageEntity.getPath(), imageEntity.isImage() ? 1 : 3));
            }
        });
        operation.setCallback(new FileOperation.Callback() { 

            @Override
            public void onAllFinished(List tasks, int successCount) {
                if (successCount > 0) {
                    // The event carries the data of the first task in the list; successCount only
                    // decides whether it and the change event are posted.
                    EditInsertEvent event = EditInsertEvent.obtain((ImageEntity) ((FileTask) tasks.get(0)).getData());
                    EventBus.getInstance().post(event);
                    EventBus.getInstance().post(DataChangeEvent.create(0));
                }
            }
        });
        FileOperationQueue.getInstance().submit(operation);
    }

    /**
     * Moves files into an album folder, creating the group's record on the first success when it
     * has no path yet. If canWriteTo fails nothing is queued and the listener is not called.
     */
    public static void moveToGroup(final Context context, final List<ImageEntity> selected, final GroupEntity targetGroup, final FinishListener listener) {
        if (!StorageHelper.canWriteTo(context, selected, targetGroup.getAlbumPath())) {
            return;
        }
        List<FileTask> tasks = new ArrayList<>();
        for (ImageEntity image : selected) {
            tasks.add(new AlbumMoveTask(image));
        }
        String targetPath;
        // An existing directory path is used as is; otherwise a separator is appended, e.g. a
        // not-yet-created "/sdcard/Pictures/Trips" becomes "/sdcard/Pictures/Trips/".
        if (new File(targetGroup.getAlbumPath()).isDirectory()) {
            targetPath = targetGroup.getAlbumPath();
        } else {
            targetPath = targetGroup.getAlbumPath() + File.separator;
        }
        FileOperation task = new FileOperation(context, tasks).setProgressHandler(new DefaultProgressHandler());
        final String finalTargetPath = targetPath;
        task.setListener(new FileOperationListener() {
            @Override
            public void onPrepare(Context context, FileTask task) {
                ImageEntity image = (ImageEntity) task.getData();
                // Each file's destination is derived at prepare time from its current path and the
                // album folder.
                image.setTargetPath(PinyinUtils.buildTargetPath(image.getPath(), finalTargetPath));
            }

            @Override
            public void onComplete(Context context, FileTask task, boolean success) {
                if (!success) {
                    return;
                }
                ImageEntity image = (ImageEntity) task.getData();
                String oldPath = image.getPath();
                String newPath = image.getTargetPath();
                // The path is switched first so refreshFile and updateImagePath see the new
                // location, while oldPath keeps the value that MediaStoreSync.movePath and
                // updateImagePath also need.
                image.setPath(newPath);
                StorageHelper.refreshFile(image.getPath());
                // Bucket id is computed from the album folder path and the bucket name is copied
                // from the group.
                image.setBucketId(PinyinUtils.getBucketId(targetGroup.getAlbumPath()));
                image.setBucketName(targetGroup.getBucketName());
                // Same new-group setup as in copyToGroup. It must run before getAlbumId below, so
                // that a freshly inserted group can be resolved to an id.
                if (TextUtils.isEmpty(targetGroup.getPath())) {
                    targetGroup.setSort(AlbumHelper.getDefaultSort());
                    targetGroup.setDefaultSort(AlbumHelper.getDefaultSort());
                    targetGroup.setAlbumType(1);
                    // The first moved file's new path becomes the group's path, so for later files
                    // in the same batch getPath is no longer empty and this block is skipped.
                    targetGroup.setPath(newPath);
                    AlbumDataManager.getInstance().updateGroup(targetGroup);
                }
                image.setAlbumId(AlbumDataManager.getInstance().getAlbumId(targetGroup));
                AlbumDataManager.getInstance().updateImagePath(image, oldPath);
                MediaStoreSync.getInstance().movePath(oldPath, newPath);
            }
        });
        task.setCallback(new FileOperation.Callback() {
            @Override
            public void onAllFinished(List tasks, int successCount) {
                if (listener != null) {
                    listener.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    // successCount is passed as a string into moved_to_album, so 4 moved files
                    // give a message built with "4".
                    ToastUtil.show(context, context.getString(ResourceIds3.moved_to_album, successCount + ""));
                    EventBus.getInstance().post(DataChangeEvent.create(4));
                } else {
                    ToastUtil.show(context, ResourceIds3.operation_failed);
                }
            }
        });
        FileOperationQueue.getInstance().submit(task);
    }

    /**
     * Returns false only on a name clash. True means the rename was queued; the real outcome
     * arrives through listener.
     */
    public static boolean renameImage(final Context context, final ImageEntity image, final String newName, final FinishListener listener) {
        final String oldPath = image.getPath();
        String newPath = PinyinUtils.buildRenamedPath(oldPath, newName);
        // The target is newName plus the old extension in the same folder. A clash shows a toast
        // and returns false without queuing anything.
        if (new File(newPath).exists()) {
            ToastUtil.show(context, ResourceIds3.file_name_exists);
            return false;
        }
        List<FileTask> tasks = new ArrayList<>();
        // The target path is set before the task is built, which is why onPrepare below has
        // nothing to do.
        image.setTargetPath(newPath);
        tasks.add(new RenameTask(image));
        FileOperation task = new FileOperation(context, tasks).setProgressHandler(new DefaultProgressHandler());
        task.setListener(new FileOperationListener() {
            @Override
            public void onPrepare(Context context, FileTask task) {
            }

            @Override
            public void onComplete(Context context, FileTask task, boolean success) {
                if (!success) {
                    return;
                }
                ImageEntity image = (ImageEntity) task.getData();
                // Shadows the outer oldPath; both hold the same value, because the entity's path
                // only changes on the next line.
                String oldPath = image.getPath();
                image.setPath(image.getTargetPath());
                AlbumDataManager.getInstance().updateImagePath(image, oldPath);
                MediaStoreSync.getInstance().movePath(oldPath, image.getTargetPath());
                StorageHelper.refreshFile(image.getPath());
                // After the database and MediaStoreSync updates, the renamed file is rescanned so
                // the media id can be refreshed from the URI the scanner returns.
                MediaScannerConnection.scanFile(context, new String[]{image.getPath()}, null,
                    (path, uri) -> updateImageIdAfterScan(image, path, uri));
            }
        });
        task.setCallback(new FileOperation.Callback() {
            @Override
            public void onAllFinished(List tasks, int successCount) {
                if (listener != null) {
                    listener.onFinished(successCount > 0);
                }
                // A failed rename reports false to the listener but shows no toast.
                if (successCount > 0) {
                    ToastUtil.show(context, context.getString(ResourceIds3.rename_success));
                    EventBus.getInstance().post(DataChangeEvent.create(2));
                }
            }
        });
        FileOperationQueue.getInstance().submit(task);
        return true;
    }

    /**
     * Runs on the scanner's callback. The id is taken only if the scanner indexed the file and the
     * entity still has the scanned path.
     */
    private static void updateImageIdAfterScan(ImageEntity image, String path, Uri uri) {
        if (uri != null && path.equals(image.getPath())) {
            image.setMediaId(ContentUris.parseId(uri));
        }
    }

    /**
     * Opens the restore confirmation only when more than 50,000,000 bytes are free; at exactly
     * 50,000,000 the storage_not_enough toast appears and no dialog is built.
     */
    public static void showRestoreFromTrashDialog(BaseActivity baseActivity, List<ImageEntity> list, FinishListener finishListener) {
        long minFreeBytes = 50000000L;
        if (StorageUtils.getAvailableBytes() <= minFreeBytes) {
            ToastUtil.showLong(baseActivity, ResourceIds3.storage_not_enough);
            return;
        }
        // Confirming runs restoreFromTrash with the same list and listener; the clicked view is
        // passed along and not used there.
        MessageDialog dialog = new MessageDialog(baseActivity, view -> restoreFromTrash(list, finishListener, baseActivity, view));
        try {
            // An exception thrown by show() is ignored and the method returns normally.
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Adds angle to the stored rotation modulo 360, e.g. 270 plus 180 gives 90. Java's remainder
     * keeps the sign, so 0 plus -90 stays -90.
     */
    public static void rotateImage(ImageEntity image, int angle) {
        int rotation = (image.getRotation() + angle) % 360;
        image.setRotation(rotation);
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // A half turn keeps the size; any other angle swaps width and height, e.g. 1920x1080
        // turned by 90 becomes 1080x1920.
        if (angle != 180) {
            image.setWidth(imageHeight);
            image.setHeight(imageWidth);
        }
        // The rotation goes to the store that owns the item: ImageRepository for private entries,
        // AlbumDataManager for public ones.
        if (image.isPrivate()) {
            ImageRepository.getInstance().updateRotation(image, rotation);
        } else {
            AlbumDataManager.getInstance().updateRotation(image, rotation);
        }
        // The refresh and change event run on the caller's thread right after the store update.
        StorageHelper.refreshFile(image.getPath());
        EventBus.getInstance().post(DataChangeEvent.create(3));
    }

    /**
     * Starts the package's launcher activity in a new task. getLaunchIntentForPackage returns null
     * for a package without a launch entry; the resulting exception, like any other here, is
     * caught and nothing starts.
     */
    private static void launchPackage(Context context, String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setFlags replaces the intent's flags with these two values.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Each public file is moved to its trash path and recorded in ImageRepository with a recycle
     * time; private items are only flagged as recycled.
     */
    public static void recycleImages(BaseActivity activity, List<ImageEntity> selected, FinishListener listener) {
        List<FileTask> tasks = new ArrayList<>();
        List<ImageEntity> specialImages = new ArrayList<>();
        for (ImageEntity image : selected) {
            // A selection of private items only goes to recyclePrivateImages on a background thread.
            // In a mixed one they are flagged here and the public items are moved.
            if (image.isPrivate()) {
                specialImages.add(image);
                continue;
            }
            tasks.add(new MoveTask(image));
        }
        // The early return happens only when all selected items are private: e.g. 3 private items
        // go to recyclePrivateImages, while 2 private plus 1 public continue below.
        if (!specialImages.isEmpty() && tasks.isEmpty()) {
            TaskExecutor.getInstance().execute(() -> recyclePrivateImages(selected, listener, activity));
            return;
        }
        // The private items of a mixed selection are flagged synchronously before any file moves;
        // for an all-public selection this receives an empty list.
        ImageRepository.getInstance().setRecycled(specialImages, true);
        FileOperation task = new FileOperation(activity, tasks).setProgressHandler(new DefaultProgressHandler());
        // Trash moves are flagged internal like the private moves.
        task.setInternalTarget(true);
        task.setListener(new FileOperationListener() {
            @Override
            public void onComplete(Context context, FileTask task, boolean success) {
                if (!success) {
                    return;
                }
                ImageEntity image = (ImageEntity) task.getData();
                String oldPath = image.getPath();
                // As in moveToPrivate, the album entry is removed while the entity still has its
                // public path, and originalPath keeps it for a later restore.
                AlbumDataManager.getInstance().deleteImage(image);
                image.setOriginalPath(oldPath);
                // The recycle time is what trashExpiredImages compares against the configured day
                // count.
                image.setRecycleTime(System.currentTimeMillis());
                image.setPath(image.getTargetPath());
                ImageRepository.getInstance().insert(image);
                MediaStoreSync.getInstance().addHiddenPath(image.getTargetPath());
                MediaStoreSync.getInstance().removePath(oldPath);
            }

            @Override
            public void onPrepare(Context context, FileTask task) {
                ImageEntity image = (ImageEntity) task.getData();
                // The trash target is computed per file, with 1 passed for images and 3 for
                // anything else, mirroring the private path call.
                image.setTargetPath(PrivatePaths.getTrashPath(context, image.getPath(), image.isImage() ? 1 : 3));
            }
        });
        task.setCallback(new FileOperation.Callback() {
            @Override
            public void onAllFinished(List tasks, int successCount) {
                if (listener != null) {
                    listener.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtil.show(activity, ResourceIds3.delete_success);
                    EventBus.getInstance().post(DataChangeEvent.create(6));
                } else {
                    ToastUtil.show(activity, ResourceIds3.operation_failed);
                }
            }
        });
        FileOperationQueue.getInstance().submit(task);
    }

    /**
     * Moves private items back out to public storage. Each target comes from getRestorePath with
     * the current private path and the originalPath recorded when the item was made private.
     */
    public static void moveImages(Context context, List<ImageEntity> list, FinishListener finishListener) {
        List<FileTask> tasks = new ArrayList<>();
        for (ImageEntity imageEntity : list) {
            tasks.add(new MoveTask(imageEntity));
        }
        FileOperation operation = new FileOperation(context, tasks).setProgressHandler(new DefaultProgressHandler());
        operation.setListener(new FileOperationListener() { 
            @Override
            public void onPrepare(Context context, FileTask task) {
                ImageEntity imageEntity = (ImageEntity) task.getData();
                imageEntity.setTargetPath(PrivatePaths.getRestorePath(imageEntity.getPath(), imageEntity.getOriginalPath()));
            }

            @Override
            public void onComplete(Context context, FileTask task, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) task.getData();
                    String path = imageEntity.getPath();
                    String targetPath = imageEntity.getTargetPath();
                    imageEntity.setPath(targetPath);
                    // The restored entity is inserted into the album data, its private row is
                    // deleted by the old path, and MediaStoreSync gets a new entry built from the
                    // entity's values.
                    AlbumDataManager.getInstance().insertImage(imageEntity);
                    ImageRepository.getInstance().deleteByPath(path);
                    MediaStoreSync.getInstance().insertPath(targetPath, ImageEntityParser.toValues(imageEntity));
                }
            }
        });
        operation.setCallback(new FileOperation.Callback() { 
            @Override
            public void onAllFinished(List tasks, int successCount) {
                if (finishListener != null) {
                    finishListener.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtil.show(context, ResourceIds3.move_out_success);
                    // A successful move-out posts code 7 and returns, so the failure toast below
                    // only shows when nothing moved.
                    EventBus.getInstance().post(DataChangeEvent.create(7));
                    return;
                }
                ToastUtil.show(context, ResourceIds3.move_failed);
            }
        });
        FileOperationQueue.getInstance().submit(operation);
    }

    /**
     * Either a text password or a pattern password counts; moveToPrivate checks this before moving
     * anything.
     */
    public static boolean isPrivacyPasswordSet() {
        return !TextUtils.isEmpty(SettingsStore.getInstance().getPassword()) || !TextUtils.isEmpty(SettingsStore.getInstance().getPatternPassword());
    }

    /**
     * Needs both a question and an answer; either one alone counts as not set.
     */
    public static boolean isSecurityQuestionSet() {
        return !TextUtils.isEmpty(SettingsStore.getInstance().getQuestion()) && !TextUtils.isEmpty(SettingsStore.getInstance().getAnswer());
    }

    // True when items are deleted outright instead of being moved to the recycle bin
    private static boolean skipsTrash() {
        long minFreeBytes = 50000000L;
        // Any one condition is enough: Android 11 or newer without manage-storage permission, a
        // trashTime of 0, or 50,000,000 bytes or less free. E.g. on Android 10 with trashTime 30
        // and 2 GB free it returns false and items go to the trash.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !PermissionHelper.hasManageStoragePermission())
            || AlbumCategory.trashTime == 0
            || StorageUtils.getAvailableBytes() <= minFreeBytes;
    }

    /**
     * Searches in three passes, so priority comes from the pass and not from list order: first a
     * link containing videomaker, then a link containing veditorMaker, and only then a package
     * name containing keyword. Null links or package names are skipped, and null is returned when
     * no pass matches.
     */
    private static GiftEntity findGiftEntity(String keyword, List<GiftEntity> gifts) {
        for (GiftEntity gift : gifts) {
            String link = gift.getLink();
            if (link != null && link.contains("videomaker")) {
                return gift;
            }
        }
        for (GiftEntity gift : gifts) {
            String link = gift.getLink();
            if (link != null && link.contains("veditorMaker")) {
                return gift;
            }
        }
        for (GiftEntity gift : gifts) {
            String packageName = gift.getPackageName();
            if (packageName != null && packageName.contains(keyword)) {
                return gift;
            }
        }
        return null;
    }

    /**
     * Ends the activity with RESULT_OK only when finishAfter is set and at least one item
     * succeeded.
     */
    private static void finishAfterSuccess(boolean finishAfter, BaseActivity activity, boolean success) {
        if (success && finishAfter) {
            activity.setResult(Activity.RESULT_OK);
            AndroidUtil.end(activity);
        }
    }

    /**
     * Routes the dialog's copy or move choice; both branches wrap the outcome in
     * finishAfterSuccess, so finishAfter applies to either.
     */
    private static void copyOrMoveToGroup(BaseActivity activity, List<ImageEntity> selected, GroupEntity targetGroup, boolean finishAfter, boolean isCopy) {
        if (isCopy) {
            copyToGroup(activity, selected, targetGroup,
                success -> finishAfterSuccess(finishAfter, activity, success));
        } else {
            moveToGroup(activity, selected, targetGroup,
                success -> finishAfterSuccess(finishAfter, activity, success));
        }
    }

    /**
     * Albums (GroupEntity items) are pinned or unpinned instead; a pinned album keeps its pin time.
     */
    private static void setFavoriteState(List<?> items, boolean isFavorite) {
        // The list kind is judged from its first element only; an empty list takes the image
        // branch and still posts FavoriteChangeEvent.
        if (!items.isEmpty() && items.get(0) instanceof GroupEntity) {
            for (GroupEntity group : (List<GroupEntity>) items) {
                // Unpinning writes 0 as the pin time.
                group.setPinTime(isFavorite ? System.currentTimeMillis() : 0L);
                AlbumDataManager.getInstance().updateGroup(group);
            }
            EventBus.getInstance().post(DataChangeEvent.create(0));
            return;
        }
        AlbumDataManager.getInstance().setFavorite((List<ImageEntity>) items, isFavorite);
        EventBus.getInstance().post(FavoriteChangeEvent.obtain());
    }

    /**
     * Runs on dialog confirm. With the fallback the files are deleted; otherwise recycleImages
     * moves them into the trash path.
     */
    private static void deleteOrRecycle(BaseActivity context, List<ImageEntity> images, FinishListener listener, View view) {
        // skipsTrash is evaluated at confirm time, so permission, setting and free space are read
        // when the user confirms, not when the dialog was built.
        if (skipsTrash()) {
            deleteImages(context, images, listener);
        } else {
            recycleImages(context, images, listener);
        }
    }

    /**
     * Confirm handler for showDeleteDialog; the clicked view is not used.
     */
    private static void deleteFromDialog(Context context, List<ImageEntity> images, FinishListener listener, View view) {
        deleteImages(context, images, listener);
    }

    private static void setHiddenState(List<ImageEntity> list, boolean hidden, Context context) {
        // The toast shows whatever the count, while the change event is posted only when setHidden
        // reports more than zero items; this runs on the TaskExecutor thread from setHiddenAsync.
        int count = AlbumDataManager.getInstance().setHidden(list, hidden);
        ToastUtil.show(context, hidden ? ResourceIds3.hide_success : ResourceIds3.unhide_success);
        if (count > 0) {
            EventBus.getInstance().post(DataChangeEvent.create(1));
        }
    }

    /**
     * Reports success without checking anything; used where private items were only flagged and no
     * file was moved.
     */
    private static void notifyFinished(FinishListener listener) {
        listener.onFinished(true);
    }

    /**
     * Confirm handler of the restore dialog. Private items only carry the recycled flag, so
     * clearing it restores them; public items are moved back from their trash path to their
     * original location.
     */
    private static void restoreFromTrash(List<ImageEntity> selected, FinishListener listener, BaseActivity activity, View view) {
        List<FileTask> imagesToMove = new ArrayList<>();
        List<ImageEntity> specialImages = new ArrayList<>();
        for (ImageEntity image : selected) {
            if (image.isPrivate()) {
                specialImages.add(image);
            } else {
                imagesToMove.add(new MoveTask(image));
            }
        }
        if (specialImages.size() > 0) {
            ImageRepository.getInstance().setRecycled(specialImages, false);
            // When all selected items are private nothing is queued: the listener is posted to the
            // UI thread, the toast and event fire and the method ends. E.g. 2 private of 2 returns
            // here, while 2 private of 3 continues with one MoveTask.
            if (specialImages.size() == selected.size()) {
                if (listener != null) {
                    activity.runOnUiThread(() -> notifyFinished(listener));
                }
                ToastUtil.show(activity, ResourceIds3.restore_success);
                EventBus.getInstance().post(DataChangeEvent.create(10));
                return;
            }
        }
        FileOperation task = new FileOperation(activity, imagesToMove).setProgressHandler(new DefaultProgressHandler());
        task.setListener(new FileOperationListener() {
            @Override
            public void onPrepare(Context context, FileTask task) {
                ImageEntity image = (ImageEntity) task.getData();
                // Same restore target rule as moveImages: current trash path plus the stored
                // originalPath.
                image.setTargetPath(PrivatePaths.getRestorePath(image.getPath(), image.getOriginalPath()));
            }

            @Override
            public void onComplete(Context context, FileTask task, boolean success) {
                if (!success) {
                    return;
                }
                ImageEntity image = (ImageEntity) task.getData();
                String oldPath = image.getPath();
                String newPath = image.getTargetPath();
                image.setPath(newPath);
                // The file re-enters the album data under its restored path before its trash row
                // is deleted by the old path.
                AlbumDataManager.getInstance().insertImage(image);
                ImageRepository.getInstance().deleteByPath(oldPath);
                MediaStoreSync.getInstance().insertPath(newPath, ImageEntityParser.toValues(image));
            }
        });
        task.setCallback(new FileOperation.Callback() {
            @Override
            public void onAllFinished(List tasks, int successCount) {
                if (listener != null) {
                    listener.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtil.show(activity, ResourceIds3.restore_success);
                    EventBus.getInstance().post(DataChangeEvent.create(10));
                } else {
                    ToastUtil.show(activity, ResourceIds3.restore_failed);
                }
            }
        });
        FileOperationQueue.getInstance().submit(task);
    }

    /**
     * Flags the whole list as recycled in one call without moving files. It runs on a TaskExecutor
     * thread from recycleImages, so the listener is posted back with runOnUiThread.
     */
    private static void recyclePrivateImages(List<ImageEntity> images, FinishListener listener, BaseActivity activity) {
        ImageRepository.getInstance().setRecycled(images, true);
        if (listener != null) {
            activity.runOnUiThread(() -> notifyFinished(listener));
        }
        ToastUtil.show(activity, ResourceIds3.delete_success);
        EventBus.getInstance().post(DataChangeEvent.create(6));
    }

    private static void openPhotoEditor(ImageEntity image, BaseActivity activity) {
        String imagePath = image.getPath();
        String outputDir = null;
        // outputDir stays null unless the path is writable; private items then use the folder of
        // their original public path, other items the folder they are in now.
        if (UriHelper.isWritable(imagePath)) {
            File file = image.isPrivate() ? new File(image.getOriginalPath()) : new File(image.getPath());
            outputDir = file.getParent();
        }
        // The holder is filled before the editor opens, and one save delegate built from the
        // current path serves both as share delegate and save listener.
        EditingImageHolder.getInstance().setImage(image);
        final PhotoEditSaveDelegate saveDelegate = new PhotoEditSaveDelegate(imagePath);
        // Opens the editor with request code 3.
        PhotoEditorLauncher.open(activity, 3, new EditorParams()
            .setOutputDir(outputDir)
            .setGoShareDelegate(saveDelegate)
            .setPhotoSaveListener(saveDelegate)
            .setPath(image.getPath()));
    }

    /**
     * Loads the bitmap and hands it to the system print dialog. It runs on the executor via
     * printImageAsync.
     */
    private static void printImage(BaseActivity activity, ImageEntity image) {
        try {
            PrintHelper printHelper = new PrintHelper(activity.baseContext);
            // The whole bitmap stays on the page.
            printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
            // Loading and printing both happen on the executor thread; any exception is printed
            // and no job is sent.
            Bitmap bitmap = ImageLoader.loadBitmap(activity, image);
            String jobName = PinyinUtils.getFileTitle(image.getPath());
            // When no title can be taken from the path, the package name becomes the job name.
            if (jobName == null) {
                jobName = activity.getPackageName();
            }
            printHelper.printBitmap(jobName, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isNotImage(ImageEntity image) {
        return !image.isImage();
    }

    private static void openVideoCutter(BaseActivity activity, ImageEntity video) {
        // Opens the cutter with request code 4.
        VideoCutActivity.open(activity, video, 4);
    }

    private static void renameGroup(GroupEntity group, String newName) {
        // The change event is posted only when renameGroup reports more than zero updated rows.
        int updated = AlbumDataManager.getInstance().renameGroup(group, newName);
        if (updated > 0) {
            EventBus.getInstance().post(DataChangeEvent.create(2));
        }
    }

    /**
     * Starts the still-image camera for result with request code 1; if no app handles it the
     * exception is printed and nothing else happens.
     */
    public static void openCamera(BaseActivity activity) {
        Intent intent = new Intent();
        intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
        try {
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Files rejected by canEdit get a toast; others pass openPhotoEditor to
     * ActionGate.runWhenReady.
     */
    public static void editImage(BaseActivity activity, ImageEntity image) {
        if (!StorageHelper.canEdit(image)) {
            ToastUtil.show(activity, ResourceIds3.edit_not_supported);
            return;
        }
        ActionGate.runWhenReady(activity, () -> openPhotoEditor(image, activity));
    }

    /**
     * Returns right away; printImage runs later on the executor.
     */
    public static void printImageAsync(BaseActivity activity, ImageEntity image) {
        TaskExecutor.getInstance().execute(() -> printImage(activity, image));
    }

    /**
     * The given list is passed through removeMatching with isNotImage before the dialog is built,
     * and each button checks its size when pressed. The positive button allows up to 9 items and
     * the negative one up to 18; e.g. 12 images fail the first with a select_limit toast and pass
     * the second.
     */
    public static OptionDialog showCollageSelect(BaseActivity activity, List<ImageEntity> images) {
        ListUtils.removeMatching(images, image -> isNotImage(image));
        OptionDialog dialog = new OptionDialog(activity, new OptionDialog.OptionListener() {
            @Override
            public boolean onPositive() {
                if (images.size() > 9) {
                    ToastUtil.show(activity, activity.getString(ResourceIds3.select_limit, 9));
                    return false;
                }
                ActionGate.runWhenReady(activity, () -> openCollageSelect(activity, images));
                return true;
            }

            @Override
            public boolean onNegative() {
                if (images.size() > 18) {
                    ToastUtil.show(activity, activity.getString(ResourceIds3.select_limit, 18));
                    return false;
                }
                ActionGate.runWhenReady(activity, () -> openCollageSelectLarge(activity, images));
                return true;
            }

            private void openCollageSelect(BaseActivity activity, List<ImageEntity> images) {
                // Opening from MainActivity sets the launched-from-main flag before the collage
                // screen starts; other screens leave it unchanged.
                if (activity instanceof MainActivity) {
                    ActionGate.setLaunchedFromMain(true);
                }
                CollageSelectActivity.openCollage(activity, images);
            }

            private void openCollageSelectLarge(BaseActivity activity, List<ImageEntity> images) {
                if (activity instanceof MainActivity) {
                    ActionGate.setLaunchedFromMain(true);
                }
                CollageSelectActivity.openLongCollage(activity, images);
            }
        });
        dialog.show();
        return dialog;
    }

    public static void cutVideo(BaseActivity activity, ImageEntity video) {
        ActionGate.runWhenReady(activity, () -> openVideoCutter(activity, video));
    }

    public static void viewImage(Context context, ImageEntity entity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(UriHelper.getShareUri(context, entity.getPath()), (entity.isImage() ? "image/*" : "video/*"));
        // On Android 7 and newer the URI is granted for read and write to the chosen app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds3.open_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true once the rename is queued; the row count from renameGroup is not reported back.
     */
    public static boolean renameGroupAsync(GroupEntity group, String newName) {
        TaskExecutor.getInstance().execute(() -> renameGroup(group, newName));
        return true;
    }

    /**
     * On MIUI it first tries the theme manager's wallpaper screen with the shared URI; anywhere
     * else, or if starting it throws, showWallpaperDialog opens instead.
     */
    public static void setAsMiuiWallpaper(BaseActivity activity, ImageEntity image) {
        if (RomUtils.isMiui()) {
            try {
                Uri imageUri = UriHelper.getShareUri(activity, image.getPath());
                ComponentName componentName = new ComponentName("com.android.thememanager",
                    "com.android.thememanager.activity.WallpaperDetailActivity");
                Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
                // The theme manager may read the shared URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(imageUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.setComponent(componentName);
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
            }
        }
        showWallpaperDialog(activity, image);
    }

    /**
     * Offers the image to apps that accept ACTION_ATTACH_DATA, passing the stored rotation as
     * image_orientation.
     */
    public static void attachImageAsWallpaper(BaseActivity activity, ImageEntity image) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.putExtra("mimeType", "image/*");
        intent.putExtra("image_orientation", image.getRotation());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Public items use the media URI below Android 12, or on newer versions with
        // manage-storage permission; private items and the remaining cases use the share URI.
        Uri imageUri = (!image.isPrivate() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || PermissionHelper.hasManageStoragePermission()))
            ? UriHelper.getMediaUri(activity, image.getPath())
            : UriHelper.getShareUri(activity, image.getPath());
        intent.setDataAndType(imageUri, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            // Started for result with request code 7 under the set_as chooser title.
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(ResourceIds3.set_as)), 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null entity returns at once; otherwise the item's share URI goes out as EXTRA_STREAM
     * through a chooser.
     */
    public static void shareImage(Context context, ImageEntity entity) {
        if (entity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(entity.isImage() ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, UriHelper.getShareUri(context, entity.getPath()));
        // setFlags replaces all flags, so it must stay ahead of the addFlags grants below or it
        // would clear them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds3.share_to)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four choices: the system attach chooser, or the wallpaper screen for home, lock or both
     * screens.
     */
    private static void showWallpaperDialog(BaseActivity activity, ImageEntity image) {
        ActionMenuDialog dialog = new ActionMenuDialog(activity, new ActionMenuDialog.ActionListener() {
            @Override
            public void onFirstAction() {
                attachImageAsWallpaper(activity, image);
            }

            @Override
            public void onSecondAction() {
                SetWallpaperActivity.openHomeScreen(activity, image);
            }

            @Override
            public void onThirdAction() {
                SetWallpaperActivity.openLockScreen(activity, image);
            }

            @Override
            public void onFourthAction() {
                SetWallpaperActivity.openBothScreens(activity, image);
            }
        });
        dialog.show();
    }

    /**
     * Hands the item back to the calling app and ends the activity. On Android 13 and newer the
     * entity's own URI, fetched with 3, is returned; below that a file URI built from the path.
     */
    public static void returnImageResult(BaseActivity activity, ImageEntity image) {
        Intent dataIntent = new Intent();
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? image.getUri(3) : Uri.fromFile(new File(image.getPath()));
        dataIntent.setData(uri);
        dataIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.setResult(Activity.RESULT_OK, dataIntent);
        AndroidUtil.end(activity);
    }

    // Removes recycled items kept longer than the configured number of days
    public static void trashExpiredImages(Context context, List<ImageEntity> images, FinishListener listener) {
        // A negative trashTime disables expiry, and nothing is checked or deleted.
        if (AlbumCategory.trashTime < 0) {
            return;
        }
        List<FileTask> tasks = new ArrayList<>();
        FileOperation task = new FileOperation(context, tasks).setProgressHandler(null);
        long now = System.currentTimeMillis();
        for (ImageEntity image : images) {
            long modifiedTime = image.getRecycleTime();
            // Days are turned into milliseconds in long arithmetic, e.g. 30 days gives 30 *
            // 86,400,000 = 2,592,000,000 ms; an item recycled longer ago than that is queued for
            // deletion.
            long expirationMs = AlbumCategory.trashTime * 24L * 60L * 60L * 1000L;
            if (now - modifiedTime > expirationMs) {
                tasks.add(new DeleteTask(image));
            }
        }
        // With no expired items nothing is queued and the listener is not called.
        if (tasks.size() > 0) {
            task.setListener(new FileOperationListener() {
                @Override
                public void onPrepare(Context context, FileTask task) {
                }

                @Override
                public void onComplete(Context context, FileTask task, boolean success) {
                    if (!success) {
                        return;
                    }
                    ImageEntity image = (ImageEntity) task.getData();
                    // Only the ImageRepository row is removed, looked up by the entity's current
                    // trash path.
                    ImageRepository.getInstance().deleteByPath(image.getPath());
                }
            });
            task.setCallback(new FileOperation.Callback() {
                @Override
                public void onAllFinished(List tasks, int successCount) {
                    if (listener != null) {
                        listener.onFinished(successCount > 0);
                    }
                    if (successCount > 0) {
                        EventBus.getInstance().post(DataChangeEvent.create(0));
                    }
                }
            });
            FileOperationQueue.getInstance().submit(task);
        }
    }

    /**
     * Opens or promotes the slideshow app. A matching gift entry is launched if installed or shown
     * through GiftLauncher if not; without an entry the package is launched directly, else its
     * market link is tried, and if that fails the gift wall opens.
     */
    public static void openSlideshowApp(BaseActivity activity) {
        String pkg = "photo.video.maker.music.slideshow";
        GiftEntity app = (GiftEntity) GiftWallManager.getInstance().getGiftSource().find(gifts -> findGiftEntity(pkg, gifts));
        if (app != null) {
            if (!app.isInstalled()) {
                GiftLauncher.open(activity, app, null);
            } else {
                launchPackage(activity, app.getPackageName());
            }
        } else {
            if (PackageUtil.isInstalled(activity, pkg)) {
                launchPackage(activity, pkg);
                return;
            }
            if (!PackageUtil.openLink(activity, PackageUtil.getMarketLink(pkg))) {
                GiftWallManager.getInstance().openGiftWall(activity);
            }
        }
    }

    /**
     * Passes true as finishAfter, so the activity ends with RESULT_OK after a successful copy or
     * move; the dialog decides which one runs.
     */
    public static void copyAlbumImages(BaseActivity activity, List<ImageEntity> images, GroupEntity targetGroup) {
        showCopyOrMoveDialog(activity, images, targetGroup, true);
    }

    /**
     * Checks write access before the dialog and shows it with the item count and target bucket
     * name. copyToGroup and moveToGroup repeat the check when the choice is made.
     */
    public static void showCopyOrMoveDialog(final BaseActivity activity, final List<ImageEntity> selected, final GroupEntity targetGroup, final boolean finishAfter) {
        if (!StorageHelper.canWriteTo(activity, selected, targetGroup.getAlbumPath())) {
            return;
        }
        CheckConfirmDialog dialog = new CheckConfirmDialog(activity, selected.size(), targetGroup.getBucketName(),
            isCopy -> copyOrMoveToGroup(activity, selected, targetGroup, finishAfter, isCopy));
        dialog.show();
    }

    /**
     * Returns true as soon as the update is queued on TaskExecutor; the change events come later
     * from setFavoriteState.
     */
    public static boolean setFavoriteAsync(List<?> items, boolean isFavorite) {
        TaskExecutor.getInstance().execute(() -> setFavoriteState(items, isFavorite));
        return true;
    }

    /**
     * Copies files into an album folder and inserts a new entity per copy; the source entities
     * keep their paths. The folder and first-success group setup follow the same rules as
     * moveToGroup.
     */
    public static void copyToGroup(final Context context, final List<ImageEntity> selected, final GroupEntity targetGroup, final FinishListener listener) {
        if (!StorageHelper.canWriteTo(context, selected, targetGroup.getAlbumPath())) {
            return;
        }
        List<FileTask> tasks = new ArrayList<>();
        for (ImageEntity image : selected) {
            tasks.add(new CopyTask(image));
        }
        String targetPath;
        if (new File(targetGroup.getAlbumPath()).isDirectory()) {
            targetPath = targetGroup.getAlbumPath();
        } else {
            targetPath = targetGroup.getAlbumPath() + File.separator;
        }
        FileOperation task = new FileOperation(context, tasks).setProgressHandler(new DefaultProgressHandler());
        final String finalTargetPath = targetPath;
        task.setListener(new FileOperationListener() {
            @Override
            public void onPrepare(Context context, FileTask task) {
                ImageEntity image = (ImageEntity) task.getData();
                image.setTargetPath(PinyinUtils.buildTargetPath(image.getPath(), finalTargetPath));
            }

            @Override
            public void onComplete(Context context, FileTask task, boolean success) {
                if (!success) {
                    return;
                }
                ImageEntity image = (ImageEntity) task.getData();
                String oldPath = image.getPath();
                String newPath = image.getTargetPath();
                // The copy is what gets the new path, bucket and album; the source entity itself
                // only received a targetPath at prepare time.
                ImageEntity copy = image.copy();
                copy.setPath(newPath);
                copy.setBucketId(PinyinUtils.getBucketId(targetGroup.getAlbumPath()));
                copy.setBucketName(targetGroup.getBucketName());
                // The copy's id is set to 0 before insertImage instead of keeping the source's id.
                copy.setId(0L);
                if (TextUtils.isEmpty(targetGroup.getPath())) {
                    targetGroup.setSort(AlbumHelper.getDefaultSort());
                    targetGroup.setDefaultSort(AlbumHelper.getDefaultSort());
                    targetGroup.setAlbumType(1);
                    targetGroup.setPath(newPath);
                    AlbumDataManager.getInstance().updateGroup(targetGroup);
                }
                copy.setAlbumId(AlbumDataManager.getInstance().getAlbumId(targetGroup));
                AlbumDataManager.getInstance().insertImage(copy);
                MediaStoreSync.getInstance().insertPath(newPath, ImageEntityParser.toValues(copy));
            }
        });
        task.setCallback(new FileOperation.Callback() {
            @Override
            public void onAllFinished(List tasks, int successCount) {
                if (listener != null) {
                    listener.onFinished(successCount > 0);
                }
                if (successCount > 0) {
                    ToastUtil.show(context, context.getString(ResourceIds3.copied_to_album, successCount + ""));
                    // Copies post code 5 where moves post 4, and the message counts successes
                    // only.
                    EventBus.getInstance().post(DataChangeEvent.create(5));
                } else {
                    ToastUtil.show(context, ResourceIds3.operation_failed);
                }
            }
        });
        FileOperationQueue.getInstance().submit(task);
    }

    /**
     * Confirming picks delete or recycle through deleteOrRecycle. The dialog is returned even if
     * show() threw and was ignored.
     */
    public static ItemCountDialog showTrashDialog(BaseActivity activity, List<ImageEntity> selected, FinishListener listener) {
        ItemCountDialog dialog = new ItemCountDialog(activity, selected,
            view -> deleteOrRecycle(activity, selected, listener, view));
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
        return dialog;
    }

    /**
     * Confirming this dialog deletes the selection through deleteImages.
     */
    public static void showDeleteDialog(Context context, List<ImageEntity> selected, FinishListener listener) {
        BaseDialog dialog = new ItemCountDialog(context, selected,
            view -> deleteFromDialog(context, selected, listener, view));
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns true once queued; the toast and change event come from setHiddenState on the
     * executor thread.
     */
    public static boolean setHiddenAsync(Context context, List<ImageEntity> images, boolean isHidden) {
        TaskExecutor.getInstance().execute(() -> setHiddenState(images, isHidden, context));
        return true;
    }
}
