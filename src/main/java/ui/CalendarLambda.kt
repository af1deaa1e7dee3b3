/*
 * Stores the arguments of the Calendar composable in an object that a Composer can invoke with an
 * integer. Each invoke calls Calendar again with the stored modifier, pager state, months and view
 * model.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package ui

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import calendar.Calendar
import calendar.CalendarViewModel

internal class CalendarLambda(
    private val modifier: Modifier,
    private val state: PagerState,
    private val months: List<CalendarMonth>,
    private val viewModel: CalendarViewModel,
    changed: Int,
): (Composer, Int) -> Unit {
    override fun invoke(
        composer: Composer,
        int: Int,
    ) {
        // The composer is passed through, with flags from updateChangedFlags on a fixed value.
        Calendar(
            modifier,
            state,
            months,
            viewModel,
            composer,
            updateChangedFlags(0b111000000001),
        )
    }
}
