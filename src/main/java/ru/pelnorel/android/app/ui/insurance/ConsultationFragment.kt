/*
 * Builds the insurance consultation screen in code, driven by ConsultationPresenter through the
 * ConsultationView callbacks. The presenter is created from the policy id and consultation list
 * that create stores in the arguments. Text, dividers and section rows are appended to
 * insuranceContainer one at a time. Each new view is laid out against the child appended just
 * before it, so the order of these calls shapes the screen. Choosing a consultation opens
 * ChooseConsultationDialog as a child fragment, and its pick returns through
 * onConsultationSelected to the presenter.
 */
package ru.pelnorel.android.app.ui.insurance

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import kotlinx.android.synthetic.main.f_insurance_event.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.entity.NamedId
import ru.pelnorel.android.app.entity.Item
import ru.pelnorel.android.app.entity.Section
import ru.pelnorel.android.app.presentation.insurance.ConsultationPresenter
import ru.pelnorel.android.app.presentation.insurance.ConsultationView
import ru.pelnorel.android.app.system.addViews
import ru.pelnorel.android.app.system.dpToPx
import ru.pelnorel.android.app.system.layoutBuilder
import ru.pelnorel.android.app.system.positioner
import ru.pelnorel.android.app.ui.base.BaseFragment

class ConsultationFragment : BaseFragment(), ConsultationView, ConsultationClickListener {

	companion object ConsultationFragmentFactory {

		fun create(policyId: String, consultations: List<NamedId>): ConsultationFragment {
			val fragment = ConsultationFragment()
			fragment.arguments = Bundle().apply {
				putParcelableArrayList(KEY_CONSULTATIONS, ArrayList(consultations))
				putString(KEY_POLICY_ID, policyId)
			}
			return fragment
		}

		private const val KEY_CONSULTATIONS = "consultations_key"
		private const val KEY_POLICY_ID = "policy_id_key"
	}

	override val layoutId = R.layout.f_insurance_event

	@InjectPresenter
	lateinit var presenter: ConsultationPresenter

	/**
	 * Moxy calls this to build the presenter, passing the policy id and the consultation list from
	 * the arguments into the injected component.
	 */
	@ProvidePresenter
	fun createPresenter(): ConsultationPresenter {
		val consultations = arguments?.getParcelableArrayList<NamedId>(KEY_CONSULTATIONS) as MutableList<NamedId>
		return AndroidInjector.getInstance()
			.createConsultationComponent(arguments?.getString(KEY_POLICY_ID) ?: "", consultations)
			.getPresenter()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		backBtn.setOnClickListener { handleBackPressed() }
	}

	/**
	 * Leaves navigation to the presenter and returns true, so the press counts as handled; the
	 * on-screen back button uses this same path.
	 */
	override fun handleBackPressed(): Boolean {
		presenter.goBack()
		return true
	}

	override fun showTitle(header: String) {
		val headerView = AppCompatTextView(requireContext()).also {
			it.setText(header)
			TextViewCompat.setTextAppearance(it, R.style.InsuranceTitle)
		}
		layoutBuilder(headerView).matchWidth().setMargins(16, 24, 16).apply()
		insuranceContainer.addView(headerView)
	}

	override fun showSubtitle(body: String) {
		val subtitle = AppCompatTextView(requireContext()).also {
			it.text = body
			TextViewCompat.setTextAppearance(it, R.style.InsuranceDescription)
			it.setLineSpacing(0F, 1.3F)
		}
		// getLastChild is read before addView, so it returns the view added just before this
		// subtitle.
		layoutBuilder(subtitle).matchWidth().setMargins(16, 12, 16).addViewHeight(getLastChild())
			.apply()
		insuranceContainer.addView(subtitle)
	}

	override fun showInsuranceOptions(blocks: List<Section>) {

		addFullDivider()

		// Each block is drawn and then followed by an inset divider unless it equals the last
		// block. For three blocks this gives block, divider, block, divider, block. With an empty
		// list only the full divider is added, and last() is never called.
		blocks.asSequence()
			.onEach { addBlock(it) }
			.forEach {
				// do not add divider after last block
				if (blocks.last() != it) {
					addInsetDivider()
				}
			}
	}

	override fun setLoading(isRunning: Boolean) {
		showProgressDialog(isRunning)
	}

