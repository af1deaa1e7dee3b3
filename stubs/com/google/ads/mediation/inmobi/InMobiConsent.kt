// Stand-in for InMobi's mediation adapter, which no registry serves: it logs the consent it is
// given instead of handing it to InMobi's ad network.
package com.google.ads.mediation.inmobi

import android.util.Log
import org.json.JSONObject

object InMobiConsent {
    @JvmStatic
    fun updateGDPRConsent(consent: JSONObject) {
        Log.i("InMobiConsent", "GDPR consent: $consent")
    }
}
