package review

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import com.belsavel.R

/**
 * The app's own review prompt: a snackbar asking for a rating, shown once; its action opens this
 * app's store page.
 */
class ReviewController(private val context: Context) {
    val snackbarHostState = SnackbarHostState()
    private var shown = false

    suspend fun prompt() {
        if (shown) return
        shown = true
        val result = snackbarHostState.showSnackbar(
            context.getString(R.string.review_message),
            context.getString(R.string.review_action),
            duration = SnackbarDuration.Long,
        )
        if (result == SnackbarResult.ActionPerformed) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
        }
    }
}
