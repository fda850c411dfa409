/*
 * Runs one of several deferred UI or housekeeping actions as a Runnable. The integer kind given at
 * construction picks the action, and target is cast to the type that kind expects, so a kind
 * paired with the wrong target fails with ClassCastException when run. Kind 1 holds the most
 * logic: it recreates an activity, and below API 28 it first tries a relaunch through
 * RecreateHelper's members while a RecreateLifecycleCallbacks instance is registered, falling back
 * to a plain recreate. Every kind above 12 goes to the side-sheet settling branch.
 */
package app.jobs

import app.functions.Action
import androidx.emoji2.text.MetadataRepo.create as ResponseCallback
import app.util.CoroutineUtils
import app.compat.RecreateHelper
import app.compat.RecreateLifecycleCallbacks
import app.core.TaskRunnable
import app.dialog.AlertDialog2
import app.sheet.SettleTracker
import androidx.core.os.TraceCompat as TraceSections
import androidx.core.graphics.TypefaceCompat as TypefaceFactory
import tutorial.ShowCaseManager
import androidx.activity.n_2
import androidx.emoji2.text.o_2
import app.autocomplete.SuggestionAdapter
import com.google.android.material.sidesheet.SideSheetBehavior
import com.stripe.android.stripe3ds2.views.InformationZoneView
import io.sentry.D0_2
import java.io.File
import android.app.Activity
import android.os.Build
import android.view.View

