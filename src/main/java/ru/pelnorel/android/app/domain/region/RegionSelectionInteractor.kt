package ru.pelnorel.android.app.domain.region

import io.reactivex.Completable
import javax.inject.Inject
import ru.pelnorel.android.app.data.repository.AuthRepository
import ru.pelnorel.android.app.data.repository.Region
import ru.pelnorel.android.app.data.repository.RegionRepository
import ru.pelnorel.android.app.data.repository.UserRepository
import ru.pelnorel.android.app.domain.SupportChatInteractor

class RegionSelectionInteractor @Inject constructor(
    private val regionRepository: RegionRepository,
    private val authRepository: AuthRepository,
    private val userRepository: UserRepository,
    private val credentialInteractor: SupportChatInteractor
) {

    fun getRegions(): List<Region> = regionRepository.getRegions()
    fun getCurrentRegion() = userRepository.getRegion()

    /**
     * Signed-in users also pass the region to regionRepository, while guests only set it locally.
     * In both cases credentialInteractor.getIntercomState() is called immediately, while this
     * Completable is being built.
     */
    fun selectRegion(region: Region): Completable {
        val saveRegion = if (authRepository.hasToken()) {
            regionRepository.saveRegion(region).doOnComplete {
                userRepository.setRegion(region)
            }
        } else {
            Completable.fromAction { userRepository.setRegion(region) }
        }
        return saveRegion.andThen(credentialInteractor.getIntercomState())
    }
}
