/* Stand-in for the Firebase Storage SDK's StorageReference: a path of an object in the local
   file-backed storage (see FirebaseStorage). The work is done at once; Task listeners still run
   on the main thread, as play-services-tasks posts them there. */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final FirebaseStorage storage;
    /** Segments joined by '/', no leading or trailing '/'; "" for the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        if (pathString == null)
            throw new NullPointerException("pathString must not be null");
        StringBuilder joined = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty())
                continue;
            if (joined.length() > 0)
                joined.append('/');
            joined.append(segment);
        }
        return new StorageReference(storage, joined.toString());
    }

    /** Copies the file behind uri (a file: Uri) to this object. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        try {
            File target = getFile();
            target.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.succeed(new UploadTask.TaskSnapshot(this));
        } catch (IOException e) {
            task.fail(new StorageException("Upload of " + uri + " failed: " + e.getMessage(), e));
        }
        return task;
    }

    /** file: Uri of the stored object; fails when there is no object here. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = getFile();
        if (!path.isEmpty() && file.isFile())
            source.setResult(Uri.fromFile(file));
        else
            source.setException(notFound());
        return source.getTask();
    }

    /** Removes the stored object; fails when there is none. */
    public Task<Void> delete() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        File file = getFile();
        if (!path.isEmpty() && file.isFile() && file.delete())
            source.setResult(null);
        else
            source.setException(notFound());
        return source.getTask();
    }

    @Override
    public String toString() {
        return "gs://local/" + path;
    }

    private File getFile() {
        return new File(storage.getRootDir(), path);
    }

    private StorageException notFound() {
        return new StorageException("Object does not exist at location: " + path);
    }
}
