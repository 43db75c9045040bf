/*
 * Exposes disk operations as message handlers on AppHost: save, load, delete, rename, exists,
 * listing, directory creation, byte-range extraction and bundle unpacking. Each handler replies
 * with a JSON object whose "success" flag reports the outcome. registerHandlers attaches the
 * handlers, and each one hands its work to execute. execute and runNextTask share the busy flag
 * and the pendingTasks queue, so operations run one at a time in arrival order. Each operation
 * refreshes the controller's storage paths before touching disk, then uses helpers such as
 * readFile, writeFile, deleteRecursive and closeQuietly for the actual I/O.
 */
package ads.container;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileSystemBridge {
    /**
     * True while an operation is running: execute sets it before running an action, and
     * runNextTask clears it, or keeps it set when it starts the next queued action.
     */
    public boolean busy;
    /**
     * Actions waiting for the running one to finish. execute pushes at the head and runNextTask
     * removes from the tail, so the oldest waiting action runs first.
     */
    public LinkedList<Runnable> pendingTasks;

    public FileSystemBridge() {
        pendingTasks = new LinkedList<>();
    }

    /**
     * Must be called before any FileSystem.* message can be handled. Each handler wraps its
     * operation in a Runnable, so the operation runs at once or waits in the queue.
     */
    public void registerHandlers() {
        AppHost.addListener("FileSystem.save", new CallHandler() {
            @Override
            public void onMessage(final Responder responder) {
                execute(new Runnable() {
                    public void run() {
                        // The operation sends its own reply. Its boolean result is discarded here.
                        saveFile(responder);
                        // Releases the busy flag and starts the next queued action. Without this
                        // call the flag would stay set, and every later message would sit in the
                        // queue without running.
                        runNextTask();
                    }
                });
            }
        });
        AppHost.addListener("FileSystem.delete", new CallHandler() {
            @Override
            public void onMessage(final Responder responder) {
                execute(new Runnable() {
                    public void run() {
                        // Only delete reads its path in the handler. deleteFile receives a File
                        // instead of reading "filepath" itself.
                        File file = new File(JsonUtils.getString(responder.getData(), "filepath"));
                        deleteFile(responder, file);
                        runNextTask();
                    }
                });
            }
        });
        AppHost.addListener("FileSystem.listing", new CallHandler() {
            @Override
            public void onMessage(final Responder responder) {
                execute(new Runnable() {
                    public void run() {
                        listFiles(responder);
                        runNextTask();
                    }
                });
            }
        });
        AppHost.addListener("FileSystem.load", new CallHandler() {
            @Override
            public void onMessage(final Responder responder) {
                execute(new Runnable() {
                    public void run() {
                        loadFile(responder);
                        runNextTask();
                    }
                });
            }
        });
        AppHost.addListener("FileSystem.rename", new CallHandler() {
            @Override
            public void onMessage(final Responder responder) {
                execute(new Runnable() {
                    public void run() {
                        renameFile(responder);
                        runNextTask();
                    }
                });
            }
        });
        AppHost.addListener("FileSystem.exists", new CallHandler() {
            @Override
            public void onMessage(final Responder responder) {
                execute(new Runnable() {
                    public void run() {
                        checkExists(responder);
                        runNextTask();
                    }
                });
            }
        });
        AppHost.addListener("FileSystem.extract", new CallHandler() {
            @Override
            public void onMessage(final Responder responder) {
                execute(new Runnable() {
                    public void run() {
                        extractFile(responder);
                        runNextTask();
                    }
                });
            }
        });
        AppHost.addListener("FileSystem.unpack_bundle", new CallHandler() {
            @Override
            public void onMessage(final Responder responder) {
                execute(new Runnable() {
                    public void run() {
                        unpackBundle(responder);
                        runNextTask();
                    }
                });
            }
        });
        AppHost.addListener("FileSystem.create_directory", new CallHandler() {
            @Override
            public void onMessage(final Responder responder) {
                execute(new Runnable() {
                    public void run() {
                        createDirectory(responder);
                        runNextTask();
                    }
                });
            }
        });
    }

    // Runs the action now if idle, otherwise queues it so file operations run one at a time.
    public final void execute(Runnable action) {
        // Checking the queue as well as the flag keeps a new action from running ahead of older
        // queued ones.
        if (pendingTasks.isEmpty() && !busy) {
            busy = true;
            action.run();
            return;
        }

        // push inserts at the head of the list, which runNextTask treats as the newest end.
        pendingTasks.push(action);
    }

    public final void runNextTask() {
        busy = false;
        if (!pendingTasks.isEmpty()) {
            busy = true;
            // The next action runs on the current call stack, nested inside the Runnable that just
            // finished. For example, if A is running while B and then C arrive, the queue is [C,
            // B]. When A finishes, B runs, and when B finishes, C runs.
            pendingTasks.removeLast().run();
        }
    }

    public final boolean checkExists(Responder message) {
        String filePath = JsonUtils.getString(message.getData(), "filepath");
        AdColonyController controller = AppHost.getController();
        // Every operation refreshes the storage paths before it touches the file system.
        controller.getStoragePaths().refreshState();
        JSONObject response = JsonUtils.newObject();
        boolean canary;

        try {
            // "result" reports whether the path exists, while "success" only reports that the
            // check itself did not throw.
            canary = fileExists(filePath);
            JsonUtils.putBoolean(response, "result", canary);
            JsonUtils.putBoolean(response, "success", true);
            message.createReply2(response).send();
            return canary;
        } catch (Exception e) {
            JsonUtils.putBoolean(response, "result", false);
            JsonUtils.putBoolean(response, "success", false);
            message.createReply2(response).send();
            e.printStackTrace();
            return false;
        }
    }

    public final boolean createDirectory(Responder message) {
        String filePath = JsonUtils.getString(message.getData(), "filepath");
        AdColonyController controller = AppHost.getController();
        controller.getStoragePaths().refreshState();
        JSONObject response = JsonUtils.newObject();

        try {
            // mkdir creates only the last path component. It returns false when the directory
            // already exists or its parent is missing, and both cases are reported as failure.
            if (new File(filePath).mkdir()) {
                JsonUtils.putBoolean(response, "success", true);
                message.createReply2(response).send();
                return true;
            }

            JsonUtils.putBoolean(response, "success", false);
            message.createReply2(response).send();
            return false;
        } catch (Exception e) {
            JsonUtils.putBoolean(response, "success", false);
            message.createReply2(response).send();
            return false;
        }
    }

    public final String loadFile(Responder message) {
        JSONObject data = message.getData();
        String fileName = JsonUtils.getString(data, "filepath");
        boolean useUtf8 = false;
        String encoding = JsonUtils.getString(data, "encoding");
        // Only the exact value "utf8" selects UTF-8. Any other value, or none, reads with the
        // platform default charset.
        if (encoding != null && encoding.equals("utf8")) {
            useUtf8 = true;
        }
        StringBuilder readFile;
        AdColonyController controller = AppHost.getController();
        controller.getStoragePaths().refreshState();
        JSONObject response = JsonUtils.newObject();
        try {
            // The returned text has every line ending normalized to "\n", with one added after the
            // last line. For example, "a\r\nb" becomes "a\nb\n".
            readFile = readFile(fileName, useUtf8);
            JsonUtils.putBoolean(response, "success", true);
            JsonUtils.putString(response, "data", readFile.toString());
            message.createReply2(response).send();
            return readFile.toString();
        } catch (IOException e) {
            JsonUtils.putBoolean(response, "success", false);
            message.createReply2(response).send();
            return "";
        }
    }

    public final boolean saveFile(Responder message) {
        JSONObject data = message.getData();
        String filePath = JsonUtils.getString(data, "filepath");
        String fileData = JsonUtils.getString(data, "data");
        // Same encoding rule as loadFile: only "utf8" selects UTF-8.
        boolean useUtf8 = JsonUtils.getString(data, "encoding").equals("utf8");
        AdColonyController controller = AppHost.getController();
        controller.getStoragePaths().refreshState();
        JSONObject response = JsonUtils.newObject();
        try {
            // writeFile replaces any existing file at this path rather than appending.
            writeFile(filePath, fileData, useUtf8);
            JsonUtils.putBoolean(response, "success", true);
            message.createReply2(response).send();
            return true;
        } catch (IOException e) {
            JsonUtils.putBoolean(response, "success", false);
            message.createReply2(response).send();
            return false;
        }
    }

    public final boolean renameFile(Responder message) {
        JSONObject data = message.getData();
        String filePathString = JsonUtils.getString(data, "filepath");
        String newFilePathString = JsonUtils.getString(data, "new_filepath");
        AdColonyController controller = AppHost.getController();
        controller.getStoragePaths().refreshState();
        JSONObject response = JsonUtils.newObject();
        try {
            // File.renameTo reports failure by returning false, so both that and an exception
            // produce success false.
            if (new File(filePathString).renameTo(new File(newFilePathString))) {
                JsonUtils.putBoolean(response, "success", true);
                message.createReply2(response).send();
                return true;
            }
            JsonUtils.putBoolean(response, "success", false);
            message.createReply2(response).send();
            return false;
        } catch (Exception e) {
            JsonUtils.putBoolean(response, "success", false);
            message.createReply2(response).send();
            return false;
        }
    }

    public final boolean deleteFile(Responder message, File file) {
        AdColonyController controller = AppHost.getController();
        controller.getStoragePaths().refreshState();
        JSONObject response = JsonUtils.newObject();
        // The reply depends only on whether the top-level file or directory was removed.
        if (deleteRecursive(file)) {
            JsonUtils.putBoolean(response, "success", true);
            message.createReply2(response).send();
            return true;
        }
        JsonUtils.putBoolean(response, "success", false);
        message.createReply2(response).send();
        return false;
    }

    public boolean deleteRecursive(File file) {
        try {
            if (file.isDirectory()) {
                // An empty directory is deleted directly. A path that is not a directory falls
                // through to the plain delete below.
                if (file.list().length == 0) {
                    return file.delete();
                }
                String[] list = file.list();
                // Empty the directory first, then remove it.
                for (String child : list) {
                    // Results for the children are ignored. Whether the emptying worked is judged
                    // by listing the directory again below.
                    deleteRecursive(new File(file, child));
                }
                // The directory is removed only if nothing is left in it. If any child could not
                // be deleted, the result is false and the directory stays.
                return file.list().length == 0 ? file.delete() : false;
            }
            // For a plain file, or a path that does not exist, this is File.delete, which returns
            // false when nothing was removed.
            return file.delete();
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean unpackBundle(Responder message) {
        JSONObject data = message.getData();
        // Output paths are built by appending each bundle filename to this string, so it must end
        // with a separator to name a directory.
        String destinationPath = JsonUtils.getString(data, "filepath");
        String bundlePath = JsonUtils.getString(data, "bundle_path");
        // Gives the output name for each entry by index. It must have at least as many items as
        // the bundle's file count.
        JSONArray filenameArray = JsonUtils.getArray(data, "bundle_filenames");
        AdColonyController controller = AppHost.getController();
        controller.getStoragePaths().refreshState();
        JSONObject response = JsonUtils.newObject();
        JSONArray fileSizes;
        RandomAccessFile randomAccessFile = null;
        try {
            File bundleFile = new File(bundlePath);
            randomAccessFile = new RandomAccessFile(bundleFile, "r");
            byte[] entryName = new byte[32];
            // RandomAccessFile reads big-endian ints. The first int of the header is read only to
            // move past it.
            randomAccessFile.readInt();
            // The second header int is the number of entries that follow.
            int fileCount = randomAccessFile.readInt();
            fileSizes = new JSONArray();
            int chunkCount;
            int chunkRemainder;
            // Reused for every entry to copy data in 1024-byte chunks.
            byte[] copyBuffer = new byte[1024];
            for (int i = 0; i < fileCount; i++) {
                // Header entries start at byte 8, 44 bytes each: a 32-byte name and three ints.
                randomAccessFile.seek(i * 44 + 8);
                // The 32 name bytes are read but not used, since output names come from
                // bundle_filenames instead.
                randomAccessFile.read(entryName);
                // The first of the three ints in an entry is skipped. The second is where the
                // entry's data starts in the bundle, and the third is its length.
                randomAccessFile.readInt();
                int dataOffset = randomAccessFile.readInt();
                int fileSize = randomAccessFile.readInt();
                fileSizes.put(fileSize);
                // For example, fileSize 2500 gives 2 full chunks of 1024 and a remainder of 452,
                // so 2048 + 452 = 2500 bytes are copied.
                chunkCount = fileSize / 1024;
                chunkRemainder = fileSize % 1024;
                String filename;
                try {
                    // Plain string concatenation, with no separator inserted between the
                    // destination path and the name.
                    filename = destinationPath + filenameArray.get(i);
                } catch (JSONException e) {
                    Log2.LogBuilder log = new Log2.LogBuilder();
                    log.append("Couldn't extract file name at index ");
                    log.append(i);
                    log.append(" unpacking ad unit bundle at ");
                    log.append(bundlePath);
                    log.log(Log2.ERROR);
                    JsonUtils.putBoolean(response, "success", false);
                    message.createReply2(response).send();
                    return false;
                }
                // Entries need not be stored in header order, because each copy seeks to its own
                // offset.
                randomAccessFile.seek((long) dataOffset);
                try (FileOutputStream fileOutputStream = new FileOutputStream(filename)) {
                    for (int i2 = 0; i2 < chunkCount; i2++) {
                        randomAccessFile.readFully(copyBuffer, 0, 1024);
                        fileOutputStream.write(copyBuffer, 0, 1024);
                    }
                    // A remainder of 0 reads and writes nothing. readFully throws EOFException if
                    // the bundle ends before the stated size.
                    randomAccessFile.readFully(copyBuffer, 0, chunkRemainder);
                    fileOutputStream.write(copyBuffer, 0, chunkRemainder);
                }
            }
            randomAccessFile.close();
            // The bundle is deleted only after every entry has been copied. Any failure leaves it
            // in place.
            bundleFile.delete();
            JsonUtils.putBoolean(response, "success", true);
            // The reported sizes come from the header, in the same order as the entries.
            JsonUtils.putArray(response, "file_sizes", fileSizes);
            message.createReply2(response).send();
            return true;
        } catch (IOException e) {
            Log2.LogBuilder log = new Log2.LogBuilder();
            log.append("Failed to find or open ad unit bundle at path: ");
            log.append(bundlePath);
            log.log(Log2.WARN);
            JsonUtils.putBoolean(response, "success", false);
            message.createReply2(response).send();
            return false;
        } catch (OutOfMemoryError e) {
            Log2.LogBuilder log2 = new Log2.LogBuilder();
            log2.append("Out of memory error - disabling AdColony.");
            log2.log(Log2.ERROR);
            AppHost.getController().setLaunchDisabled(true);
            JsonUtils.putBoolean(response, "success", false);
            message.createReply2(response).send();
            return false;
        } finally {
            // Closing again after the explicit close in the success path has no further effect on
            // a RandomAccessFile.
            closeQuietly(randomAccessFile);
        }
    }

    public final boolean extractFile(Responder message) {
        JSONObject data = message.getData();
        String fileName = JsonUtils.getString(data, "filepath");
        AdColonyController controller = AppHost.getController();
        controller.getStoragePaths().refreshState();
        JSONObject response = JsonUtils.newObject();
        InputStream inputStream = null;
        try {
            // offset and size choose the byte range of the source file that is read.
            int extractionOffset = JsonUtils.getInt(data, "offset");
            int fileSize = JsonUtils.getInt(data, "size");
            boolean unzipFile = JsonUtils.getBoolean(data, "gunzip");
            String outputFilePath = JsonUtils.getString(data, "output_filepath");

            // LimitedInputStream receives the offset and size, so reads below cover only that
            // range of the source file.
            inputStream = new LimitedInputStream(new FileInputStream(fileName), extractionOffset, fileSize);
            if (unzipFile) {
                // With gunzip set, the selected range is decompressed, and the sizes reported
                // below count decompressed bytes.
                inputStream = new GZIPInputStream(inputStream, 1024);
            }
            // An empty output path returns the bytes inline in the reply instead of writing a
            // file.
            if (outputFilePath.equals("")) {
                // available() only sets the initial capacity. The loop reads until end of stream
                // regardless.
                StringBuilder sb = new StringBuilder(inputStream.available());
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = inputStream.read(buffer, 0, 1024);
                    if (read >= 0) {
                        // ISO-8859-1 maps each byte to exactly one char, so the string length
                        // equals the byte count. For example, 300 bytes give a "size" of 300.
                        sb.append(new String(buffer, 0, read, StandardCharsets.ISO_8859_1));
                    } else {
                        JsonUtils.putInt(response, "size", sb.length());
                        JsonUtils.putString(response, "data", sb.toString());
                        break;
                    }
                }
            } else {
                // Counts the bytes actually written, which may differ from the requested size when
                // gunzip is set or the range is short.
                int writtenSize = 0;
                try (FileOutputStream fileOutputStream = new FileOutputStream(outputFilePath)) {
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = inputStream.read(buffer, 0, 1024);
                        if (read < 0) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                        writtenSize += read;
                    }
                }
                JsonUtils.putInt(response, "size", writtenSize);
            }
            // The explicit close lets a close error be reported as failure. The finally block
            // covers the early-exit paths.
            inputStream.close();
            JsonUtils.putBoolean(response, "success", true);
            message.createReply2(response).send();
            return true;
        } catch (IOException ignored) {
            JsonUtils.putBoolean(response, "success", false);
            message.createReply2(response).send();
            return false;
        } catch (OutOfMemoryError ignored) {
            Log2.LogBuilder log = new Log2.LogBuilder();
            log.append("Out of memory error - disabling AdColony.");
            log.log(Log2.ERROR);
            AppHost.getController().setLaunchDisabled(true);
            JsonUtils.putBoolean(response, "success", false);
            message.createReply2(response).send();
            return false;
        } finally {
            closeQuietly(inputStream);
        }
    }

    public final boolean listFiles(Responder message) {
        String filePath = JsonUtils.getString(message.getData(), "filepath");
        AdColonyController controller = AppHost.getController();
        controller.getStoragePaths().refreshState();
        JSONObject response = JsonUtils.newObject();
        // File.list returns null when the path is not a directory or cannot be read, which
        // produces the failure reply below.
        String[] list = new File(filePath).list();
        if (list != null) {
            JSONArray entries = JsonUtils.newArray();
            for (String fileName : list) {
                JSONObject entry = JsonUtils.newObject();
                JsonUtils.putString(entry, "filename", fileName);
                // The child path is built by concatenation, so is_folder is checked at the
                // intended location only when filepath ends with a separator.
                if (new File(filePath + fileName).isDirectory()) {
                    JsonUtils.putBoolean(entry, "is_folder", true);
                } else {
                    JsonUtils.putBoolean(entry, "is_folder", false);
                }
                // Entries keep the order File.list returned, which is not guaranteed to be sorted.
                JsonUtils.addObject(entries, entry);
            }
            JsonUtils.putBoolean(response, "success", true);
            JsonUtils.putArray(response, "entries", entries);
            message.createReply2(response).send();
            return true;
        }
        JsonUtils.putBoolean(response, "success", false);
        message.createReply2(response).send();
        return false;
    }

    public final boolean fileExists(String path) {
        // Shared by checkExists. A missing file and a path that cannot be checked both come back
        // false.
        return new File(path).exists();
    }

    public void writeFile(String path, String contents, boolean useUtf8) throws IOException {
        BufferedWriter bufferedWriter;
        if (useUtf8) {
            // FileOutputStream truncates an existing file before anything is written.
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(path), StandardCharsets.UTF_8));
        } else {
            // Without UTF-8 the writer uses the platform default charset, matching readFile's
            // non-UTF-8 branch.
            bufferedWriter = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(path)));
        }
        try {
            bufferedWriter.write(contents);
            bufferedWriter.flush();
        } finally {
            // The writer is closed even when write or flush throws, and the exception still
            // reaches the caller.
            bufferedWriter.close();
        }
    }

    public StringBuilder readFile(String path, boolean useUtf8) throws IOException {
        File file = new File(path);
        // The file's byte length is only a capacity hint for the builder, not a limit on what is
        // read.
        StringBuilder sb = new StringBuilder((int) file.length());
        BufferedReader bufferedReader;
        if (useUtf8) {
            bufferedReader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file.getAbsolutePath()), StandardCharsets.UTF_8));
        } else {
            bufferedReader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file.getAbsolutePath())));
        }
        try {
            while (true) {
                // readLine strips "\n", "\r" or "\r\n", so the original line endings are lost.
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    sb.append(readLine);
                    // A newline is appended after every line, including the last. An empty file
                    // yields an empty builder.
                    sb.append("\n");
                } else {
                    return sb;
                }
            }
        } finally {
            bufferedReader.close();
        }
    }

    /**
     * Used in finally blocks so a failing close cannot replace the reply already sent or the
     * exception being handled.
     */
    private static void closeQuietly(Closeable closeable) {
        // Streams that were never opened are still null here, so there is nothing to close.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
