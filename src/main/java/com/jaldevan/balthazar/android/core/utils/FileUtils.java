/*
 * Groups file-system helpers: copying streams and files, reading and writing lists of objects as
 * JSON arrays with Gson or LoganSquare, deleting files, measuring folders, and extracting zip
 * archives. Both extractors route every entry name through resolveZipEntry, which throws when an
 * entry would land outside the target directory. Exporting a file to a user-visible folder runs in
 * two steps: copyFileToDownloadDir checks the storage permission on the Android versions that need
 * it, then onPermissionCopyFileGranted picks the folder, copies, and either opens the file or
 * registers it with DownloadManager, reporting through DownloadFileDeviceCallback.
 */
package com.jaldevan.balthazar.android.core.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox;
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFutureBox;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiLibraryBoxFasterDeserializer;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson.ApiMyFutureBoxDeserializer;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorageModel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

public class FileUtils {

    /**
     * Kept as a float so that bytesToMeg divides in floating point rather than truncating.
     */
    private final static float MEGABYTE = 1024 * 1024;

    private FileUtils() {

    }

    /**
     * Write an inputstream into a file
     *
     * @param in        : input stream
     * @param fileToSave : file to save the inputstream into
     * @return true if the operation succeeded
     */
    public static boolean writeInputStreamToFile(InputStream in, File fileToSave) {
        // Null arguments skip the copy entirely and fall through to return false.
        if(in != null && fileToSave != null){
            OutputStream out = null;
            try{
                out = new FileOutputStream(fileToSave);
                byte buf[] = new byte[1024];
                int len;
                while((len = in.read(buf))!=-1){
                    out.write(buf, 0, len);
                }
                out.flush();
                return true;
            }catch (IOException ex){
                Timber.d(ex, "Error writing to file");
            }finally {
                // Both streams are closed in every outcome, including the input stream owned by
                // the caller; a failure while closing is only logged and does not change the
                // result.
                try{ in.close(); }catch (IOException ex){ Timber.d(ex, "Error closing input stream"); }
                try{ if(out != null) out.close(); }catch (IOException ex){ Timber.d(ex, "Error closing output stream"); }
            }
        }
        return false;
    }


