/*
 * Wraps four edge coordinates in a Rect and tells the platform AutofillManager that the virtual
 * view with this id was entered at those bounds.
 */
package autofill

import android.graphics.Rect
import android.view.autofill.AutofillManager

class AutofillViewEnteredFunction(
    val host: AutofillHost,
    val viewId: Int
) : (Int, Int, Int, Int) -> Unit {
    override fun invoke(left: Int, top: Int, right: Int, bottom: Int) {
        val bounds = Rect(left, top, right, bottom)
        (host.manager.manager as AutofillManager).notifyViewEntered(host.view, viewId, bounds)
    }
}
