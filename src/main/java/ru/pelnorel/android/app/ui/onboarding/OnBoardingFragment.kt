/*
 * Builds the onboarding screen in code inside container and drives its illustration from
 * horizontal list scrolling. onViewCreated reads the policy flag from the presenter and measures
 * the screen width. setupViews then adds every view, and setupAnimations registers an animation
 * per view with animationController. The list's scroll listener turns the scroll offset into a
 * progress fraction and pushes it, with the scroll direction, into that dispatcher. onDestroyView
 * swaps in a fresh dispatcher so each new view gets its own set of listeners.
 */
package ru.pelnorel.android.app.ui.onboarding

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat.getColor
import androidx.core.content.ContextCompat.getDrawable
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import kotlinx.android.synthetic.main.f_onboarding.container
import moxy.MvpView
import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter
import ru.pelnorel.android.app.R
import ru.pelnorel.android.app.di.AndroidInjector
import ru.pelnorel.android.app.presentation.onboarding.OnBoardingPresenter
import ru.pelnorel.android.app.system.dpToPx
import ru.pelnorel.android.app.system.positioner
import ru.pelnorel.android.app.ui.base.BaseFragment
import ru.pelnorel.android.app.ui.onboarding.animation.ButtonIconAnimation
import ru.pelnorel.android.app.ui.onboarding.animation.ButtonMorphAnimation
import ru.pelnorel.android.app.ui.onboarding.animation.ForwardBackwardAlphaAnimation
import ru.pelnorel.android.app.ui.onboarding.animation.PairedViewTranslationAnimation
import ru.pelnorel.android.app.ui.onboarding.animation.PolicyCardAnimation
import ru.pelnorel.android.app.ui.onboarding.animation.PolicyViewsAnimation
import ru.pelnorel.android.app.ui.onboarding.animation.ViewTranslationYAnimation
import ru.pelnorel.android.app.ui.onboarding.animation.ViewTranslationYInlineAnimation
import ru.pelnorel.android.app.ui.onboarding.interpolators.Blink
import ru.pelnorel.android.app.ui.onboarding.interpolators.DecelerateKeyframeInterpolator
import ru.pelnorel.android.app.ui.onboarding.interpolators.EaseOutInterpolator
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeInAt40
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeInAt40Alt
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeInAt50
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeInAt75
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeInAt90
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeInBetween50And90
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeInFrom30At90
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeInInterpolator
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeOut
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeOutAt40
import ru.pelnorel.android.app.ui.onboarding.interpolators.FadeOutMid
import ru.pelnorel.android.app.ui.onboarding.interpolators.LateFadeInterpolator
import ru.pelnorel.android.app.ui.onboarding.interpolators.LinearRampInterpolator
import ru.pelnorel.android.app.ui.onboarding.interpolators.PulseWithTail
import ru.pelnorel.android.app.ui.onboarding.interpolators.ToggleKeyframeInterpolator

/**
 * Фрагмент онбординга. Показывает первичное приветствие пользователю.
 */

class OnBoardingFragment : BaseFragment(), MvpView, OnBoardingView {

  /** IoC-персентер (moxy) */
  @InjectPresenter
  lateinit var presenter: OnBoardingPresenter

  override val layoutId: Int = R.layout.f_onboarding

  /**
   * флаг, передаваемый в анимацию кнопки «Старт»
   */
  private var policyVisible: Boolean = true

  /**
   * Called from onViewCreated before setupAnimations, so the value set there is the one the go
   * button animation receives.
   */
  fun setPolicyVisible(visible: Boolean) {
    policyVisible = visible
  }

  /**
   * setupAnimations reads this once, so changing the flag after the view is built leaves the
   * registered go button animation unchanged.
   */
  override fun hasConsultation(): Boolean = policyVisible

  override lateinit var dotOne: View
  override lateinit var dotTwo: View
  /**
   * Необязательная точка; может быть null
   */
  override var optionalDot: View? = null

  /**
   * Enables AppCompat's static switch for loading vector drawable resources before onViewCreated
   * creates the image views that use drawable resources.
   */
  override fun onAttach(context: Context) {
    super.onAttach(context)
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
  }

