/*
 * Supplies the signup form and the content bundle either straight from the network or, in bundle
 * mode, as zip archives downloaded from a configured base URL and unpacked into the app's bundle
 * directory. isBundleModeActivated sets baseUrl, so it must run before any download. getSigupForm
 * calls it itself, while getBundle reads baseUrl without setting it. Downloads go through
 * NetworkManager.downloadFile. On success, doUnzipFile runs on an RxJava io thread and the result
 * reaches the caller's callback on the main thread.
 */
package com.jaldevan.balthazar.android.core.datasources.bundle;

import android.content.Context;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorage;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.form.Form;
import com.jaldevan.balthazar.android.core.model.form.FormField;
import com.jaldevan.balthazar.android.core.utils.FileBackgroundUtils;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

public class BundleModeManager {

	private static final String DONWLOAD_BUNDLE_DIR = "bundle/";
	/**
	 * The signup archive is fetched as "form.zip" under this directory but saved locally as
	 * ZIP_SIGNUP_FORM.
	 */
	private static final String DOWNLOAD_SIGNUP_DIR = "signup/";
	private static final String ZIP_BUNDLE = "bundle.zip";
	private static final String ZIP_SIGNUP_FORM = "signup-form.zip";
	private static final String ZIP_PROFILING = "signup-profiling.zip";

    public static final String FILE_APPS = "catalogapp.json";
    public static final String FILE_CATEGORIES = "category.json";
	public static final String FILE_JOBS = "job.json";
	public static final String FILE_POSTS = "post.json";
    public static final String FILE_QUESTIONS = "question.json";
	public static final String FILE_QUIZ = "quiz.json";
	public static final String FILE_PROFILING = "profiling.json";
	public static final String FILE_SIGNUP = "signup-form.json";

	private Context context;
	private NetworkManager networkManager;
	private IContentDatasource contentDatasource;
	private final SharedPreferencesUtils sharedPrefencesManager;

	/**
	 * Written only by isBundleModeActivated. When it is non-empty it ends with "/", so the
	 * directory names above can be appended directly.
	 */
	private String baseUrl;

	public BundleModeManager(Context context, NetworkManager networkManager, IContentDatasource contentDatasource,
                             SharedPreferencesUtils sharedPrefencesManager) {
		// Holds the application context, so this manager does not keep a caller's Activity alive.
		this.context = context.getApplicationContext();
		this.networkManager = networkManager;
		this.sharedPrefencesManager = sharedPrefencesManager;
		this.contentDatasource = contentDatasource;
	}