    /**
     * Read the list of objects stored in a json file.
     * @return the objects read, or an empty list if the file can't be read
     */
    public static <A> List<A> readJsonContentFile(Context context, File jsonFile, FileContentStorageModel fileContentStorageModel){
        // The file must hold a top-level JSON array; each element is deserialized as the class
        // given by fileContentStorageModel.jsonStorageClass().
        try{
            JsonReader jsonReader = new JsonReader(new FileReader(jsonFile));
            // Custom deserializers are registered so ApiLibraryBox and ApiMyFutureBox elements,
            // including nested ones, are built by their dedicated adapters.
            final Gson gson = new GsonBuilder()
                    .registerTypeAdapter(ApiLibraryBox.class, new ApiLibraryBoxFasterDeserializer())
                    .registerTypeAdapter(ApiMyFutureBox.class, new ApiMyFutureBoxDeserializer())
                    .create();
            List<A> result = new ArrayList<>();
            jsonReader.beginArray();
            while (jsonReader.hasNext()) {
                A unserializedObject = gson.fromJson(jsonReader, fileContentStorageModel.jsonStorageClass());
                result.add(unserializedObject);
            }
            jsonReader.endArray();
            jsonReader.close();
            return result;
        }catch (JsonParseException | IOException pex){
            // A missing file is logged only at debug level, while other read or parse errors are
            // logged as errors; every failure ends with an empty list.
            if(pex instanceof  FileNotFoundException ){
                Timber.d("File not found : %s", jsonFile.getPath());
            }else{
                Timber.e(pex, "Impossible to read file %s", jsonFile.getPath());
            }
        }
        catch (Exception ex ){
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    public static <A> List<A> readJsonContentFileFasterWithLoganSquare(Context context, File jsonFile, FileContentStorageModel fileContentStorageModel){
        List<A> result = new ArrayList<>();
        try{
            InputStream stream = new BufferedInputStream(new FileInputStream(jsonFile));
            // LoganSquare parses the whole stream as a list of the storage class; any exception,
            // including a missing file, yields an empty list rather than a partial one.
            result = LoganSquare.parseList(stream, fileContentStorageModel.jsonStorageClass());
            stream.close();
            return result;
        }
        catch (Exception ex ){
            Log.e("FileUtils", "Impossible to read from file "+ex.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * The list is written on the calling thread as a JSON array indented with two spaces, each
     * element serialized with the storage class as its declared type; any exception returns false.
     */
    public static <A> boolean writeJsonContentFileAsync(Context context, File jsonFile, FileContentStorageModel fileContentStorageModel, List<A> modelList){
        try{
            final Gson gson = new GsonBuilder()
                    .create();
            JsonWriter writer = new JsonWriter(new BufferedWriter(new FileWriter(jsonFile)));
            writer.setIndent("  ");
            writer.beginArray();
            for(A modelObj : modelList) {
                gson.toJson(modelObj, fileContentStorageModel.jsonStorageClass(), writer);
            }

            writer.endArray();
            writer.close();
            return true;

        }catch (IOException e){
            Log.e("FileUtils", "Impossible to write into file "+e.getMessage());
            return false;
        }catch (Exception ex){
            Log.e("FileUtils", "Impossible to write into file "+ex.getMessage());
            return false;
        }
    }

    public static <A> boolean writeJsonContentFileFasterWithLoganSquare(Context context, File jsonFile, FileContentStorageModel fileContentStorageModel, List<A> modelList){
        try{
            OutputStream stream = new BufferedOutputStream(new FileOutputStream(jsonFile));
            LoganSquare.serialize(modelList, stream);
            stream.close();
            return true;
        }catch (Exception ex){
            Log.e("FileUtils", "Impossible to write into file "+ex.getMessage());
            return false;
        }
    }

    /**
     * The success flag from the write is dropped, so callers of this method can't tell whether the
     * file was written.
     */
    public static <A> void writeJsonContentFile(Context context, File jsonFile, FileContentStorageModel fileContentStorageModel, List<A> modelList){
        writeJsonContentFileAsync(context,jsonFile,fileContentStorageModel, modelList);
    }

    public static void deleteJsonContentFile(File jsonFile){
        if(jsonFile.exists()){
            jsonFile.delete();
        }
    }

    /**
     * Only direct children are deleted; File.delete does not remove a non-empty subdirectory, and
     * a null listing, as for a path that is not a directory, deletes nothing.
     */
    public static void deleteFilesInDir(File dir){
        File[] files = dir.listFiles();
        if(files != null){
            for(File file : files){
                file.delete();
            }
        }
    }

    /**
     * Failing to open either file throws IOException, but an exception during the byte transfer is
     * printed and not rethrown; both streams are closed either way.
     */
    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } catch (Exception ex){
                ex.printStackTrace();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Extracts a zip file into current path (+ zip name).
     * Zip files found inside are extracted too.
     *
     * @param zipPath path of the zip file we want to unzip.
     * @return true once the extraction is done.
     * @throws ZipException
     * @throws IOException
     */
    @Deprecated
    public static boolean extractZipToFolders(final String zipPath) throws ZipException, IOException {
        System.out.println(zipPath);
        File file = new File(zipPath);
        ZipFile zipFile = new ZipFile(file);

        // Folder will have same name as zip file.
        String zipExtractFolderPath = zipPath.substring(0, zipPath.length() - 4);
        File extractFolder = new File(zipExtractFolderPath);
        extractFolder.mkdir();

        Enumeration<? extends ZipEntry> entries = zipFile.entries();

        byte[] buffer = new byte[2048];
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String entryName = entry.getName();

            File destinationFile = resolveZipEntry(zipExtractFolderPath, entryName);
            // Parent folders are created for every entry because entries can appear before, or
            // without, their own directory entries.
            destinationFile.getParentFile().mkdirs();

            if (entry.isDirectory()) {
                // Do Nothing
            } else {
                BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));

                int currentByte;

                FileOutputStream fos = new FileOutputStream(destinationFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);

                while ((currentByte = bis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, currentByte);
                }

                bos.flush();
                bos.close();
                bis.close();
            }

            // An entry ending in .zip is extracted in turn into a folder beside it, so nested
            // archives unpack recursively to any depth.
            if (entryName.endsWith(".zip")) {
                extractZipToFolders(destinationFile.getAbsolutePath());
            }
        }

        return true;
    }

    /**
     * Reads the archive as a stream and writes each entry under finalDirectory, creating directory
     * entries even when they hold no files; directory names are appended to the caller's dirNames
     * list, which is not cleared first.
     */
    public static boolean extractZipToFoldersAllowEmpty(final String zipPath, String finalDirectory, List<String> dirNames) throws Exception {
        File file = new File(zipPath);
        FileInputStream fileInputStream = new FileInputStream(file);
        ZipInputStream zis = new ZipInputStream(
                new BufferedInputStream(fileInputStream));
        ZipEntry ze;

        while ((ze = zis.getNextEntry()) != null) {
            String filename = ze.getName();
            File destinationFile = resolveZipEntry(finalDirectory, filename);

            // Create directories
            if (ze.isDirectory()) {
                // Every slash is removed, so images/ is recorded as images and a nested a/b/ as
                // ab; a name that is only slashes is skipped.
                String dirName = ze.getName().replace("/", "");
                if(!TextUtils.isEmpty(dirName)) {
                    dirNames.add(dirName);
                }

                destinationFile.mkdirs();
                continue;
            }

            byte[] buffer = new byte[1024];

            destinationFile.getParentFile().mkdirs();

            FileOutputStream fos = new FileOutputStream(destinationFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length);

            int len;
            // ZipInputStream.read returns -1 at the end of the current entry, so this loop copies
            // one entry before getNextEntry moves on.
            while ((len = zis.read(buffer, 0, buffer.length)) != -1) {
                bos.write(buffer, 0, len);
            }

            bos.flush();
            bos.close();
            fos.close();
        }

        zis.close();
        fileInputStream.close();

        return true;
    }
    
    /**
     * Returns the file for an entry under baseDirectory, or throws ZipException when the canonical
     * path, with dot-dot segments and links resolved, falls outside it.
     */
    private static File resolveZipEntry(String baseDirectory, String entryName) throws IOException {
        File destinationFile = new File(baseDirectory, entryName);
        String basePath = new File(baseDirectory, "").getCanonicalPath();
        String destinationPath = destinationFile.getCanonicalPath();
        // Comparing against the base path plus a separator keeps a sibling folder from passing;
        // with base /data/out, the entry ../outside/x resolves to /data/outside/x, which starts
        // with /data/out but not with /data/out/, so it is rejected.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!destinationPath.equals(basePath) && !destinationPath.startsWith(basePrefix)) {
            throw new ZipException("Zip entry is outside of the target directory: " + entryName);
        }
        return destinationFile;
    }

    public static String getValidFilename(String fileName){
        // Removes the characters backslash, slash, colon, asterisk, question mark, double quote,
        // angle brackets and vertical bar; for example a/b:c.pdf becomes abc.pdf.
        String validFilename = fileName.replaceAll("[\\\\/:*?\"<>|]", "");
        return validFilename;
    }

    public static void copyFileToDownloadDir(Fragment fragment, String outPutFileName, String title, File inputFile, DownloadFileDeviceCallback downloadFileDeviceCallback) {
        // On API 23 to 28 without the storage permission, only a request is made; copying must be
        // retried once the permission is granted. From Android 10 the copy needs no permission.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
                ContextCompat.checkSelfPermission(fragment.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {

            //checking necessity to show permission explanation
            if (ActivityCompat
                    .shouldShowRequestPermissionRationale(
                            fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Whether or not a rationale is due, the same request is made with
                // PERMISSION_STORAGE_REQUEST_CODE, and the answer arrives in the fragment's
                // permission result callback.
                fragment.requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_STORAGE_REQUEST_CODE);

            } else {
                //asking permission
                fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_STORAGE_REQUEST_CODE);
            }
        } else {
            onPermissionCopyFileGranted(fragment, outPutFileName, title, inputFile, downloadFileDeviceCallback);
        }
    }

    private static void onPermissionCopyFileGranted(Fragment fragment, String outPutFileName, String title, File inputFile, DownloadFileDeviceCallback downloadFileDeviceCallback){
        String fileSanitizedName = getValidFilename(outPutFileName);

        File dir = null;
        boolean isAndroid10 = false;
        // From Android 10 the app's own external files folder is used, from KitKat the public
        // Documents folder, and before it the public Downloads folder.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dir = fragment.getContext().getExternalFilesDir(null);
            isAndroid10 = true;
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            }else {
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            }
        }
        File output = new File(dir, fileSanitizedName);
        boolean updateDownloadSuccess = false;
        try {
            // mkdirs and createNewFile return false rather than throwing when the folder or file
            // already exists, so an existing file of the same name is overwritten by copy.
            dir.mkdirs();
            output.createNewFile();
            copy(inputFile, output);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent target = new Intent(Intent.ACTION_VIEW);
                // The file is exposed through FileProvider with the authority package name plus
                // .fileprovider and opened as a PDF, with read permission granted to the viewer.
                target.setDataAndType(FileProvider.getUriForFile(fragment.getContext(), fragment.getContext().getPackageName() + ".fileprovider", output), "application/pdf");
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fragment.startActivity(target);
            } else {
                DownloadManager downloadManager = (DownloadManager) fragment.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                // Below Android 10 the copied file is registered as a completed download and shown
                // in the notification area, with the sanitized name as both title and description.
                downloadManager.addCompletedDownload(fileSanitizedName, fileSanitizedName, true, title, output.getAbsolutePath(), output.length(),true);
            }
            downloadFileDeviceCallback.onSuccess();
            updateDownloadSuccess = true;
        } catch (Exception e) {
            Timber.e(e, "Impossible to copy pdf file to the downloads directory");
            // Any failure, including a failed viewer launch, reports onError and skips the later
            // copy to the downloads folder.
            downloadFileDeviceCallback.onError();
        }
        if(updateDownloadSuccess){

            // On Android 10 and later a further copy into the shared downloads folder runs only
            // after the first copy succeeded.
            if(isAndroid10) {
                // Copy to download folder
                FileBackgroundUtils.INSTANCE.copyFileToExternalDownloadsFolderAndroid10(fragment.getContext(), title, inputFile, fileSanitizedName);
            }
        }
    }

    /**
     * Sums the lengths of all files below f, plus the length each subdirectory reports for itself;
     * null or a non-directory gives 0.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if(f==null)
            return 0;
        if(!f.isDirectory()){
            return 0;
        }
        File[] files = f.listFiles();
        if(files!=null){
            for (File file : files) {

                if (file.isFile())
                    size += file.length();
                else if (file.isDirectory()) {
                    size += file.length();
                    size += getFolderSize(file);
                }
            }
        }
        return size;
    }

    public static double bytesToMeg(long bytes) {
        // A long divided by a float gives a float, widened to double; 5242880 bytes gives 5.0.
        return bytes / MEGABYTE;
    }

    /**
     * Request code that ties the storage permission answer back to copyFileToDownloadDir's
     * request.
     */
    public static final int PERMISSION_STORAGE_REQUEST_CODE = 1025;

    /**
     * Reports the end of an extraction, with the directory names found on success.
     */
    public interface UnzipFileCallback {
        void onFileUnzippedSuccess(List<String> dirNames);
        void onFileUnzippedError();
    }

    /**
     * onSuccess and onError report the result of the export copy.
     */
    public interface DownloadFileDeviceCallback {
        void onPermissionGranted();
        void onSuccess();
        void onError();
    }
}
