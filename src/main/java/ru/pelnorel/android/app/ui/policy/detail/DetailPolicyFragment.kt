/*
 * Displays one policy, identified by the number stored in its arguments, as a Moxy view driven by
 * DetailPolicyPresenter. The presenter pushes the number, status, image, summary rows and
 * available actions through the PolicyDetailView callbacks, and the fragment renders them. Both
 * onAttach and the presenter provider build the policy-details component from the same number, and
 * onDestroy clears that component only when the fragment is really going away. Action buttons are
 * built in code as equal-width cells spanning the screen, each forwarding its click to the
 * presenter. Download first goes through a storage permission check, whose answer returns through
 * onRequestPermissionsResult with request code 322.
 */
package ru.pelnorel.android.app.ui.policy.detail

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import dagger.Lazy
import javax.inject.Inject
import kotlinx.android.synthetic.main.f_policy_detail.*
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.di.GlideAccessor
import ru.pelnorel.android.app.presentation.policy.detail.DetailPolicyPresenter
import ru.pelnorel.android.app.presentation.policy.detail.PolicyActions
import ru.pelnorel.android.app.presentation.policy.detail.PolicyDetailView
import ru.pelnorel.android.app.system.PdfPrintAdapter
import ru.pelnorel.android.app.system.PolicyStatusView.PolicyStatus
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryAdapter
import ru.pelnorel.android.app.ui.buyflow.personaldata.SummaryModel
import ru.pelnorel.android.app.ui.buyflow.result.WritePermissionDialog
import ru.pelnorel.android.app.ui.prolong.ProlongWarningBottomSheet

class DetailPolicyFragment : BaseFragment(), PolicyDetailView {

    companion object {

        fun newInstance(policyNumber: String): DetailPolicyFragment {

            return DetailPolicyFragment().apply {
                // The "key_policy_number" key must match the one read back in providePresenter and
                // onAttach.
                arguments = Bundle().apply { putString("key_policy_number", policyNumber) }
            }
        }

    }

    @Inject
    lateinit var pdfDocumentAdapter: Lazy<PdfPrintAdapter>

    override val layoutId: Int = R.layout.f_policy_detail

    @InjectPresenter
    lateinit var presenter: DetailPolicyPresenter

    @ProvidePresenter
    fun providePresenter(): DetailPolicyPresenter {
        // A missing argument falls back to an empty number rather than failing here.
        val policyNumber = arguments?.getString("key_policy_number") ?: ""
        return AndroidInjector.getInstance()
                .createPolicyDetailsComponent(policyNumber)
                .getPresenter()
    }

    override fun onAttach(context: Context) {
        val policyNumber = arguments?.getString("key_policy_number") ?: ""
        // Injection runs before super.onAttach, so pdfDocumentAdapter is already set when the base
        // class lifecycle starts.
        AndroidInjector.getInstance()
                .createPolicyDetailsComponent(policyNumber)
                .inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backButton.setOnClickListener {
            presenter.navigateBack()
        }
    }

