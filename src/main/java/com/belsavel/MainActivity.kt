/*
 * Sets up the main activity: the window draws behind the system bars, an in-app update launcher
 * and update manager are created, InMobi GDPR consent is set, and the Compose MainScreen becomes
 * the content. Each time the activity resumes, it asks for the current update state. If an
 * immediate update was already started and is still running, it resumes that update through the
 * same launcher. onResume relies on onCreate having set both lateinit fields first.
 */
package com.belsavel

import android.os.Bundle
import android.util.Log
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.ads.mediation.inmobi.InMobiConsent
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.inmobi.sdk.InMobiSdk
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class MainActivity : AppCompatActivity() {

    /**
     * Set in onCreate and read in onResume, so it must not be used before onCreate has run.
     */
    lateinit var appUpdateManager: AppUpdateManager
    /**
     * Registered in onCreate because registerForActivityResult must be called before the activity
     * reaches the STARTED state.
     */
    lateinit var activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Draw behind the status bar and navigation bar
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                android.graphics.Color.TRANSPARENT,
                android.graphics.Color.TRANSPARENT
            )
        )

        // Lets the Compose content handle system bar insets itself instead of the decor view
        // padding it.
        androidx.core.view.WindowCompat.setDecorFitsSystemWindows(
            window,
            false
        )


        // Update
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            if (result.resultCode != RESULT_OK) {
                // Only logs the failure, for example a cancelled update. Nothing is retried here,
                // but the state is checked again on the next resume.
                Log.e("MainActivity", "Update flow failed! Result code: " + result.resultCode)
            }
        }

        appUpdateManager = AppUpdateManagerFactory.create(this)

        // InMobi
        val gdprconsent = JSONObject()
        // JSONObject.put can throw JSONException; it is caught so that updateGDPRConsent below
        // still runs with whatever keys were stored.
        try {
            gdprconsent.put(InMobiSdk.IM_GDPR_CONSENT_AVAILABLE, true)
            gdprconsent.put("gdpr", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        InMobiConsent.updateGDPRConsent(gdprconsent)

        lifecycleScope.launch {
        }

        setContent {
            MainScreen(this)
        }
    }

    override fun onResume() {
        super.onResume()

        // appUpdateInfo is an asynchronous task, so the listener runs later on success, not inside
        // onResume.
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                // Resume an update that is already in progress
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    // Uses the IMMEDIATE type so the resumed flow matches the update already
                    // running, and its result reaches the launcher's callback.
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        activityResultLauncher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                    )
                }
            }
    }
    companion object {
        const val DEFAULT_CODE = 0
    }
}
