/*
 * Runs the main screen and also holds device-side helpers. It checks update APKs and launches
 * their install, keeps a token encrypted in shared preferences with an AES-GCM key from the
 * Android keystore, and manages picture-in-picture and the default-home request. writeToken and
 * readToken both go through getOrCreateSecretKey, so a stored token can be decrypted only while
 * that keystore key exists. The download manager, PIN sheet controller, home launcher and
 * auxiliary helper sit in the *Lazy fields, each built from a HomeScreenTasks with its own index.
 * Failures in the install and token paths are rethrown unchanged through sneakyThrow.
 */
package com.example.asahubtv_app;

import android.app.PictureInPictureParams;
import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.util.Base64;
import android.util.Rational;

import androidx.core.content.FileProvider;

import app.channel.BooleanResultLambda;
import app.channel.DownloadManager;
import app.channel.HomeLauncher;
import app.channel.HomeScreenTasks;
import app.channel.MainMethodCallHandler;
import app.channel.PinSheetController;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.Result;

import kotlin.LazyKt;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.Lazy;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends FlutterActivity {
    public static final int NONE;

    /**
     * Together with pipExpiresAt, decides whether leaving the app enters picture-in-picture; see
     * onUserLeaveHint.
     */
    public boolean pipEnabled;

    /**
     * Epoch milliseconds until which picture-in-picture is allowed; null is treated as 0, which is
     * always in the past.
     */
    public Long pipExpiresAt;

    /**
     * Result waiting on the default-home request; onActivityResult clears it before answering, so
     * each one is answered at most once.
     */
    public Result pendingHomeResult;

    /**
     * Picture-in-picture changes are reported only while this field is set.
     */
    public MethodChannel eventChannel;

    public final Lazy downloadManagerLazy = LazyKt.lazy(new HomeScreenTasks(this, 1));

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted on handler; onDestroy removes its pending runs, so it never fires after the activity
     * is gone.
     */
    public final PostedTask scheduledTask = new PostedTask(15, this);

    public final Lazy pinSheetControllerLazy = LazyKt.lazy(new HomeScreenTasks(this, 2));

    /**
     * Request code for the default-home request; onActivityResult ignores results that carry any
     * other code.
     */
    public final int homeRequestCode = 8043;

    public final Lazy homeLauncherLazy = LazyKt.lazy(new HomeScreenTasks(this, 3));

    public final Lazy auxiliaryLazy = LazyKt.lazy(new HomeScreenTasks(this, 4));

    public final String deviceChannelName = "asahub/device";

    public final String updaterChannelName = "asahubtv/updater";

    static {
        NONE = 0;
    }

    /**
     * Returns the AES key stored under the alias in the Android keystore and creates it on first
     * use. A stored entry that is not a SecretKey counts as absent, so a new key is generated
     * under the same alias. Purpose 3 combines encrypt and decrypt, and the key is limited to GCM
     * with no padding, which matches the cipher used for the token.
     */
    public static SecretKey getOrCreateSecretKey() throws IOException, InvalidAlgorithmParameterException,
            KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
            CertificateException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        SecretKey secretKey = null;
        // An AndroidKeyStore instance must be loaded before entries can be read; it takes no
        // stream or password.
        keyStore.load(null);
        Key storedKey = keyStore.getKey("asatv-device", null);
        if (storedKey instanceof SecretKey) {
            secretKey = (SecretKey) storedKey;
        }
        if (secretKey != null) {
            return secretKey;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        keyGenerator.init(new KeyGenParameterSpec.Builder("asatv-device", 3).setBlockModes("GCM")
                .setEncryptionPaddings("NoPadding").build());
        SecretKey generatedKey = keyGenerator.generateKey();
        Intrinsics.checkNotNullExpressionValue(generatedKey, "generateKey(...)");
        return generatedKey;
    }

    /**
     * Returns normally only when this app may request package installs. Otherwise it opens the
     * unknown-sources settings page for this package and throws need_permission, so the install
     * stops and must be retried after the user grants access.
     */
    public final void ensureInstallPermission() {
        if (getPackageManager().canRequestPackageInstalls()) {
            return;
        }
        Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        throw new SecurityException("need_permission");
    }

    /**
     * Registers the channel handlers with the engine's messenger: the device request set on the
     * device channel, which also carries the picture-in-picture events, and the update request set
     * on the updater channel; then attaches the video player and URL launcher plugins.
     */
    @Override
    public void configureFlutterEngine(BinaryMessenger messenger) {
        MethodChannel deviceChannel = new MethodChannel(messenger, this.deviceChannelName);
        deviceChannel.setMethodCallHandler(new MainMethodCallHandler(this, 0));
        this.eventChannel = deviceChannel;
        new MethodChannel(messenger, this.updaterChannelName).setMethodCallHandler(new MainMethodCallHandler(this, 1));
        new app.playback.bridge.VideoPlayerPlugin().attach(new FlutterPlugin.FlutterPluginBinding(this, messenger, new io.flutter.view.TextureRegistry()));
        app.webview.UrlLauncherPlugin.attach(messenger, this);
    }

    public final DownloadManager getDownloadManager() {
        return (DownloadManager) this.downloadManagerLazy.getValue();
    }

    /**
     * Checks a downloaded APK and opens the system installer for it. The file must exist, be at
     * least 1 MiB (1048576 bytes), lie under the cache directory, parse as a package, carry this
     * app's package name, a higher versionCode and the same set of signatures. Each failed check
     * throws IllegalArgumentException with a message naming the reason.
     */
    public final void installApk(String str) {
        try {
            File file = new File(str);
            if (!file.exists() || file.length() < 1048576) {
                throw new IllegalArgumentException("invalid_apk");
            }
            // Canonical paths resolve .. segments and symbolic links before the comparison with
            // the cache directory.
            String canonicalPath = file.getCanonicalPath();
            Intrinsics.checkNotNullExpressionValue(canonicalPath, "getCanonicalPath(...)");
            if (!StringsKt.startsWith(canonicalPath, getCacheDir().getCanonicalPath() + File.separator, false)) {
                throw new IllegalArgumentException("invalid_path");
            }
            PackageInfo packageArchiveInfo = getPackageManager().getPackageArchiveInfo(str, PackageManager.GET_SIGNATURES);
            if (packageArchiveInfo == null) {
                throw new IllegalArgumentException("invalid_apk");
            }
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (!Intrinsics.areEqual(packageArchiveInfo.packageName, getPackageName())) {
                throw new IllegalArgumentException("package_mismatch");
            }
            // Equal versions are rejected too, so reinstalling the same build fails with
            // version_not_newer.
            if (packageArchiveInfo.versionCode <= packageInfo.versionCode) {
                throw new IllegalArgumentException("version_not_newer");
            }
            Signature[] archiveSignatures = packageArchiveInfo.signatures;
            // An archive with no signatures falls through to signature_mismatch; the signatures
            // are compared as sets, so their order does not matter.
            if (archiveSignatures != null && archiveSignatures.length != 0) {
                Set archiveSignatureSet = ArraysKt.toSet(archiveSignatures);
                Signature[] installedSignatures = packageInfo.signatures;
                Intrinsics.checkNotNull(installedSignatures);
                if (archiveSignatureSet.equals(ArraysKt.toSet(installedSignatures))) {
                    // Permission is checked only after every file check passes, so a bad APK never
                    // sends the user to settings.
                    ensureInstallPermission();
                    String authority = getApplicationContext().getPackageName() + ".fileprovider";
                    FileProvider.SimplePathStrategy pathStrategy = FileProvider.getPathStrategy(getApplicationContext(), authority, 0);
                    String fileCanonicalPath;
                    try {
                        fileCanonicalPath = file.getCanonicalPath();
                    } catch (IOException e) {
                        throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
                    }
                    // Pick the configured root with the longest path that contains the file.
                    Map.Entry bestRoot = null;
                    for (Map.Entry root : (Set<Map.Entry>) pathStrategy.roots.entrySet()) {
                        String rootPath = ((File) root.getValue()).getPath();
                        if (FileProvider.SimplePathStrategy.belongsToRoot(fileCanonicalPath, rootPath)
                                && (bestRoot == null
                                        || rootPath.length() > ((File) bestRoot.getValue()).getPath().length())) {
                            bestRoot = root;
                        }
                    }
                    if (bestRoot == null) {
                        throw new IllegalArgumentException("Failed to find configured root that contains "
                                + fileCanonicalPath);
                    }
                    String rootPath = ((File) bestRoot.getValue()).getPath();
                    // Strips the root and its separator; for root /data/cache and file
                    // /data/cache/up/app.apk the relative path is up/app.apk, while a root ending
                    // in / is cut without skipping an extra character.
                    String relativePath = rootPath.endsWith("/") ? fileCanonicalPath.substring(rootPath.length())
                            : fileCanonicalPath.substring(rootPath.length() + 1);
                    String encodedPath = Uri.encode((String) bestRoot.getKey()) + "/" + Uri.encode(relativePath, "/");
                    Uri uri = new Uri.Builder().scheme("content").authority(pathStrategy.authority).encodedPath(encodedPath)
                            .build();
                    Intrinsics.checkNotNull(uri);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    intent.setClipData(ClipData.newRawUri("APK", uri));
                    // Flag 1 grants read access to the content URI; the clip data carries the same
                    // URI so the installer receives that grant.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                    return;
                }
            }
            throw new IllegalArgumentException("signature_mismatch");
        } catch (Throwable throwable) {
            // Every failure leaves unchanged, including the IllegalArgumentExceptions above and
            // checked exceptions such as IOException from path resolution.
            throw sneakyThrow(throwable);
        }
    }

    public final boolean isReceiverBuild() {
        String packageName = getPackageName();
        Intrinsics.checkNotNullExpressionValue(packageName, "getPackageName(...)");
        // True only for package names ending in .receiver.
        return packageName.endsWith(".receiver");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the home request is handled; the pending result is cleared before use, so a second
        // result with the same code answers nothing.
        if (requestCode == this.homeRequestCode) {
            Result result = this.pendingHomeResult;
            this.pendingHomeResult = null;
            if (result != null) {
                // Replies with whether the app is now the default home, read from the home
                // launcher rather than from resultCode.
                result.success(((HomeLauncher) this.homeLauncherLazy.getValue()).isDefaultHome());
            }
        }
    }

    @Override
    public final void onDestroy() {
        // A pending PIN sheet callback gets false, so whoever waits on it is not left hanging once
        // the activity is destroyed.
        BooleanResultLambda backCallback = ((PinSheetController) this.pinSheetControllerLazy.getValue()).backCallback;
        if (backCallback != null) {
            backCallback.invoke(Boolean.FALSE);
        }
        this.handler.removeCallbacks(this.scheduledTask);
        super.onDestroy();
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration configuration) {
        Intrinsics.checkNotNullParameter(configuration, "config");
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, configuration);
        // Sends the new state as a pipChanged event; without a channel the change is dropped.
        MethodChannel channel = this.eventChannel;
        if (channel != null) {
            channel.invokeMethod("pipChanged", Boolean.valueOf(isInPictureInPictureMode), null);
        }
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (this.pipEnabled) {
            Long expiresAt = this.pipExpiresAt;
            // A null expiry counts as 0, so picture-in-picture starts only when pipEnabled is set
            // and the expiry still lies in the future, for example 5000 ms ahead of now.
            if ((expiresAt != null ? expiresAt.longValue() : 0L) > System.currentTimeMillis()) {
                try {
                    // Devices without the picture-in-picture feature skip the call, and any
                    // exception is swallowed; the aspect ratio is fixed at 16:9.
                    if (getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
                        enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(new Rational(16, 9)).build());
                    }
                } catch (Exception ignored) {
                    // Picture-in-picture is best effort.
                }
            }
        }
    }

    /**
     * Returns the stored token decrypted, or null when none is stored. A token without its IV is
     * an error. A wrong key or altered data makes doFinal throw, because GCM checks its 128-bit
     * tag. Both reach the caller unchanged.
     */
    public final String readToken() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("asatv-secure", 0);
            String token = sharedPreferences.getString("token", null);
            if (token == null) {
                return null;
            }
            String iv = sharedPreferences.getString("iv", null);
            if (iv == null) {
                throw new IllegalStateException("Missing IV");
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Mode 2 decrypts; the IV and the token are Base64 without line wraps, the same flag
            // writeToken encodes with.
            cipher.init(2, getOrCreateSecretKey(), new GCMParameterSpec(128, Base64.decode(iv, 2)));
            byte[] plainBytes = cipher.doFinal(Base64.decode(token, 2));
            Intrinsics.checkNotNullExpressionValue(plainBytes, "doFinal(...)");
            Charset charset = Charsets.UTF_8;
            return new String(plainBytes, charset);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Encrypts and stores the token, or clears the whole preference file when the token is null.
     * Each write stores the cipher's new IV beside the ciphertext in a single commit, so the two
     * never go out of step; a failed commit throws.
     */
    public final void writeToken(String token) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("asatv-secure", 0);
            if (token == null) {
                // Clearing removes the IV too, so readToken then returns null.
                if (!sharedPreferences.edit().clear().commit()) {
                    throw new IllegalStateException("Check failed.");
                }
            } else {
                Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
                // No IV is passed, so the cipher generates a fresh one; getIV reads it back after
                // encryption.
                cipher.init(1, getOrCreateSecretKey());
                // Uses the same charset that readToken decodes with, so the round trip returns the
                // original string.
                byte[] bytes = token.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                byte[] encrypted = cipher.doFinal(bytes);
                if (!sharedPreferences.edit().putString("iv", Base64.encodeToString(cipher.getIV(), 2))
                        .putString("token", Base64.encodeToString(encrypted, 2)).commit()) {
                    throw new IllegalStateException("Check failed.");
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