	/**
	 * Adds a bar of height 56 to the outer container, not insuranceContainer, pinned to the
	 * bottom; tapping it asks the presenter to start a consultation.
	 */
	override fun showEmptyState() {
		val messageText =
			AppCompatTextView(requireContext()).also {
				it.text = getString(R.string.doctor_consultation_start_consultation)
				it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
				TextViewCompat.setTextAppearance(it, R.style.Login_Button)
				it.gravity = Gravity.CENTER
				it.setOnClickListener { presenter.startConsultation() }
			}

		positioner(messageText)
			.matchParentWidth()
			.setHeight(56)
			.alignBottom()
			.apply()

		container.addView(messageText)
	}

	override fun showErrorDialog(title: String, description: String, iconId: Int) {
		showError(title, description, iconId)
	}

	override fun showConsultationList(consultations: List<NamedId>) {
		// childFragmentManager makes this fragment the dialog's parentFragment, which the dialog's
		// onAttach requires to be a ConsultationClickListener.
		ChooseConsultationDialog.create(consultations)
			.show(childFragmentManager, "choose_consultation_dialog")
	}

	override fun onConsultationSelected(consultationId: Int) {
		presenter.selectConsultation(consultationId)
	}

	/**
	 * Full-width line of height 1; addInsetDivider differs only by a left margin of 16.
	 */
	private fun addFullDivider() {
		val divider = View(requireContext()).also {
			it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.choose_countries_divider_color))
		}
		layoutBuilder(divider).matchWidth().setHeight(1).setMargins(top = 23, bottom = 8).addViewHeight(getLastChild())
			.apply()
		insuranceContainer.addView(divider)
	}

	private fun addInsetDivider() {
		val divider = View(requireContext()).also {
			it.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.choose_countries_divider_color))
		}
		layoutBuilder(divider).matchWidth().setHeight(1).setMargins(16, 23, bottom = 8).addViewHeight(getLastChild())
			.apply()
		insuranceContainer.addView(divider)
	}

	private fun addBlock(section: Section) {
		// A missing header becomes an empty title, and a missing item list leaves the title alone.
		addBlockTitle(section.header ?: "")
		section.items?.asSequence()?.forEach { addBlockItem(it) }
	}

	private fun addBlockTitle(text: String) {
		val title = AppCompatTextView(requireContext()).also {
			it.setText(text)
			TextViewCompat.setTextAppearance(it, R.style.PromoDialogTitle)
		}
		layoutBuilder(title).setMargins(16, 16, 16, 8).addViewHeight(getLastChild()).apply()
		insuranceContainer.addView(title)
	}

	private fun addBlockItem(item: Item) {
		val status = AppCompatImageView(requireContext()).also {
			// The status square gets a colour only when positive is set; when it is null the
			// square stays blank but still takes its place.
			item.positive?.let { positive -> it.background = createStatusDrawable(positive) }
		}
		layoutBuilder(status).setWidth(8).setHeight(8).setMargins(16, 16)
			.addViewHeight(getLastChild()).apply()

		val description = AppCompatTextView(requireContext()).also {
			it.text = item.text
			it.setLineSpacing(0F, 1.3F)
			TextViewCompat.setTextAppearance(it, R.style.InsuranceDescription)
		}
		layoutBuilder(description).matchWidth().setMargins(48, 8, 40, 16)
			.addViewHeight(getLastChild()).apply()

		// Both layouts were set before either view was added, so the description is laid out
		// against the square's predecessor, not against the square.
		insuranceContainer.addViews(status, description)
	}

	/**
	 * Rounded fill using insurance_item_positive for true and error_red for false, with a 2 dp
	 * corner radius converted to pixels.
	 */
	private fun createStatusDrawable(isPositive: Boolean): Drawable {
		val positiveDrawable = GradientDrawable()
		positiveDrawable.cornerRadius = requireContext().dpToPx(2f)
		positiveDrawable.setColor(
			ContextCompat.getColor(
				requireContext(),
				if (isPositive) R.color.insurance_item_positive else R.color.error_red
			)
		)
		return positiveDrawable
	}

	/**
	 * Returns the newest child; on an empty container the index is -1, and getChildAt gives null.
	 */
	private fun getLastChild() =
		insuranceContainer.getChildAt(insuranceContainer.childCount - 1)
}
