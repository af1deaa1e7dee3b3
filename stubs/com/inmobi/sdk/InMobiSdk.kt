// Stand-in for InMobi's SDK, which no registry serves: only the consent key the app puts.
package com.inmobi.sdk

object InMobiSdk {
    const val IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available"
}
