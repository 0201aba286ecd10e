/*
 * Collects diagnostics and hands them to an e-mail app. sendLogs first empties the sharing
 * directory, then dumps logcat into a timestamped text file and copies each listed database into
 * that directory. It then starts an ACTION_SEND_MULTIPLE intent with the log, the copies, and a
 * body giving the app version, device and locale. A database that fails to copy is left out, while
 * a failed log dump cancels the e-mail entirely. The only state is the application name, used in
 * the file name, subject and body, and the optional list of database names.
 */
package com.jaldevan.balthazar.android.ui.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.jaldevan.balthazar.android.utils.SharingUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * This class generates an e-mail to request debug infos to users.
 */

@SuppressLint("SimpleDateFormat")
public class DebugLogInfoService {

    public static final String LOG_FILE_DIR = "logs";

    private static final String LOG_FILE_EXTENSION = ".txt";


    private String applicationName;

    /**
     * Null when the one-argument constructor is used, in which case no databases are exported.
     */
    private List<String> listDatabases;

    public DebugLogInfoService(String applicationName) {
        this.applicationName = applicationName;
    }

    public DebugLogInfoService(String applicationName, List<String> listDatabases) {
        this(applicationName);
        this.listDatabases = listDatabases;
    }

    public void sendLogs(Context context) {

        // Clearing must come first, because it deletes every file already in the directory;
        // running it after the exports would remove the database copies.
        File cacheDir = getLogsCacheDir(context);

        // Export logs file
        File logsFile = exportLogsInCache(context, cacheDir);

        // Export databases
        List<String> databasesList = new ArrayList<>();
        if (listDatabases != null) {
            for (String database : listDatabases) {
                // Copies land in cacheDir under their own names, which sendEmail relies on when it
                // rebuilds each file from the sharing directory.
                String outputFile = exportDatabaseInCache(context, cacheDir, database);
                if (!TextUtils.isEmpty(outputFile)) {
                    databasesList.add(outputFile);
                }
            }
        }

        if (logsFile != null) {
            // sendEmail attaches the log file and the copied databases.
            sendEmail(context, "Logs " + applicationName, buildEmailBody(context), logsFile, databasesList);
        }
    }

