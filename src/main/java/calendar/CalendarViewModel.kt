package calendar

import androidx.lifecycle.ViewModel
import java.time.LocalDate
import java.time.YearMonth
import ui.CalendarMonth

/**
 * The pager shows a hundred years either side of today's month.
 */
class CalendarViewModel : ViewModel() {
    val today: LocalDate = LocalDate.now()
    val currentMonthIndex = 1200
    val months: List<CalendarMonth> = (-currentMonthIndex..currentMonthIndex).map { YearMonth.from(today).plusMonths(it.toLong()) }
}