	/**
	 * Outside bundle mode the request goes straight to the network. In bundle mode the form
	 * archive is first downloaded and unpacked into the bundle directory.
	 */
	public void getSigupForm(NetworkCallback<List<FormField>> callback) {
		if (!isBundleModeActivated()) {
			networkManager.getSignupForm(callback);
			return;
		}

		File destZipFile = new File(getBundleDir() + "/" + ZIP_SIGNUP_FORM);
		String url = baseUrl + DOWNLOAD_SIGNUP_DIR + "form.zip";

		networkManager.downloadFile(url, destZipFile, new NetworkCallback<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				createUnzipFileObservable(destZipFile, getBundleDir())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean unzipSuccess) {
								if (unzipSuccess) {
									// Even after a successful unzip, the form is still obtained
									// through networkManager.getSignupForm.
									networkManager.getSignupForm(callback);
								} else {
									// An unzip failure is reported with a null Error, whereas a
									// download failure passes its own Error on.
									callback.onError(null);
								}
							}

							@Override
							public void onError(Throwable e) {
								callback.onError(null);
							}

							@Override
							public void onComplete() {
							}
						});

			}

			@Override
			public void onError(Error error) {
				callback.onError(error);
			}
		});
	}

	public void getProfilingForm(boolean staticContent, NetworkCallback<List<Form>> callback) {
		networkManager.getProfilingForm(callback, null);
	}

	/**
	 * The archive name comes from the stored app id. For example, app id "42" downloads baseUrl +
	 * "bundle/42.zip" to bundleDir/bundle.zip. Errors of any kind reach unzipFileCallback.onError
	 * without details.
	 */
	public void getBundle(UnzipBundleFileCallback unzipFileCallback) {
		String appId = sharedPrefencesManager.getAdamAppId();

		File destZipFile = new File(getBundleDir() + "/" + ZIP_BUNDLE);
		String url = baseUrl + DONWLOAD_BUNDLE_DIR + appId + ".zip";

		networkManager.downloadFile(url, destZipFile, new NetworkCallback<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				createUnzipFileObservable(destZipFile, getBundleDir())
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Observer<Boolean>() {
							@Override
							public void onSubscribe(Disposable d) {
							}

							@Override
							public void onNext(Boolean unzipSuccess) {
								if (unzipSuccess) {
									unzipFileCallback.onFileUnzippedSuccess();
								} else {
									unzipFileCallback.onError();
								}
							}

							@Override
							public void onError(Throwable e) {
								unzipFileCallback.onError();
							}

							@Override
							public void onComplete() {
							}
						});

			}

			@Override
			public void onError(Error error) {
				unzipFileCallback.onError();
			}
		});
	}

	public File getBundleDir() {
		return FileContentStorage.getBundleFilesDir(context);
	}

	/**
	 * Normalises the trailing slash, so "…/content" becomes "…/content/". baseUrl is updated on
	 * every call, even when the enabled flag is false and the method returns false.
	 */
	public boolean isBundleModeActivated() {
		String bundleUrl = contentDatasource.getBundleModeUrl();
		if (!TextUtils.isEmpty(bundleUrl) && !bundleUrl.endsWith("/")) {
			bundleUrl += "/";
		}
		this.baseUrl = bundleUrl;
		return !TextUtils.isEmpty(baseUrl) && contentDatasource.isBundleModeEnabled();
	}

	/**
	 * Emits exactly one Boolean and then completes. doUnzipFile catches its own exceptions, so a
	 * failure normally arrives as false in onNext rather than through onError.
	 */
	private Observable<Boolean> createUnzipFileObservable(final File fileToUnzip, final File targetDirectory) {
		return Observable.create(emitter -> {
			emitter.onNext(doUnzipFile(fileToUnzip, targetDirectory));
			emitter.onComplete();
		});
	}

	/**
	 * Returns true only if every entry is written. Directory entries are skipped; the parent
	 * directories of each file are created. On success the zip is deleted; on failure it is kept, and
	 * files written before the error stay on disk.
	 */
	private Boolean doUnzipFile(File fileToUnzip, final File targetDirectory) {
		Boolean unzipResult = false;
		ZipInputStream unzipStream = null;

		try {
			Timber.d("start unzipping");
			byte[] buffer = new byte[1024];
			int count;
			unzipStream = new ZipInputStream(new FileInputStream(fileToUnzip));
			// Adding the separator means a sibling directory such as "bundle2" does not pass the
			// prefix check meant for "bundle".
			String targetPath = targetDirectory.getCanonicalPath() + File.separator;
			ZipEntry zipEntry;
			while ((zipEntry = unzipStream.getNextEntry()) != null) {
				Timber.d("Unzipping " + zipEntry.getName());
				if (!zipEntry.isDirectory()) {
					File outputFile = new File(targetDirectory, zipEntry.getName());
					// refuse entries that would be written outside the target directory
					if (!outputFile.getCanonicalPath().startsWith(targetPath)) {
						throw new IOException("Zip entry outside of target directory");
					}
					// Creates the parent folders, because entries can name files inside
					// subdirectories whose directory entries were skipped or not listed.
					outputFile.getParentFile().mkdirs();
					FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
					BufferedOutputStream bufferOutputStream = new BufferedOutputStream(fileOutputStream);
					// read returns -1 at the end of the current entry, not at the end of the
					// archive, so this loop copies exactly one file.
					while ((count = unzipStream.read(buffer)) != -1) {
						bufferOutputStream.write(buffer, 0, count);
					}
					bufferOutputStream.close();
					unzipStream.closeEntry();
					fileOutputStream.close();
				}
			}
			// Closing here and again in finally is harmless, since a second close of the stream
			// has no effect.
			unzipStream.close();
			Timber.d("Unzipping complete. path :  " + targetDirectory.getPath());
			unzipResult = true;
			// The archive is deleted only after every entry has been written.
			FileBackgroundUtils.INSTANCE.deleteFile(fileToUnzip);
		} catch (Exception e) {
			Timber.e("Unzipping failed");
		} finally {
			try {
				if (unzipStream != null) {
					unzipStream.close();
				}
			} catch (IOException e) {
				Timber.e("Could not close stream");
			}
		}
		return unzipResult;
	}

	public interface UnzipBundleFileCallback {
		void onFileUnzippedSuccess();

		void onError();
	}
}
