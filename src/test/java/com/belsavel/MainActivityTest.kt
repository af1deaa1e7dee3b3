/*
 * Robolectric UI tests that drive MainActivity through its Compose tree. They find nodes by text
 * and content description, simulate touches, and read bounds in root coordinates to see zoom and
 * pan. Month titles use the same pattern and default locale as the screen, so a change of locale
 * affects both alike.
 */
package com.belsavel

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val month = YearMonth.now()
    private fun title(month: YearMonth) = rule.onNodeWithText(month.format(DateTimeFormatter.ofPattern("MMMM yyyy")))
    private fun day(number: Int) = rule.onNodeWithText("$number")
    /**
     * Bounds in root include the layer's scale, so the width of a day cell grows with zoom.
     */
    private fun width(number: Int) = day(number).getBoundsInRoot().let { (it.right - it.left).value }

    @Test fun startsOnTodaysMonthWithTodayMarked() {
        title(month).assertIsDisplayed()
        // This matches the merged day cell, whose semantics carry both its number and the selected
        // flag.
        rule.onNode(hasText("${java.time.LocalDate.now().dayOfMonth}") and isSelected()).assertIsDisplayed()
        day(month.lengthOfMonth()).assertIsDisplayed()
        // single() requires exactly one log line under this tag. The consent JSON must hold both
        // the consent-available flag and the gdpr value.
        val consent = ShadowLog.getLogsForTag("InMobiConsent").single().msg
        assertTrue(consent, "\"gdpr_consent_available\":true" in consent && "\"gdpr\":\"1\"" in consent)
    }

    @Test fun arrowsMoveOneMonthAndResetReturns() {
        rule.onNodeWithContentDescription("Next Month").performClick()
        title(month.plusMonths(1)).assertIsDisplayed()
        rule.onNodeWithContentDescription("Previous Month").performClick()
        // Two steps back from next month lands on the previous month.
        rule.onNodeWithContentDescription("Previous Month").performClick()
        title(month.minusMonths(1)).assertIsDisplayed()
        rule.onNodeWithText("Today").performClick()
        title(month).assertIsDisplayed()
    }

    @Test fun pinchZoomsAndDoubleTapToggles() {
        val plain = width(15)
        // The fingers start 20 px apart and end 120 px apart, a zoom of 6, which ZoomState's
        // default maxScale of 5 limits to 5.
        day(15).performTouchInput { pinch(center - Offset(10f, 0f), center - Offset(60f, 0f), center + Offset(10f, 0f), center + Offset(60f, 0f)) }
        assertTrue(width(15) > plain * 2)
        // At a scale above 1, a double tap animates back to 1; waitForIdle lets the animation
        // finish before the width is read.
        day(15).performTouchInput { doubleClick() }
        rule.waitForIdle()
        assertEquals(plain, width(15), 0.5f)
        // At scale 1, a double tap zooms to maxScale / 2 = 2.5, so the width is more than doubled
        // again.
        day(15).performTouchInput { doubleClick() }
        rule.waitForIdle()
        assertTrue(width(15) > plain * 2)
    }

    @Test fun dragPansZoomedContentOnlyPastTheTouchSlop() {
        day(15).performTouchInput { doubleClick() }
        rule.waitForIdle()
        val zoomed = day(15).getBoundsInRoot()
        // Two 2 px moves stay within the touch slop, so the bounds must not change.
        day(15).performTouchInput { down(center); moveBy(Offset(-2f, 0f)); moveBy(Offset(-2f, 0f)); up() }
        assertEquals(zoomed, day(15).getBoundsInRoot())
        // Otherwise the tap handler, still waiting after the last press, would take the next press
        // as a second tap.
        rule.mainClock.advanceTimeBy(1000) // no longer a double tap
        // Three 50 px moves go past the slop and pan the zoomed content left; the unchanged title
        // shows the pager did not also turn.
        day(15).performTouchInput { down(center); repeat(3) { moveBy(Offset(-50f, 0f)) }; up() }
        assertTrue(day(15).getBoundsInRoot().right < zoomed.right)
        title(month).assertIsDisplayed()
    }

    @Test fun dragAtScaleOneTurnsTheMonth() {
        // At scale 1 the content cannot move, so the drag goes to the pager and turns to the next
        // month.
        day(15).performTouchInput { swipeLeft(endX = left - 150f) }
        title(month.plusMonths(1)).assertIsDisplayed()
    }

    @Test fun reviewPromptOpensTheStorePageOnce() {
        // The snackbar action must open this package's store page. After a page change the prompt
        // must not return, because ReviewController shows it only once.
        rule.onNodeWithText("Rate").performClick()
        val intent = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("market://details?id=com.belsavel", intent.dataString)
        rule.onNodeWithContentDescription("Next Month").performClick()
        rule.onNodeWithText("Rate").assertDoesNotExist()
    }
}
