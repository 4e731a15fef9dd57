/*
 * Routes named requests to a MainActivity and reports each outcome through result, with kind
 * choosing between two request sets. Kind 0 covers picture-in-picture, the receiver home launcher
 * and exit policy, network checks, token storage, downloads and an on-screen text editor. Any
 * other kind covers preparing and installing an update package. Most branches answer at once, but
 * some hand result to a background thread or keep it until a later event, such as editor dismissal
 * or the home-role request. State that lasts across calls lives on the activity: pipEnabled,
 * pipExpiresAt, pendingHomeResult and the editor controller's backCallback.
 */
package app.channel

import android.app.PictureInPictureParams
import android.app.UiModeManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.provider.Settings
import android.text.InputType
import android.text.method.PasswordTransformationMethod
import android.util.Rational
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import background.ActivityTask

import callbacks.SimpleCallback

import com.example.asahubtv_app.MainActivity

import java.io.File
import java.time.OffsetDateTime

import kotlin.jvm.internal.Ref

import tasks.InitialImeShow

/**
 * One instance serves one request set, fixed by kind. Every recognised branch hands exactly one
 * outcome to result, either inline, from a thread it starts, or from a listener it installs.
 * Unrecognised strings go to result.notImplemented().
 */
class MainMethodCallHandler(
    val activity: MainActivity,
    val kind: Int,
) : MethodChannel.MethodCallHandler {
    /**
     * The string in call.method picks the branch. Branches that fail early return right after their
     * error so that nothing further reaches result.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (kind) {
            // The picture-in-picture branches share pipEnabled and pipExpiresAt. preparePip
            // and stopPip toggle the flag, setPlaybackDeadline sets the deadline, and enterPip
            // needs both to allow it.
            0 -> {
                val owner = activity
                when (call.method) {
                    "enterPip" ->
                        result.success(
                            try {
                                // Every condition must hold, checked left to right, so the system
                                // call runs only when the flag, the deadline and the device
                                // feature all allow it. A missing deadline counts as 0, which
                                // always lies in the past, so no picture-in-picture happens before
                                // setPlaybackDeadline has stored a future time.
                                owner.pipEnabled &&
                                    (owner.pipExpiresAt ?: 0L) >
                                        // The deadline is compared with wall-clock time. For
                                        // example, a deadline 5000 ms ahead passes this check, and
                                        // one 1 ms behind fails it.
                                        System.currentTimeMillis() &&
                                    owner.packageManager.hasSystemFeature(
                                        PackageManager.FEATURE_PICTURE_IN_PICTURE,
                                    ) &&
                                    owner.enterPictureInPictureMode(
                                        PictureInPictureParams.Builder()
                                            .setAspectRatio(Rational(16, 9))
                                            .build(),
                                    )
                            } catch (_: Exception) {
                                // Any exception from the feature query or the mode change is
                                // reported as false instead of being propagated.
                                false
                            },
                        )
                    "stopPip" -> {
                        // Clearing the flag makes later enterPip calls return false until
                        // preparePip sets it again. It does not leave picture-in-picture if the
                        // activity is already in it.
                        owner.pipEnabled = false
                        result.success(null)
                    }
                    "setScreenAwake" -> result.success(false)
                    "restoreInline" -> result.success(false)
                    "isInPip" -> result.success(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && owner.isInPictureInPictureMode)
                    "preparePip" -> {
                        owner.pipEnabled = true
                        result.success(null)
                    }
                    "setPlaybackDeadline" -> {
                        // Removing the pending runnable first keeps at most one timeout queued, so
                        // repeated calls replace the deadline instead of stacking timers.
                        owner.handler.removeCallbacks(owner.scheduledTask)
                        // The until string is parsed as an ISO-8601 offset date-time. A missing or
                        // unparsable value leaves the deadline null.
                        owner.pipExpiresAt = call.argument<String>("until")?.let {
                            try {
                                OffsetDateTime.parse(it).toInstant().toEpochMilli()
                            } catch (_: Exception) {
                                null
                            }
                        }
                        // A null deadline counts as 0, which gives a large negative remainder. For
                        // example, until 30 seconds from now gives about 30000 ms, and a past time
                        // or bad input gives a value of 0 or less.
                        val remaining = (owner.pipExpiresAt ?: 0L) -
                            System.currentTimeMillis()
                        // A remainder of zero or less runs the timeout on the next turn of the
                        // main looper. A positive remainder delays it by that many milliseconds.
                        if (remaining <= 0) owner.handler.post(owner.scheduledTask)
                        else owner.handler.postDelayed(owner.scheduledTask, remaining)
                        result.success(null)
                    }
                    "enableHome" -> {
                        // Unlike the other receiver-only branches, this one checks the package
                        // name suffix instead of isReceiverBuild.
                        if (!owner.packageName.endsWith(".receiver")) {
                            result.error(
                                "unavailable",
                                "Disponível somente na versão Box.",
                                null,
                            )
                            return
                        }
                        // Only a Boolean true in enabled turns the home component on. Anything
                        // else, including a missing value or the string "true", disables it.
                        // DONT_KILL_APP stops the state change from killing the running process.
                        owner.packageManager.setComponentEnabledSetting(
                            ComponentName(owner, "com.example.asahubtv_app.ReceiverHome"),
                            if (call.argument<Any?>("enabled") == true)
                                PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                            PackageManager.DONT_KILL_APP,
                        )
                        // true is reported whenever setComponentEnabledSetting returns normally.
                        // No state is read back.
                        result.success(true)
                    }
                    "isReceiverHome" ->
                        result.success(
                            owner.isReceiverBuild && (owner.homeLauncherLazy.value as HomeLauncher).isDefaultHome(),
                        )
                    "configureReceiverHome" -> {
                        if (!owner.isReceiverBuild) {
                            result.error(
                                "unavailable",
                                "Disponível somente na versão Box.",
                                null,
                            )
                            return
                        }
                        if ((owner.homeLauncherLazy.value as HomeLauncher).isDefaultHome()) {
                            result.success(true)
                            return
                        }
                        // pendingResult allows one outstanding home-role request. A second call
                        // while it is set gets "busy" instead of replacing the stored result.
                        if (owner.pendingHomeResult != null) {
                            result.error("busy", "Escolha de tela inicial já aberta.", null)
                            return
                        }
                        // The result is stored before the request launches, so an answer that
                        // arrives during the launch still finds it.
                        owner.pendingHomeResult = result
                        try {
                            (owner.homeLauncherLazy.value as HomeLauncher).requestHomeRole(owner.homeRequestCode)
                        } catch (_: Exception) {
                            // If launching throws, the stored result is cleared so later requests
                            // are not stuck as busy, and this same result gets the error.
                            owner.pendingHomeResult = null
                            result.error(
                                "unavailable",
                                "Esta box não permite escolher a tela inicial pelo aplicativo.",
                                null,
                            )
                        }
                    }
                    "receiverExitReleased" ->
                        result.success(
                            owner.isReceiverBuild &&
                                (owner.auxiliaryLazy.value as PinPreferences).prefs.getBoolean("released", false),
                        )
                    "syncReceiverPolicy" -> {
                        // A missing device_id becomes an empty string. exit_released counts only
                        // when it is exactly Boolean true. The task is built before the build
                        // check, so a refused call still constructs it.
                        val task = PinPolicySaver(
                            owner,
                            call.argument<String>("device_id").orEmpty(),
                            call.argument<String>("exit_pin_verifier"),
                            call.argument<Any?>("exit_released") == true,
                        )
                        val onDone = SimpleCallback(2)
                        if (!owner.isReceiverBuild) {
                            result.error(
                                "unavailable",
                                "Disponível somente na versão Box.",
                                null,
                            )
                            return
                        }
                        // The task, callback and result go to a new thread, so the work runs off
                        // the caller's thread and the answer comes from there.
                        Thread(InitialImeShow(task, owner, onDone, result, 1)).start()
                    }
                    "homeSettings" ->
                        try {
                            // Devices without a home-settings screen throw
                            // ActivityNotFoundException, which the catch-all reports as
                            // unavailable.
                            owner.startActivity(Intent(Settings.ACTION_HOME_SETTINGS))
                            result.success(true)
                        } catch (_: Exception) {
                            result.error(
                                "unavailable",
                                "Configuração indisponível nesta box.",
                                null,
                            )
                        }
                    "exitReceiverBox" -> {
                        // A missing pin becomes an empty string before it reaches PinVerifier.
                        val task = PinVerifier(owner, call.argument<String>("pin").orEmpty())
                        val onDone = HomeScreenTasks(owner, 0)
                        if (!owner.isReceiverBuild) {
                            result.error(
                                "unavailable",
                                "Disponível somente na versão Box.",
                                null,
                            )
                            return
                        }
                        // This follows the same thread handoff as syncReceiverPolicy, but with an
                        // HomeScreenTasks callback in place of the SimpleCallback.
                        Thread(InitialImeShow(task, owner, onDone, result, 1)).start()
                    }
                    "liveDecoderCapabilities" -> Thread(ActivityTask(24, owner, result)).start()
                    "networkStatus" -> {
                        val connectivity = owner.getSystemService(
                            Context.CONNECTIVITY_SERVICE,
                        ) as ConnectivityManager
                        // With no active network, activeNetwork is null, the capabilities lookup
                        // gives null, and every field below becomes false.
                        val capabilities =
                            connectivity.getNetworkCapabilities(connectivity.activeNetwork)
                        // "connected" means the system has validated the network, not only that a
                        // link exists. A captive Wi-Fi network can therefore report wifi true with
                        // connected false.
                        result.success(
                            mapOf(
                                "connected" to
                                    (capabilities?.hasCapability(
                                        NetworkCapabilities.NET_CAPABILITY_VALIDATED,
                                    ) == true),
                                "ethernet" to
                                    (capabilities?.hasTransport(
                                        NetworkCapabilities.TRANSPORT_ETHERNET,
                                    ) == true),
                                "wifi" to
                                    (capabilities?.hasTransport(
                                        NetworkCapabilities.TRANSPORT_WIFI,
                                    ) == true),
                            ),
                        )
                    }
                    "isAndroidTv" -> {
                        // The application context's package manager answers the feature queries,
                        // while the UI mode comes from the activity's own service.
                        val packageManager = owner.applicationContext.packageManager
                        // A device counts as a TV if it has leanback or the television feature, or
                        // if it is not the case that it is both outside TV UI mode and
                        // touch-capable. For example, a box with no touchscreen in normal UI mode
                        // still reports true, and a phone in normal mode with touch reports false.
                        result.success(
                            packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK) ||
                                packageManager.hasSystemFeature(
                                    PackageManager.FEATURE_TELEVISION,
                                ) ||
                                !(
                                    (
                                        owner.getSystemService(Context.UI_MODE_SERVICE)
                                            as UiModeManager
                                        ).currentModeType != Configuration.UI_MODE_TYPE_TELEVISION &&
                                        packageManager.hasSystemFeature(
                                            PackageManager.FEATURE_TOUCHSCREEN,
                                        )
                                ),
                        )
                    }
                    "saveToken" -> {
                        // Both comparisons read the stored token before saveToken replaces it, so
                        // a new token wipes downloads and, on receiver builds, preferences. Saving
                        // the same token again leaves both alone.
                        try {
                            val token = call.argument<String>("token")
                            if (token != owner.readToken()) {
                                // Downloads are removed whenever the token changes, including a
                                // change to or from null.
                                owner.getDownloadManager().removeAll()
                            }
                            if (owner.isReceiverBuild && token != owner.readToken()) {
                                val store = owner.auxiliaryLazy.value as PinPreferences
                                // Clearing is done under the store's lock, and commit is used so
                                // the outcome is known at once. A failed commit makes check throw
                                // IllegalStateException, which is reported as storage_error, and
                                // the token is then not saved.
                                synchronized(store) {
                                    check(store.prefs.edit().clear().commit())
                                }
                            }
                            // saveToken runs only after any wipe has succeeded, so an error reply
                            // means the old token may still be stored even though downloads were
                            // already removed.
                            owner.writeToken(token)
                            result.success(true)
                        } catch (_: Exception) {
                            result.error(
                                "storage_error",
                                "Não foi possível salvar a ativação.",
                                null,
                            )
                        }
                    }
                    "readToken" -> {
                        try {
                            // Storage errors while reading are reported as storage_error instead
                            // of propagating.
                            result.success(owner.readToken())
                        } catch (_: Exception) {
                            result.error(
                                "storage_error",
                                "Não foi possível recuperar a ativação.",
                                null,
                            )
                        }
                    }
                    "artworkCacheDirectory" ->
                        result.success(File(owner.cacheDir, "catalog-artwork").absolutePath)
                    "downloadStart", "downloadList", "downloadRemove",
                    "downloadClear", "downloadLock", "downloadRefresh" -> {
                        // All six download operations share one error handler, so a failure in any
                        // of them gets the same message.
                        try {
                            // This second look at call.method picks the operation inside the shared try
                            // block.
                            when (call.method) {
                                "downloadStart" -> {
                                    owner.getDownloadManager()
                                        .enqueueDownload((call.arguments as? Map<String, Any?>).orEmpty())
                                    result.success(true)
                                }
                                "downloadList" ->
                                    result.success(owner.getDownloadManager().listDownloads())
                                "downloadRemove" -> {
                                    owner.getDownloadManager()
                                        .removeEntry(call.argument<String>("key").orEmpty())
                                    result.success(null)
                                }
                                "downloadClear" -> {
                                    owner.getDownloadManager().removeAll()
                                    result.success(null)
                                }
                                "downloadLock" -> {
                                    owner.getDownloadManager().interruptBinding()
                                    result.success(null)
                                }
                                else -> {
                                    owner.getDownloadManager()
                                        .applyPolicy(
                                            (call.arguments as? Map<String, Any?>).orEmpty(),
                                        )
                                    result.success(null)
                                }
                            }
                        } catch (error: Exception) {
                            // Only an exception whose message is exactly "offline_format" keeps
                            // that code. Every other failure, including one with no message,
                            // becomes download_unavailable.
                            result.error(
                                if (error.message == "offline_format") "offline_format"
                                else "download_unavailable",
                                "Não foi possível iniciar o download neste formato ou espaço disponível.",
                                null,
                            )
                        }
                    }
                    "closeTvText" -> {
                        // false is passed as the submitted flag, so an open editor is dismissed as
                        // cancelled. When no editor is open, backCallback is null and nothing
                        // happens.
                        (owner.pinSheetControllerLazy.value as PinSheetController).backCallback?.invoke(false)
                        result.success(null)
                    }
                    "editTvText" -> {
                        // From here on, owner is the controller's activity, which shadows the
                        // handler's own activity for the rest of this branch.
                        val controller = (owner.pinSheetControllerLazy.value as PinSheetController)
                        val owner = controller.activity
                        // A non-null backCallback means an editor is already showing, because it
                        // is set below and serves as the single-editor guard.
                        if (controller.backCallback != null) {
                            result.error(
                                "editor_busy",
                                "Digitação já aberta.",
                                null,
                            )
                            return
                        }
                        val container = owner.findViewById<FrameLayout>(
                            android.R.id.content,
                        ) ?: run {
                            result.error(
                                "editor_unavailable",
                                "Não foi possível abrir o teclado.",
                                null,
                            )
                            return
                        }
                        // A zero width means the content view has not been laid out yet.
                        // Continuing would make coerceIn(1, 0) below throw, because the range
                        // would be empty.
                        if (container.width == 0) {
                            result.error(
                                "editor_unavailable",
                                "Não foi possível abrir o teclado.",
                                null,
                            )
                            return
                        }
                        // The saved focus and soft-input mode go to every dismiss path below.
                        val density = owner.resources.displayMetrics.density
                        val previousFocus = owner.currentFocus
                        val previousSoftInputMode = owner.window.attributes.softInputMode
                        val manager = owner.getSystemService(
                            Context.INPUT_METHOD_SERVICE,
                        ) as InputMethodManager
                        val password = call.argument<Any?>("password") == true
                        val nextAction = call.argument<Any?>("next") == true
                        // bounds: [left, top, width, height] as fractions of the content view.
                        val bounds = call.argument<List<Number?>>("bounds")
                        // The requested width fraction defaults to 0.45 and is clamped to between
                        // 1 and the full width. For example, at 1920 px wide with no bounds, the
                        // width is 864.
                        val width = (container.width * (bounds?.get(2)?.toDouble() ?: 0.45))
                            .toInt()
                            .coerceIn(1, container.width)
                        // The height is at least 44 dp. For example, at density 2 and a height of
                        // 1080 with no bounds, max(88, 108) gives 108.
                        val height = maxOf(
                            (44 * density).toInt(),
                            (container.height * (bounds?.get(3)?.toDouble() ?: 0.1)).toInt(),
                        )
                        // Left is clamped so the field never overflows on the right. With 1920 and
                        // 864 the range is 0 to 1056, and the default 0.25 gives 480.
                        val left = (container.width * (bounds?.get(0)?.toDouble() ?: 0.25))
                            .toInt()
                            .coerceIn(0, container.width - width)
                        // Top is clamped only below. The default 0.2 of 1080 gives 216, and no
                        // upper limit is applied.
                        val top = ((container.height * (bounds?.get(1)?.toDouble() ?: 0.2))
                            .toInt())
                            .coerceAtLeast(0)
                        // These shared cells let the field, layout listener, back callback and
                        // dismiss calls read and update the same state. removing marks a teardown
                        // in progress.
                        val removing = Ref.BooleanRef()
                        val keyboard = Ref.BooleanRef()
                        val keyboardActive = Ref.BooleanRef()
                        // Listener, callback and editor start empty and are filled later, so
                        // dismiss can run even if setup fails partway.
                        val layoutListener = Ref.ObjectRef<ViewTreeObserver.OnGlobalLayoutListener?>()
                        val backCallback = Ref.ObjectRef<OnBackInvokedCallback?>()
                        val editor = Ref.ObjectRef<EditText?>()
                        val field = PinEditText(
                            removing,
                            controller,
                            layoutListener,
                            backCallback,
                            editor,
                            manager,
                            container,
                            previousSoftInputMode,
                            previousFocus,
                            result,
                            owner,
                        )
                        // Non-password input uses the visible-password variation instead of plain
                        // text. Only the password variation also gets a masking transformation
                        // below.
                        field.inputType =
                            InputType.TYPE_CLASS_TEXT or
                                (
                                    if (password) InputType.TYPE_TEXT_VARIATION_PASSWORD
                                    else InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                                )
                        field.setSingleLine(true)
                        if (password) {
                            field.transformationMethod =
                                PasswordTransformationMethod.getInstance()
                        }
                        // No extract UI or fullscreen IME, and no personalized learning.
                        field.imeOptions =
                            (if (nextAction) EditorInfo.IME_ACTION_NEXT
                            else EditorInfo.IME_ACTION_DONE) or
                                EditorInfo.IME_FLAG_NO_EXTRACT_UI or
                                EditorInfo.IME_FLAG_NO_FULLSCREEN or
                                EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING
                        field.hint = call.argument<String>("label").orEmpty()
                        // The label doubles as the hint and the spoken description, so a missing
                        // label leaves both empty.
                        field.contentDescription = field.hint
                        field.setTextColor(Color.WHITE)
                        field.setHintTextColor(Color.LTGRAY)
                        field.textSize = 18f
                        val edgePadding = (12 * density).toInt()
                        field.setPadding(edgePadding, 0, edgePadding, 0)
                        field.background = GradientDrawable().apply {
                            // Opaque dark fill with a white border. Corner radius and border width
                            // scale with density, and the border is never thinner than 1 px.
                            setColor(0xFF161920.toInt())
                            cornerRadius = 8 * density
                            setStroke(
                                maxOf(1, (2 * density).toInt()),
                                Color.WHITE,
                            )
                        }
                        // importantForAutofill exists only from API 26, so older devices skip the
                        // autofill exclusion.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            field.importantForAutofill =
                                View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
                        }
                        field.setText(call.argument<String>("text").orEmpty())
                        // Placing the cursor at the end lets typing continue after any prefilled
                        // text.
                        field.setSelection(field.text.length)
                        field.setOnEditorActionListener(
                            TextView.OnEditorActionListener {
                                    _,
                                    actionId,
                                    event,
                                ->
                                if (actionId !=
                                    EditorInfo.IME_ACTION_DONE &&
                                    actionId !=
                                    EditorInfo.IME_ACTION_NEXT &&
                                    event?.keyCode !=
                                    KeyEvent.KEYCODE_ENTER
                                ) {
                                    return@OnEditorActionListener false
                                }
                                // While a dismissal is underway the action is consumed without
                                // calling backCallback again, which avoids a second dismiss.
                                if (removing.element) {
                                    return@OnEditorActionListener true
                                }
                                // Submitting goes through the same backCallback that closeTvText
                                // uses, here with true.
                                controller.backCallback?.invoke(true)
                                true
                            },
                        )
                        // The field is published before backCallback is set, so a dismiss
                        // triggered after this point can find the view it must remove.
                        editor.element = field
                        // Setting this marks the editor as open for the busy check. Its argument
                        // becomes the answer's advance flag.
                        controller.backCallback = BooleanResultLambda(
                            removing,
                            controller,
                            layoutListener,
                            backCallback,
                            editor,
                            manager,
                            container,
                            previousSoftInputMode,
                            previousFocus,
                            result,
                        )
                        try {
                            // ADJUST_NOTHING stops the window from resizing or panning when the
                            // keyboard appears. The keyboard layout listener below gets the
                            // field's top and height instead.
                            owner.window.setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING,
                            )
                            val textField =
                                editor.element
                                ?: error("Editor inicializado.")
                            // The field is added to the content FrameLayout at the computed
                            // margins, so it floats above the existing content.
                            container.addView(
                                textField,
                                FrameLayout.LayoutParams(width, height).apply {
                                    leftMargin = left
                                    topMargin = top
                                },
                            )
                            // The layout listener gets the same shared cells and restore values as
                            // dismiss. It is stored in layoutListener so dismissal can find and
                            // remove it.
                            val keyboardListener =
                                KeyboardLayoutListener(
                                    removing,
                                    keyboardActive,
                                    container,
                                    density,
                                    keyboard,
                                    top,
                                    height,
                                    editor,
                                    controller,
                                    layoutListener,
                                    backCallback,
                                    manager,
                                    previousSoftInputMode,
                                    previousFocus,
                                    result,
                                )
                            layoutListener.element = keyboardListener
                            container.viewTreeObserver.addOnGlobalLayoutListener(
                                keyboardListener,
                            )
                            // The predictive back callback API exists only from API 33. At overlay
                            // priority, Back reaches this callback ahead of normal-priority ones
                            // and dismisses without submitting.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                backCallback.element =
                                    BackInvokedHandler(
                                        removing,
                                        controller,
                                        layoutListener,
                                        backCallback,
                                        editor,
                                        manager,
                                        container,
                                        previousSoftInputMode,
                                        previousFocus,
                                        result,
                                    )
                                owner.onBackInvokedDispatcher
                                    .registerOnBackInvokedCallback(
                                        OnBackInvokedDispatcher
                                            .PRIORITY_OVERLAY,
                                        backCallback.element!!,
                                    )
                            }
                            // Focus is requested first, and showing the keyboard is posted to run
                            // after the current main-thread message, so the IME request comes once
                            // the view is attached and focused.
                            val focusedEditor =
                                editor.element
                                    ?: error("Editor inicializado.")
                            focusedEditor.requestFocus()
                            (editor.element ?: error("Editor inicializado.")).post(
                                InitialImeShow(
                                    removing,
                                    keyboardActive,
                                    manager,
                                    editor,
                                    2,
                                ),
                            )
                        } catch (_: Exception) {
                            // Any setup failure undoes what was done through the same dismiss
                            // path and answers editor_unavailable.
                            PinSheetController.dismiss(
                                removing,
                                controller,
                                layoutListener,
                                backCallback,
                                editor,
                                manager,
                                container,
                                previousSoftInputMode,
                                previousFocus,
                                result,
                                false,
                                true,
                            )
                        }
                    }
                    "networkSettings", "openNetworkSettings" -> {
                        // The screens are tried from most to least specific: Wi-Fi, then wireless,
                        // then general settings. The loop stops at the first one that starts.
                        var opened = false
                        for (action in listOf(
                            Settings.ACTION_WIFI_SETTINGS,
                            Settings.ACTION_WIRELESS_SETTINGS,
                            Settings.ACTION_SETTINGS,
                        )) {
                            try {
                                owner.startActivity(Intent(action))
                                opened = true
                                break
                            } catch (_: ActivityNotFoundException) {
                            } catch (_: SecurityException) {
                            }
                        }
                        // An error is reported only when all three launches threw
                        // ActivityNotFoundException or SecurityException. Any other exception is
                        // not caught here.
                        if (opened) {
                            result.success(true)
                        } else {
                            result.error(
                                "unavailable",
                                "Configuração indisponível nesta box.",
                                null,
                            )
                        }
                    }
                    else -> result.notImplemented()
                }
            }
            else -> {
                // This request set covers the update flow.
                val owner = activity
                when (call.method) {
                    "prepareUpdateDownload" ->
                        result.success(
                            File(owner.cacheDir, "mediabox_update.apk").absolutePath,
                        )
                    "prepareUpdate" -> {
                        try {
                            // ensureInstallPermission either returns normally or throws. Each
                            // exception it can throw maps to its own code, and the path is
                            // returned only when it returns.
                            owner.ensureInstallPermission()
                            result.success(
                                File(owner.cacheDir, "mediabox_update.apk").absolutePath,
                            )
                        } catch (_: SecurityException) {
                            result.error("need_permission", null, null)
                        } catch (_: ActivityNotFoundException) {
                            result.error("permission_settings_unavailable", null, null)
                        }
                    }
                    "installApk" -> {
                        // A missing argument map, a missing key or a value that is not a string
                        // all become an empty path after trimming, as does an all-blank string.
                        val path = (call.arguments as? Map<String, Any?>)?.get("path")
                            ?.let { it as? String }
                            ?.trim()
                            .orEmpty()
                        if (path.isEmpty()) {
                            result.error("invalid_args", "path vazio", null)
                            return
                        }
                        try {
                            // installApk gets the trimmed path. null is reported once it
                            // returns without throwing.
                            owner.installApk(path)
                            result.success(null)
                        } catch (e: SecurityException) {
                            result.error(
                                "need_permission",
                                e.message ?: "need_permission",
                                null,
                            )
                        } catch (_: ActivityNotFoundException) {
                            result.error("installer_unavailable", null, null)
                        } catch (e: IllegalArgumentException) {
                            // Here the exception message itself becomes the error code, with
                            // invalid_apk used when there is no message.
                            result.error(e.message ?: "invalid_apk", null, null)
                        } catch (_: Exception) {
                            // Any other exception becomes install_failed. The catch order matters:
                            // the general catch is last, so it does not hide the specific cases
                            // above.
                            result.error("install_failed", null, null)
                        }
                    }
                    else -> result.notImplemented()
                }
            }
        }
    }
}