  override lateinit var listView: RecyclerView

  /**
   * Moxy reaches this through the generated binder's providePresenter; each call asks the injector
   * singleton for a new onboarding component and takes its presenter.
   */
  @ProvidePresenter
  fun createPresenter(): OnBoardingPresenter =
      AndroidInjector.getInstance()
          .createOnBoardingComponent()
          .getPresenter()


  /**
   * Ширина экрана в пикселях
   */
  private var screenWidth: Int = 0

  /**
   * смещение по Y облачков чата и иконки документа. Высчитывается в [onViewCreated]
   */
  private var chatOffset: Float = 0.0f

  /**
   * Длина горизонтальной прокрутки списка (две ширины экрана)
   */
  private var scrollRange: Float = 0.0F

  /**
   * A single dispatcher per view. The scroll listener pushes progress into it, and every animation
   * registered in setupAnimations receives that progress.
   */
  private var animationController = ProgressDispatcher()


  private lateinit var phone: AppCompatImageView

  private lateinit var phoneBackground: View

  private lateinit var buttonBackground: View

  private lateinit var buttonIcon: AppCompatImageView

  private lateinit var docIcon: AppCompatImageView

  private lateinit var firstChatCloud: View

  private lateinit var secondChatCloud: View

  private lateinit var thirdChatCloud: View

  private lateinit var fourthChatCloud: View

  override lateinit var policyLayout: ConstraintLayout

  override lateinit var logoView: AppCompatImageView

  override lateinit var strokesView: AppCompatImageView

  override lateinit var dimOverlay: View

  override lateinit var signView: AppCompatImageView

  private lateinit var background: View

  private lateinit var goButton: AppCompatTextView

  /**
   * Sizes are derived before any view is created because every create method reads screenWidth or
   * chatOffset; with widthPixels 1080, scrollRange is 2160 and chatOffset is 1080 * 16 / 360 = 48.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    setPolicyVisible(presenter.isOnboardingCompleted())

    screenWidth = requireContext().resources.displayMetrics.widthPixels
    scrollRange = screenWidth * 2.0F
    chatOffset = screenWidth * 16.0f / 360
    setupViews()
    setupAnimations()
  }

  /**
   * The call order is the order children are added to container, so background goes in first and
   * the skip and go buttons last; setupAnimations depends on every lateinit view this assigns.
   */
  private fun setupViews() {
    createBackground()

    addDots(container)

    createPhoneBackground()
    createButton()
    createPhone()

    buildScreen(container)

    createChatClouds()

    addList(container)

    createSkipButton()
    createGoButton()
    setupRecyclerView()
  }

  private fun createBackground(){
    background = View(requireContext())
    background.setBackgroundColor(getColor(requireContext(), R.color.colorPrimary))
    // Pixel width divided by density gives the width in dp units, e.g. 1080 px at density 3 gives
    // 360, which is what setWidth receives.
    positioner(background)
        .setWidth((resources.displayMetrics.widthPixels / resources.displayMetrics.density).toInt())
        .apply()

    container.addView(background)
  }

