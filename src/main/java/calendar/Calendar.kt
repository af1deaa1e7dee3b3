/*
 * Shows the months in a horizontal pager, each page a zoomable grid of days. Calendar drives the
 * composer by hand: it opens a restart group, runs the pager lambda under that group, then ends
 * the group and registers a CalendarLambda that recomposes with the same arguments. Each page
 * remembers its own ZoomState while it stays composed, so zooming one month does not zoom its
 * neighbours.
 */
package calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.belsavel.ui.component.zoomable.zoomable
import java.time.LocalDate
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale
import ui.CalendarLambda
import ui.CalendarMonth
import zoom.ZoomState

/**
 * Written as compiled composable code: a restart group whose scope recomposes through
 * [CalendarLambda].
 */
fun Calendar(
    modifier: Modifier,
    state: PagerState,
    months: List<CalendarMonth>,
    viewModel: CalendarViewModel,
    composer: Composer,
    changed: Int,
) {
    // The group key must stay the same from one composition to the next so the composer matches
    // this group to its slots.
    val group = composer.startRestartGroup(0x43616c)
    // The content is built as a composable lambda and called by hand below, so that it runs inside
    // the restart group opened above.
    val pager: @Composable () -> Unit = {
        HorizontalPager(state, modifier) { page ->
            val zoomState = remember { ZoomState() }
            // remember sits inside the page content, so each page gets its own ZoomState and zoom
            // and pan never carry across pages.
            MonthGrid(months[page], viewModel.today, Modifier.clipToBounds().zoomable(zoomState))
        }
    }
    // The cast lets the pager lambda be called with this group's composer and no changed bits set.
    @Suppress("UNCHECKED_CAST")
    (pager as (Composer, Int) -> Unit)(group, 0)
    // endRestartGroup returns null when there is no scope to keep, and the safe call then skips
    // registering the recompose lambda.
    group.endRestartGroup()?.updateScope(CalendarLambda(modifier, state, months, viewModel, changed))
}

/**
 * Weekday columns from the locale's first day of the week, blanks before day 1, today marked.
 */
@Composable
private fun MonthGrid(month: CalendarMonth, today: LocalDate, modifier: Modifier) {
    val locale = Locale.getDefault()
    val firstDay = WeekFields.of(locale).firstDayOfWeek
    // The number of empty cells before day 1. A month that starts on a Wednesday (value 3) needs
    // (3 - 7 + 7) % 7 = 3 blanks under a Sunday-first locale and (3 - 1 + 7) % 7 = 2 under a
    // Monday-first one.
    val blanks = (month.atDay(1).dayOfWeek.value - firstDay.value + 7) % 7
    // Null entries stand for blank cells and are followed by the day numbers 1 through the month's
    // length.
    val cells = List(blanks) { null } + (1..month.lengthOfMonth())
    Column(modifier.padding(8.dp)) {
        Row {
            repeat(7) {
                // DayOfWeek.plus wraps around the week, so starting from Sunday the headers
                // continue Monday through Saturday.
                val name = firstDay.plus(it.toLong()).getDisplayName(TextStyle.SHORT, locale)
                Text(name, Modifier.weight(1f), textAlign = TextAlign.Center)
            }
        }
        // The last chunk can hold fewer than seven days; getOrNull below fills the rest of that
        // row with empty boxes.
        cells.chunked(7).forEach { week ->
            Row {
                repeat(7) { column ->
                    val day = week.getOrNull(column)
                    // Comparing whole dates means a month that only shares today's day number is
                    // not marked.
                    val isToday = day != null && month.atDay(day) == today
                    val mark = if (isToday) Modifier.background(MaterialTheme.colorScheme.primary, CircleShape) else Modifier
                    // semantics(true) merges the cell and its text into one node carrying the
                    // selected flag, which lets a test match a day by its text and selection
                    // together.
                    Box(
                        Modifier.weight(1f).aspectRatio(1f).then(mark).semantics(true) { selected = isToday },
                        Alignment.Center,
                    ) {
                        if (day != null) {
                            // Color.Unspecified makes Text use its default colour, and unmarked
                            // days keep the normal style.
                            Text("$day", color = if (isToday) MaterialTheme.colorScheme.onPrimary else Color.Unspecified)
                        }
                    }
                }
            }
        }
    }
}