class DeferredAction(
    val kind: Int,
    val target: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as Action).invoke()
            1 -> {
                val activity = target as Activity
                // Nothing is done for an activity that is already finishing.
                if (activity.isFinishing) return

                val sdk = Build.VERSION.SDK_INT
                if (sdk >= 28) {
                    activity.recreate()
                } else {
                    // API 26 and 27 relaunch through the main thread object instead of recreate()
                    val relaunchOnly = sdk == 26 || sdk == 27
                    val relaunch = RecreateHelper.relaunchMethod
                    run attempt@{
                        // The reflected path is tried only when the members it needs were found.
                        // On API 26 and 27 the relaunch method must exist, and on every level
                        // below 28 at least one stopActivity variant must be present; otherwise
                        // control drops to the plain recreate at the end.
                        if ((!relaunchOnly || relaunch != null) && (RecreateHelper.stopActivityTwoArgs != null || RecreateHelper.stopActivityThreeArgs != null)) {
                            try {
                                // A null token or main thread leaves the attempt block early,
                                // which also ends in the plain recreate.
                                val token = RecreateHelper.tokenField.get(activity) ?: return@attempt
                                val mainThread = RecreateHelper.mainThreadField.get(activity) ?: return@attempt
                                val application = activity.application
                                val callbacks = RecreateLifecycleCallbacks(activity)
                                // The callbacks are registered before the relaunch. The task
                                // carrying the token is posted first, so it sits on the main
                                // handler ahead of the application-and-callbacks task posted
                                // afterwards.
                                application.registerActivityLifecycleCallbacks(callbacks)
                                val handler = RecreateHelper.mainHandler
                                handler.post(TaskRunnable(callbacks, 4, token))
                                try {
                                    if (relaunchOnly) {
                                        relaunch!!.invoke(mainThread, token, null, null, 0, false, null, null, false, false)
                                    } else {
                                        activity.recreate()
                                    }
                                } catch (error: Throwable) {
                                    // The application-and-callbacks task is posted on the error
                                    // path too, before rethrowing, so it is queued whether the
                                    // relaunch succeeds or fails. The rethrown error is then
                                    // swallowed by the outer catch.
                                    handler.post(TaskRunnable(application, 5, callbacks))
                                    throw error
                                }
                                handler.post(TaskRunnable(application, 5, callbacks))
                                // Returning here skips the fallback recreate below.
                                return
                            } catch (error: Throwable) {
                                // Any failure falls back to a plain recreate below
                            }
                        }
                    }
                    // Reached below API 28 whenever the reflected path was skipped, returned early
                    // or threw.
                    activity.recreate()
                }
            }
            2 -> {
                val activityCompat = target as androidx.activity.ComponentActivity
                activityCompat.invalidateMenu()
            }
            3 -> {
                val dialog = target as android.app.Dialog
                AlertDialog2.update(dialog)
            }
            4 -> {
                val view = target as n_2
                view.b()
            }
            5 -> {
                val compat = target as o_2
                // If h is null under the lock on d, the whole load is skipped.
                synchronized(compat.d) {
                    if (compat.h == null) {
                        return
                    }
                }
                try {
                    val result = compat.d()
                    // Any non-zero result code is turned into an exception so that it reaches the
                    // failure branch at the bottom.
                    if (result.resultCode != 0) {
                        if (result.resultCode == 2) {
                            synchronized(compat.d) {}
                        }
                        throw RuntimeException("fetchFonts result is not OK. (${result.resultCode})")
                    }

                    val loaded = try {
                        // The two trace sections nest, and each is closed in its own finally.
                        // Begin and end calls stay paired even when building the typeface or
                        // reading the metadata throws.
                        TraceSections.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val tf = TypefaceFactory.createFromFontInfo(compat.a, null, arrayOf(result), 0)
                        val buffer = androidx.core.graphics.TypefaceCompatUtil.mmap(compat.a, null, result.uri)
                        if (buffer == null || tf == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            TraceSections.beginSection("EmojiCompat.MetadataRepo.create")
                            ResponseCallback(tf, CoroutineUtils.readMetadata(buffer))
                        } finally {
                            TraceSections.endSection()
                        }
                    } finally {
                        TraceSections.endSection()
                    }

                    // The outcome is handed to h under the same lock, and b() runs after both
                    // success and failure.
                    synchronized(compat.d) {
                        val requester = compat.h
                        requester?.onLoaded(loaded)
                    }
                    compat.b()
                } catch (error: Throwable) {
                    synchronized(compat.d) {
                        val requester = compat.h
                        requester?.onFailed(error)
                    }
                    compat.b()
                }
            }
            6 -> {
                val manager = target as ShowCaseManager
                manager.queue.advance()
            }
            7 -> {
                val container = target as com.google.android.material.textfield.c_2
                container.t(true)
            }
            8 -> {
                val input = target as com.google.android.material.textfield.i
                val popupShowing = input.h.isPopupShowing
                input.t(popupShowing)
                input.m = popupShowing
            }
            9 -> {
                val overlay = target as com.google.android.material.timepicker.e_2
                overlay.m()
            }
            10 -> {
                val view = target as View
                InformationZoneView.b(view)
            }
            11 -> {
                val dir = target as File
                // listFiles returns null when the path is not a directory or cannot be read, and
                // then nothing is deleted.
                val files = dir.listFiles()
                if (files != null) {
                    for (i3 in files.indices) {
                        val file = files[i3]
                        // Only files whose last-modified time is strictly below D0_2.e are
                        // deleted.
                        if (file.lastModified() < D0_2.e) {
                            CoroutineUtils.deleteFile(file)
                        }
                    }
                }
            }
            12 -> {
                val adapter = target as SuggestionAdapter
                adapter.notifyDataSetChanged()
            }
            else -> {
                val sheet = target as SettleTracker
                // pending is cleared before anything else, including the early return taken when
                // settling continues.
                sheet.pending = false
                val behavior = sheet.behavior as SideSheetBehavior<*>
                val dragHelper = sheet.dragHelper
                // While the drag helper still reports movement, settling goes on toward
                // targetState and the state is left alone. Once movement stops, a behavior still
                // in state 2 is moved to targetState.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    sheet.continueSettling(sheet.targetState)
                    return
                }
                if (behavior.state == 2) {
                    behavior.setState(sheet.targetState)
                }
            }
        }
    }
}
