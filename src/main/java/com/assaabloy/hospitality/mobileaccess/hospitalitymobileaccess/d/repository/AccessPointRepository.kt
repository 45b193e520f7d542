/*
 * Abstracts sending a hotel's access point statuses, returning a LockInfoResult instead of a raw
 * HTTP response.
 */
package com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.d.repository

import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.api.model.AccessPointStatus
import com.assaabloy.hospitality.mobileaccess.hospitalitymobileaccess.model.LockInfoResult

interface AccessPointRepository {
    suspend fun updateAccessPoints(hotelId: String, accessPoints: List<AccessPointStatus>) : LockInfoResult
}
