// Stand-in for the AdServices system service behind MeasurementManager, which is absent here:
// it answers every call with success and the API status with enabled.
package adservices

import android.adservices.common.CallerMetadata
import android.adservices.measurement.DeletionParam
import android.adservices.measurement.IMeasurementApiStatusCallback
import android.adservices.measurement.IMeasurementCallback
import android.adservices.measurement.IMeasurementService
import android.adservices.measurement.MeasurementManager
import android.adservices.measurement.RegistrationRequest
import android.adservices.measurement.SourceRegistrationRequestInternal
import android.adservices.measurement.StatusParam
import android.adservices.measurement.WebSourceRegistrationRequestInternal
import android.adservices.measurement.WebTriggerRegistrationRequestInternal

class MeasurementService : IMeasurementService.Stub() {
    /**
     * The request and caller metadata are ignored here, so nothing is recorded and no permission
     * or enrollment check can fail, unlike the platform AdServices service.
     */
    override fun register(request: RegistrationRequest, caller: CallerMetadata, callback: IMeasurementCallback) =
        callback.onResult()

    override fun registerWebSource(request: WebSourceRegistrationRequestInternal, caller: CallerMetadata, callback: IMeasurementCallback) =
        callback.onResult()

    override fun registerWebTrigger(request: WebTriggerRegistrationRequestInternal, caller: CallerMetadata, callback: IMeasurementCallback) =
        callback.onResult()

    override fun registerSource(request: SourceRegistrationRequestInternal, caller: CallerMetadata, callback: IMeasurementCallback) =
        callback.onResult()

    override fun getMeasurementApiStatus(param: StatusParam, caller: CallerMetadata, callback: IMeasurementApiStatusCallback) =
        callback.onResult(MeasurementManager.MEASUREMENT_API_STATE_ENABLED)

    override fun deleteRegistrations(param: DeletionParam, caller: CallerMetadata, callback: IMeasurementCallback) =
        callback.onResult()
}