  private fun setupRecyclerView() {
    // Подключаем к списку помощник из androidx.recyclerview
    PagerSnapHelper().attachToRecyclerView(listView)
    listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dX: Int, dY: Int) {
        // The offset is the absolute distance from the list start rather than the per-event dX, so
        // progress is absolute: with screenWidth 1080, an offset of 1080 gives 0.5 and 2160 gives
        // 1.0.
        val totalScrolled = recyclerView.computeHorizontalScrollOffset()
        val progress = totalScrolled / scrollRange
        // A zero dX counts as backward.
        val forward = dX > 0
        animationController.dispatchProgress(progress, forward)
      }
    })
  }



  /**
   * The sizes are fractions of a 360-unit-wide design: multiplying before the integer division
   * keeps precision. At width 1080 the phone is 768 wide, 768 * 274 / 256 = 822 tall and 261 from
   * the top. It starts transparent and shifted down by 0.15 of the width, which is 162 px.
   */
  private fun createPhone() {
    phone = AppCompatImageView(requireContext()).apply {
      setImageResource(R.drawable.ic_img_onboarding_device)
      scaleType = ImageView.ScaleType.FIT_CENTER
      alpha = 0.0f
      translationY = screenWidth * 0.15f
      translationX = requireContext().dpToPx(1.5f)
      val width = screenWidth * 256 / 360
      layoutParams = CoordinatorLayout.LayoutParams(width, width * 274 / 256)
          .apply {
            gravity = Gravity.CENTER_HORIZONTAL
            setMargins(0, screenWidth * 87 / 360, 0, 0)
          }
    }

    container.addView(phone)
  }

  /**
   * Same 360-unit scaling as the phone, with a 234:226 aspect; at width 1080 this is 708 by 683
   * with a top margin of 411. It is added before the phone, so the phone is the later child.
   */
  private fun createPhoneBackground() {
    phoneBackground = View(requireContext())
    phoneBackground.setBackgroundColor(getColor(requireContext(), R.color.on_boarding_phone_background))

    phoneBackground.translationY = screenWidth * 0.15f
    phoneBackground.translationX = requireContext().dpToPx(1.0f)
    val width = screenWidth * 236 / 360
    phoneBackground.layoutParams = CoordinatorLayout.LayoutParams(width, width * 226 / 234).apply {
      gravity = Gravity.CENTER_HORIZONTAL
      setMargins(0, screenWidth * 137 / 360, 0, 0)
    }

    container.addView(phoneBackground)
  }

  private fun createButton() {
    createButtonBackground()
    createButtonIcon()
  }

  /**
   * At width 1080 the button is 144 px square; a corner radius of half the size makes the
   * rectangle a circle.
   */
  private fun createButtonBackground() {
    val size = screenWidth * 48 / 360
    val backgroundDrawable = GradientDrawable().apply {
      shape = GradientDrawable.RECTANGLE
      setColor(getColor(requireContext(), android.R.color.white))
      cornerRadius = size * 0.5f
    }

    buttonBackground = View(requireContext()).apply {
      id = R.id.on_boarding_button_background
      background = backgroundDrawable
      // y is set before layout, when the view's top is still 0, so the whole value lands in
      // translationY: 888 px at width 1080.
      y = resources.displayMetrics.widthPixels * 296 / 360.0f
      alpha = 0.0f
      // Starts fully hidden by zero alpha and zero scale until its animation changes them.
      scaleX = 0.0f
      scaleY = 0.0f
      layoutParams = CoordinatorLayout.LayoutParams(size, size).apply {
        gravity = Gravity.CENTER_HORIZONTAL
      }
      // Measured right away with at-most specs of its own size, so it has a measured size before
      // the first layout pass.
      measure(
          View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST),
          View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.AT_MOST)
      )
    }

    container.addView(buttonBackground)
  }

  private fun createButtonIcon() {
    buttonIcon = AppCompatImageView(requireContext()).apply {
      id = R.id.on_boarding_button_icon
      setImageResource(R.drawable.ic_chat_24dp)
      // Like the background, this becomes translationY before layout. 309 to 333 in 360ths lies
      // inside the button's 296 to 344 span.
      y = resources.displayMetrics.widthPixels * 309 / 360.0f
      alpha = 0.0f
      val iconSize = screenWidth * 24 / 360
      layoutParams = CoordinatorLayout.LayoutParams(
          iconSize,
          iconSize
      ).apply {
        gravity = Gravity.CENTER_HORIZONTAL
      }
    }

    container.addView(buttonIcon)
  }

  /**
   * Adds the doc icon and then the four clouds; each starts transparent and lowered by chatOffset,
   * and each gets its own ViewTranslationYAnimation in setupAnimations.
   */
  private fun createChatClouds() {
    createDocIcon()
    createFirstChatCloud()
    createSecondChatCloud()
    createThirdChatCloud()
    createFourthChatCloud()
  }

  private fun createDocIcon() {
    docIcon = AppCompatImageView(requireContext()).apply {
      setImageResource(R.drawable.ic_img_onboarding_doc)
      // At width 1080 the icon is 120 px square with a top margin of 441.
      val iconSize = screenWidth * 40 / 360
      layoutParams = CoordinatorLayout.LayoutParams(iconSize, iconSize).apply {
        gravity = Gravity.CENTER_HORIZONTAL
        setMargins(0, screenWidth * 147 / 360, 0, 0)
      }
      translationY = chatOffset
      alpha = 0.0f
    }

    container.addView(docIcon)
  }

  private fun createFirstChatCloud() {
    // Height keeps the 81:24 design ratio; at width 1080 the width is 243 and the height 243 * 24
    // / 81 = 72, with the cloud 222 px from the left and 660 px from the top.
    val width = screenWidth * 81 / 360
    val height = width * 24 / 81
    val params = CoordinatorLayout.LayoutParams(width, height).apply {
      setMargins(screenWidth * 74 / 360, screenWidth * 220 / 360, 0, 0)
    }

    firstChatCloud = View(requireContext()).apply {
      background = getDrawable(requireContext(), R.drawable.ic_img_onboarding_bubble_4)
      layoutParams = params
      translationY = chatOffset
      alpha = 0.0f
    }

    container.addView(firstChatCloud)
  }

  private fun createSecondChatCloud() {
    // Unlike the other clouds, this one is offset 178/360 from the left instead of 74/360.
    val width = screenWidth * 106 / 360
    val height = width * 24 / 106
    val params = CoordinatorLayout.LayoutParams(width, height).apply {
      setMargins(screenWidth * 178 / 360, screenWidth * 260 / 360, 0, 0)
    }

    secondChatCloud = View(requireContext()).apply {
      background = getDrawable(requireContext(), R.drawable.ic_img_onboarding_bubble_3)
      layoutParams = params
      translationY = chatOffset
      alpha = 0.0f
    }

    container.addView(secondChatCloud)
  }

  private fun createThirdChatCloud() {
    val width = screenWidth * 127 / 360
    val height = width * 24 / 127
    val params = CoordinatorLayout.LayoutParams(width, height).apply {
      setMargins(screenWidth * 74 / 360, screenWidth * 300 / 360, 0, 0)
    }

    thirdChatCloud = View(requireContext()).apply {
      background = getDrawable(requireContext(), R.drawable.ic_img_onboarding_bubble_2)
      layoutParams = params
      translationY = chatOffset
      alpha = 0.0f
    }

    container.addView(thirdChatCloud)
  }

  private fun createFourthChatCloud() {
    val width = screenWidth * 87 / 360
    val height = width * 24 / 87
    val params = CoordinatorLayout.LayoutParams(width, height).apply {
      setMargins(screenWidth * 74 / 360, screenWidth * 328 / 360, 0, 0)
    }

    fourthChatCloud = View(requireContext()).apply {
      background = getDrawable(requireContext(), R.drawable.ic_img_onboarding_bubble_1)
      layoutParams = params
      translationY = chatOffset
      alpha = 0.0f
    }

    container.addView(fourthChatCloud)
  }

  /**
   * Sits top right below the status bar margin, with a chevron after the text; its click does the
   * same presenter call as the go button.
   */
  private fun createSkipButton() {
    val skipButton = AppCompatTextView(requireContext())

    skipButton.run {
      text = getString(R.string.skip)
      setCompoundDrawablesRelativeWithIntrinsicBounds(
          0,
          0,
          R.drawable.ic_chevron_right_light_gray_24dp,
          0
      )
      gravity = Gravity.CENTER_VERTICAL
      // End padding keeps the chevron 16dp from the screen edge.
      setPadding(0, 0, requireContext().dpToPx(16f).toInt(), 0)
      TextViewCompat.setTextAppearance(this, R.style.OnBoardingSkipButton)

      val height = requireContext().dpToPx(56f)
      layoutParams = CoordinatorLayout.LayoutParams(
          CoordinatorLayout.LayoutParams.WRAP_CONTENT,
          height.toInt()
      ).apply {
        setMargins(0, requireContext().resources.getDimension(R.dimen.margin_top_status_bar).toInt(), 0, 0)
        gravity = Gravity.END
      }

      setOnClickListener { presenter.continueWithoutAuth() }
    }

    container.addView(skipButton)
  }

  private fun createGoButton() {
    val height = requireContext().dpToPx(56f)
    val params = CoordinatorLayout.LayoutParams(
        CoordinatorLayout.LayoutParams.MATCH_PARENT,
        height.toInt()
    ).apply {
      gravity = Gravity.BOTTOM
    }

    goButton = AppCompatTextView(requireContext()).apply {
      text = getString(R.string.start)
      setBackgroundColor(getColor(requireContext(), R.color.colorAccent))
      gravity = Gravity.CENTER
      layoutParams = params
      // Bottom gravity plus a translationY equal to its own height places the button just below
      // the container's bottom edge until its animation moves it.
      translationY = height

      setOnClickListener { presenter.continueWithoutAuth() }
      TextViewCompat.setTextAppearance(this, R.style.OnBoardingGoButton)
    }

    container.addView(goButton)
  }

  /**
   * Every listener goes on the one dispatcher, so all of them receive the same progress and
   * direction from the scroll listener. The two policy animations share one EaseOutInterpolator
   * instance. This must run after setupViews, since each referenced view is a lateinit property.
   */
  private fun setupAnimations() {
    val transform = EaseOutInterpolator()
    val dispatcher = animationController

    dispatcher.addListener(
        ForwardBackwardAlphaAnimation(
            dotOne, FadeOutAt40(), FadeOut()
        )
    )

    dispatcher.addListener(
        ForwardBackwardAlphaAnimation(
            dotTwo, PulseWithTail(), Blink()
        )
    )


    // optionalDot may be null; an animation is registered only when it was assigned.
    optionalDot?.run {
      dispatcher.addListener(
          ForwardBackwardAlphaAnimation(
              this@run, FadeInFrom30At90(), FadeInAt50()
          )
      )
    }

    dispatcher.addListener(
        PolicyViewsAnimation(
            policyLayout, LinearRampInterpolator(), transform
        )
    )

    dispatcher.addListener(
        PolicyCardAnimation(
            dimOverlay, LinearRampInterpolator(), transform
        )
    )

    dispatcher.addListener(
        PairedViewTranslationAnimation(
            phone, phoneBackground, DecelerateKeyframeInterpolator()
        )
    )

    dispatcher.addListener(
        ButtonMorphAnimation(
            buttonBackground, FadeInAt40(), FadeInBetween50And90()
        )
    )

    dispatcher.addListener(
        ButtonIconAnimation(
            buttonIcon, FadeInAt40Alt(), FadeOutMid()
        )
    )

    dispatcher.addListener(
        ViewTranslationYAnimation(
            docIcon, FadeInAt90()
        )
    )

    dispatcher.addListener(
        ViewTranslationYAnimation(
            firstChatCloud, FadeInAt75()
        )
    )

    dispatcher.addListener(
        ViewTranslationYAnimation(
            secondChatCloud, FadeInInterpolator()
        )
    )

    dispatcher.addListener(
        ViewTranslationYAnimation(
            thirdChatCloud, LateFadeInterpolator()
        )
    )

    dispatcher.addListener(
        ViewTranslationYAnimation(
            fourthChatCloud, FadeInAt90()
        )
    )

    // Read once here, so the go button's toggle behavior is fixed for this view's lifetime.
    val hasConsultation: Boolean = hasConsultation()

    dispatcher.addListener(
        ViewTranslationYInlineAnimation(
            goButton, ToggleKeyframeInterpolator(hasConsultation)
        )
    )
  }


  /**
   * The fragment can outlive its view. A fresh dispatcher means the old listeners, which hold the
   * destroyed views, no longer receive progress. The next onViewCreated then registers its
   * listeners on an empty dispatcher instead of adding duplicates.
   */
  override fun onDestroyView() {
    animationController = ProgressDispatcher()
    super.onDestroyView()
  }



  companion object {
    /** Конструктор стандартного фрагмента */
    fun newInstance(): OnBoardingFragment = OnBoardingFragment()
  }
}
