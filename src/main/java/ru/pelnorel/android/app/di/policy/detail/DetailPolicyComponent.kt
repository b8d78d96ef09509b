/*
 * Dagger subcomponent for a single policy's details: its builder binds an optional policy id, then
 * it injects DetailPolicyFragment and supplies DetailPolicyPresenter.
 */
package ru.pelnorel.android.app.di.policy.detail

import dagger.BindsInstance
import dagger.Subcomponent
import ru.pelnorel.android.app.presentation.policy.detail.DetailPolicyPresenter
import ru.pelnorel.android.app.ui.policy.detail.DetailPolicyFragment

@Subcomponent(modules = [DetailPolicyModule::class])
interface DetailPolicyComponent {
    fun inject(detailPolicyFragment: DetailPolicyFragment)

    @Subcomponent.Builder
    interface Builder {
        // Nullable, so the component still builds without a policy id.
        @BindsInstance
        fun bindArgument(policyId: String?): Builder
        fun build(): DetailPolicyComponent
    }
    fun getPresenter(): DetailPolicyPresenter
}
