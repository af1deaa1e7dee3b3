/*
 * Holds composable slot lambdas for a month calendar header: a reset caption, a layout box, a
 * reset icon and previous and next arrows. Because they are vals in an object, each lambda is
 * created once and the same instance goes to every caller. Colors and text styles are read from
 * MaterialTheme at composition time, so they follow whatever theme encloses the call site.
 */
package ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal object CalendarControls {
    internal val labelLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.caption_reset),
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.headlineMedium,
        )
    }

    /**
     * The box spans the full width with 16 dp of horizontal padding around its single child.
     */
    internal val layoutLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
        ) {
            M.g.a(null, null, null, 0.0f, null, null)
        }
    }

    /**
     * Tinted onSecondary, unlike the arrows' onSecondaryContainer, so it contrasts with a
     * secondary-colored background.
     */
    internal val resetLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = "Reset to Current Month",
            tint = MaterialTheme.colorScheme.onSecondary,
        )
    }

    /**
     * Both arrows use AutoMirrored icons, so left and right swap in right-to-left layouts; their
     * content descriptions are literal English strings, not string resources.
     */
    internal val previousLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowLeft,
            contentDescription = "Previous Month",
            tint = MaterialTheme.colorScheme.onSecondaryContainer,
            modifier = Modifier.size(24.dp),
        )
    }

    internal val nextLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
            contentDescription = "Next Month",
            tint = MaterialTheme.colorScheme.onSecondaryContainer,
            modifier = Modifier.size(24.dp),
        )
    }
}
