/*
 * Months are plain java.time YearMonth values under another name.
 */
package ui

import java.time.YearMonth

typealias CalendarMonth = YearMonth
