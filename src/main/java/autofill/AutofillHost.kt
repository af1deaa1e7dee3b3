/*
 * Holds a view and the AutofillManager taken from its context, which is null when the system
 * provides none.
 */
package autofill

import android.view.View
import android.view.autofill.AutofillManager

class AutofillHost(val view: View) {
    val manager = Platform(view)

    class Platform(view: View) {
        val manager: AutofillManager? = view.context.getSystemService(AutofillManager::class.java)
    }
}