    /**
     * Logcat command line params :
     * Result : logcat -v time -d :V AndroidRuntime:V *:S
     * Output format is time, the log is dumped, verbose data from AndroidRuntime is printed and anything else is silent
     *
     * @return logcatCommand
     */
    private String buildLogcatCommand() {
        StringBuilder sb = new StringBuilder();
        sb.append("logcat");
        sb.append(" -v time");
        sb.append(" -d");
        sb.append(" ");
        sb.append(":V");
        // Below Jelly Bean the AndroidRuntime filter is left out, giving "logcat -v time -d :V
        // *:S".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            sb.append(" ");
            sb.append("AndroidRuntime");
            sb.append(":V");
        }
        sb.append(" *:S");
        return sb.toString();
    }

    /**
     * Dumps the logcat output into a new sharing file
     *
     * @param context
     * @return the log file, or null if it could not be written
     */
    private final File exportLogsInCache(Context context, File cacheDir) {

        File file = null;

        FileWriter fw = null;
        BufferedWriter br = null;
        try {

            file = SharingUtils.INSTANCE.createSharingFile(context, buildLogFilename());

            fw = new FileWriter(file);
            br = new BufferedWriter(fw);

            BufferedReader in = null;

            // -d makes logcat print the buffered log and exit, so the read loop below ends;
            // threadtime adds the time and the process and thread ids to each line.
            final String command[] = {"logcat", "-d", "-v", "threadtime"};
            final Process process = Runtime.getRuntime().exec(command);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            StringBuilder log = new StringBuilder();
            // The whole output is gathered in memory and written in a single call.
            while ((line = in.readLine()) != null) {
                log.append(line);
                log.append("\n");
            }
            br.write(log.toString());
            br.close();
            in.close();
            fw.close();


        } catch (IOException e) {
            Timber.e("A error occured while writing the log File =>", e);
            // Returning null tells sendLogs not to send any e-mail.
            file = null;
        } finally {
            // Closing again here covers the exception path; on the success path the writers are
            // already closed and a second close has no effect.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Timber.e("Cannot close br =>", e);
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    Timber.e("Cannot close fileWriter =>", e);
                }
            }
        }
        return file;
    }

    private File getLogsCacheDir(Context context) {
        File cacheDir = SharingUtils.INSTANCE.getSharingFilesDir(context);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        } else {
            // Deletes every existing entry directly inside the directory before new exports are
            // written.
            for (File file : cacheDir.listFiles()) {
                file.delete();
            }
        }
        return cacheDir;
    }

    private String buildLogFilename() {
        StringBuilder logFileName = new StringBuilder();
        logFileName.append(applicationName);
        logFileName.append("_");
        // Produces names like "App_" followed by day-month-year, an underscore, hour-minute-second
        // and then ".txt".
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy_hh-mm-ss");
        logFileName.append(formatter.format(new Date()));
        logFileName.append(LOG_FILE_EXTENSION);
        return logFileName.toString();
    }

    private void sendEmail(Context context, String subject, String body, File file, List<String> databasesList) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("application/x-stream");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"debug@logs.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildEmailBody(context));


        ArrayList<Uri> uris = new ArrayList<Uri>();

        // The log file is always the first attachment, followed by the database copies in list
        // order.
        uris.add(SharingUtils.INSTANCE.getUriForSharingFile(context, file));
        for (String database : databasesList) {
            // Resolves each copy by name in the sharing directory, which is the directory sendLogs
            // passed to exportDatabaseInCache.
            File databaseFile = new File(SharingUtils.INSTANCE.getSharingFilesDir(context), database);
            uris.add(SharingUtils.INSTANCE.getUriForSharingFile(context, databaseFile));
        }

        emailIntent.putExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(emailIntent);
    }

    private String buildEmailBody(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("Application : ");
        sb.append(applicationName);
        sb.append(", version ");
        try {
            // Flag 0 requests no extra package details; only versionName is read, and "?" is
            // written if the package cannot be found.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            sb.append("?");
        }
        sb.append("\n");
        sb.append("Device model : " + android.os.Build.MODEL).append("\n");
        sb.append("Build version : " + Build.FINGERPRINT).append("\n");
        // The three-letter ISO 639-2 code is followed by the language name as shown in the default
        // locale.
        sb.append("Language : " + Locale.getDefault().getISO3Language() + "/" + Locale.getDefault().getDisplayLanguage()).append("\n");
        sb.append("Country : " + context.getResources().getConfiguration().locale.getCountry()).append("\n");

        return sb.toString();
    }

    private String exportDatabaseInCache(Context context, File exportFolder, String databaseName) {

        // getDatabasePath resolves the name inside the app's database directory; a name that does
        // not exist there makes the FileInputStream throw, and that database is skipped.
        File dbFile = context.getDatabasePath(databaseName);
        File exportFile = new File(exportFolder, databaseName);

        String databaseResultName = null;

        FileChannel src = null;
        FileInputStream fis = null;
        FileChannel dst = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(dbFile);
            src = fis.getChannel();
            fos = new FileOutputStream(exportFile);
            dst = fos.getChannel();
            // Copies from position 0 for the source's full size, so the export is a byte copy of
            // the database file as it is on disk at that moment.
            dst.transferFrom(src, 0, src.size());
            src.close();
            fis.close();
            dst.close();
            fos.close();

            // Set only after every close succeeds, so the name is returned on success and null on
            // any IOException, which sendLogs filters out with TextUtils.isEmpty.
            databaseResultName = databaseName;

        } catch (IOException e) {
            // The database is skipped
        } finally {

            // The isOpen checks skip channels already closed on the success path; the streams are
            // closed again regardless, which has no effect on closed streams.
            if (src != null && src.isOpen()) {
                try {
                    src.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (dst != null && dst.isOpen()) {
                try {
                    dst.close();
                } catch (IOException e) {
                    // ignored
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }

        return databaseResultName;
    }

}
