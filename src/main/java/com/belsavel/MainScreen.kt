/*
 * Lays out the main screen: a header row with previous and next buttons, the month title and a
 * return-to-today control, and the month pager below it. The ViewModel comes from the activity's
 * store, and the pager opens on its middle index, which is today's month. A launched effect
 * watches the settled page and runs an InAppReviewRequest for the first value it sees and for each
 * change after that. The request shares the ReviewController whose snackbar host the Scaffold
 * shows.
 */
package com.belsavel

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import calendar.Calendar
import calendar.CalendarViewModel
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch
import review.ReviewController
import ui.CalendarControls
import ui.InAppReviewRequest
import ui.PageScrollAction

/**
 * The month header and its controls over the month pager; each settled page asks for a review.
 */
@Composable
fun MainScreen(activity: ComponentActivity) {
    // Fetching from the activity's ViewModelProvider keeps the month list across recompositions
    // and configuration changes; remember avoids repeating the lookup.
    val viewModel = remember { ViewModelProvider(activity)[CalendarViewModel::class.java] }
    // The months run from -1200 to +1200 months around today, giving 2401 pages, so index 1200 is
    // the current month.
    val state = rememberPagerState(viewModel.currentMonthIndex) { viewModel.months.size }
    val scope = rememberCoroutineScope()
    val prompter = remember { ReviewController(activity) }
    val counter = remember { mutableIntStateOf(0) }
    // Keyed on the pager state, the effect starts once and collects for as long as the screen
    // stays composed.
    LaunchedEffect(state) {
        @Suppress("DEPRECATION")
        val installer = activity.packageManager.getInstallerPackageName(activity.packageName)
        // The first argument is true only when the Play Store package installed this app.
        val review = InAppReviewRequest(installer == "com.android.vending", viewModel, activity, prompter, counter)
        // snapshotFlow emits the settled page when collection starts and again after each change,
        // and collect calls review once per emission.
        snapshotFlow { state.settledPage }.collect { review() }
    }
    MaterialTheme {
        Scaffold(snackbarHost = { SnackbarHost(prompter.snackbarHostState) }) { padding ->
            Column(Modifier.padding(padding)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(PageScrollAction(0, state, scope), content = CalendarControls.previousLambda)
                    // currentPage switches to the next page partway through a swipe, so the title
                    // changes before the page settles.
                    Text(
                        viewModel.months[state.currentPage].format(DateTimeFormatter.ofPattern("MMMM yyyy")),
                        Modifier.weight(1f),
                        style = MaterialTheme.typography.titleMedium,
                        textAlign = TextAlign.Center,
                    )
                    IconButton(PageScrollAction(1, state, scope), content = CalendarControls.nextLambda)
                    // onClick cannot suspend, so the animated scroll back to today's index is
                    // launched in the remembered scope.
                    Row(
                        Modifier.clickable { scope.launch { state.animateScrollToPage(viewModel.currentMonthIndex) } },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Box(Modifier.background(MaterialTheme.colorScheme.secondary, CircleShape).padding(4.dp)) {
                            CalendarControls.resetLambda()
                        }
                        CalendarControls.labelLambda()
                    }
                }
                CalendarControls.layoutLambda()
                // Calendar takes the composer itself, so the current composer is passed with a
                // changed value of 0. weight(1f) gives the pager all the height the header leaves.
                Calendar(Modifier.weight(1f), state, viewModel.months, viewModel, currentComposer, 0)
            }
        }
    }
}
