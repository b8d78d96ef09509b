/*
 * Provides the online-call id by returning the Single from IdentityRepository.fetchIdentity() as
 * is.
 */
package ru.pelnorel.android.app.domain.onlinecall

import io.reactivex.Single
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.IdentityRepository

class OnlineCallInteractor @Inject constructor(
    private val onlineCallRepository: IdentityRepository
) {

    fun fetchOnlineCallId(): Single<String> {
        return onlineCallRepository.fetchIdentity()
    }

}