    override fun onDestroy() {
        // A configuration change destroys the fragment without finishing or removing it, so the
        // component survives for the recreated instance.
        if (requireActivity().isFinishing || isRemoving) {
            AndroidInjector.getInstance().clearPolicyDetailsComponent()
        }
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // 322 is the same request code that requestStoragePermission passes to requestPermissions.
        if (requestCode == 322) {
            // An empty result array, as when the request is interrupted, is treated as a denial
            // and shows the permission dialog.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.downloadPolicy()
            } else {
                WritePermissionDialog().show(parentFragmentManager, "request_permission_tag")
            }
        }
    }

    override fun showPolicyNumber(number: String) {
        number.also {
            // The number is inserted into the R.string.title_number format, not shown bare.
            this.policyNumber.text = getString(R.string.title_number, it)
        }
    }

    override fun showStatus(status: PolicyStatus) {
        policyStatus.setStatus(status)
        // Expired policies get a flat tint colour; every other status restores the gradient
        // drawable.
        if (status == PolicyStatus.EXPIRED) {
            policyGradient.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.tint_expired_policy))
        } else {
            policyGradient.setBackgroundResource(R.drawable.bg_choose_date_toolbar)
        }
    }

    override fun showTitle(imageUrl: String) {
        // The placeholder shows until the image loads, then a 300 ms cross-fade swaps it in with a
        // centre crop.
        GlideAccessor.with(this)
                .load(imageUrl)
                .centerCrop()
                .placeholder(R.drawable.bg_search_card)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .into(countryImage)
    }

    override fun showDetails(summary: List<SummaryModel>) {
        // A new adapter is created on each call, replacing the previous rows entirely.
        summaryContainer.adapter = SummaryAdapter(summary)
    }

    override fun showActions(actions: List<PolicyActions>) {
        addActionButtons(actions)
    }

    override fun showPolicyFile(pdfFileUri: Uri) {
        val printManager = requireContext().getSystemService(Context.PRINT_SERVICE) as PrintManager

        // Lazy.get creates the print adapter on first use; the uri must be set before print is
        // called so the adapter knows which file to render.
        val printAdapter = pdfDocumentAdapter.get().apply { uri = pdfFileUri }

        try {
            // The print job is named after the file's last path segment, or an empty name if the
            // uri has none.
            printManager.print(
                    pdfFileUri.lastPathSegment ?: "",
                    printAdapter,
                    PrintAttributes.Builder().build()
            )
        } catch (exception: Exception) {
            // Any failure to start printing is only logged; the user sees no error.
            exception.printStackTrace()
        }
    }

    override fun sharePolicyFile(pdfFileUri: Uri) {
        val share = Intent()
        share.type = "application/pdf"
        share.action = Intent.ACTION_SEND
        share.putExtra(Intent.EXTRA_STREAM, pdfFileUri)
        // The read grant lets the chosen receiving app open the content uri without its own
        // permission.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        requireActivity().startActivity(Intent.createChooser(share, getString(R.string.policy_info_action_share)))
    }

    override fun showErrorMessage(title: String, description: String, code: Int) {
        showError(title, description, code)
    }

    override fun showDialog(policyNumber: String, description: String?) {
        // The callback receives the same policy number, so confirming the warning opens the
        // prolong flow for this policy.
        ProlongWarningBottomSheet.newInstance(policyNumber, description) {
            presenter.openProlongFlow(policyNumber)
        }.show(childFragmentManager, "ProlongPopup")
    }

    private fun addActionButtons(actions: List<PolicyActions>) {
        val actionsCount = actions.size
        // Integer division gives each button an equal slice; with a 1080 px screen and 3 actions
        // the width is 360 and the offsets are 0, 360 and 720.
        val actionWidth = resources.displayMetrics.widthPixels / actionsCount
        actions.forEach {
            val left = actions.indexOf(it) * actionWidth

            // Because the when is used as a value, every PolicyActions constant needs a branch
            // here.
            val view = when (it) {
                PolicyActions.DOWNLOAD -> createDownloadAction(actionWidth, left)
                PolicyActions.PRINT -> createPrintAction(actionWidth, left)
                PolicyActions.PROLONG -> createProlongAction(actionWidth, left)
                PolicyActions.SHARE -> createShareAction(actionWidth, left)
            }
            policyActions.addView(view)
        }
    }

    private fun createDownloadAction(actionWidth: Int, left: Int): View {
        return createActionItem(
                actionWidth,
                left,
                R.drawable.ic_download,
                R.string.policy_info_action_download
        ).apply {
            // Download does not go straight to the presenter; it must pass the permission check
            // first.
            setOnClickListener { requestStoragePermission() }
        }
    }

    private fun createPrintAction(actionWidth: Int, left: Int): View {
        return createActionItem(
                actionWidth,
                left,
                R.drawable.ic_print,
                R.string.policy_info_action_print
        ).apply {
            setOnClickListener { presenter.openPolicy() }
        }
    }

    private fun createShareAction(actionWidth: Int, left: Int): View {
        return createActionItem(
                actionWidth,
                left,
                R.drawable.ic_share,
                R.string.policy_info_action_share
        ).apply {
            setOnClickListener { presenter.sharePolicy() }
        }
    }

    private fun createProlongAction(actionWidth: Int, left: Int): View {
        return createActionItem(
                actionWidth,
                left,
                R.drawable.ic_time,
                R.string.policy_info_action_prolong
        ).apply {
            setOnClickListener { presenter.prolongPolicy() }
        }
    }

    private fun createActionItem(actionWidth: Int, left: Int, @DrawableRes iconRes: Int, @StringRes labelRes: Int): View {
        val root = FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(actionWidth, FrameLayout.LayoutParams.MATCH_PARENT).apply {
                // The left margin is what places each cell side by side inside the parent; the
                // cells are not laid out by a linear container.
                setMargins(left, 0, 0, 0)
            }
            val typedValue = TypedValue()
            // The theme's selectableItemBackground gives each cell the standard touch feedback.
            requireContext().theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true)
            setBackgroundResource(typedValue.resourceId)
        }

        val icon = createActionIcon(iconRes)
        val label = createActionLabel(labelRes)

        val rootHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80f, resources.displayMetrics)
        val spacer = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics)
        // The heights are valid here only because createActionIcon and createActionLabel measure
        // their views before returning.
        val contentHeight = icon.measuredHeight + spacer + label.measuredHeight
        // Centres icon, gap and label vertically in an 80 dp cell. At density 2: root 160, spacer
        // 16, icon 48 and label 32 give content 96 and a margin of 32, leaving exactly 16 px
        // between icon and label.
        val margin = ((rootHeight - contentHeight) / 2).toInt()
        // apply to icon
        (icon.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, margin, 0, 0)
        // apply to label
        label.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // The existing left and right margins (4 dp from createActionLabel) are kept; only the
            // bottom is set, because the label sits at Gravity.BOTTOM.
            setMargins(leftMargin, 0, rightMargin, margin)
        }
        // apply to root
        root.addView(icon)
        root.addView(label)
        return root
    }

    private fun createActionIcon(@DrawableRes iconRes: Int): View {
        return AppCompatImageView(requireContext()).apply {
            // FrameLayout.LayoutParams extends MarginLayoutParams, which is what lets
            // createActionItem cast it to set the top margin.
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_HORIZONTAL
            }
            setImageResource(iconRes)
            scaleType = ImageView.ScaleType.CENTER
            // Unspecified specs measure the icon at its natural size, which is needed before any
            // layout pass.
            measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
        }
    }

    private fun createActionLabel(@StringRes labelRes: Int): View {
        return AppCompatTextView(requireContext()).apply {
            // The qualified this picks the fragment's resources rather than the text view's own
            // property of the same name.
            val margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, this@DetailPolicyFragment.resources.displayMetrics).toInt()
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(margin, 0, margin, 0)
                gravity = Gravity.BOTTOM
            }
            // The text appearance is applied before measuring, so the measured height reflects the
            // PolicyActionItem style.
            TextViewCompat.setTextAppearance(this, R.style.PolicyActionItem)
            setText(labelRes)
            gravity = Gravity.CENTER_HORIZONTAL
            // A single ellipsized line keeps the label's height, and so the computed margins, the
            // same for any label length.
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
        }
    }

    private fun requestStoragePermission() {
        // When the permission is already granted, the presenter downloads at once.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // After an earlier denial, the dialog is shown in place of asking the system
                // again.
                WritePermissionDialog().show(parentFragmentManager, "request_permission_tag")
            } else {
                // The answer arrives in onRequestPermissionsResult under code 322.
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 322)
            }
        } else {
            presenter.downloadPolicy()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
