/*
 * Shows the two subscription offers and starts the product fetch. onCreateView inflates
 * fragment_premium, checks that every required view exists and wraps the needed ones in
 * FragmentPremiumBinding, which onViewCreated and showFetching then read. onViewCreated tints two
 * labels with the yellow color turned toward the theme's primary hue. It wires the retry button
 * and both cards to SubscriptionManager and observes its purchaseState and loading data with the
 * view lifecycle. showFetching is the shared loading state, applied once before the first fetch
 * and again on each retry.
 */
package com.renvora.surfvpn.ui

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import app.billing.SubscriptionManager
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import com.google.android.material.color.utilities.ColorUtils
import com.google.android.material.color.utilities.Hct
import com.google.android.material.elevation.SurfaceColors
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.google.android.material.resources.MaterialAttributes
import com.renvora.surfvpn.R
import com.renvora.surfvpn.utils.AutoClearedValue
import app.view.FragmentPremiumBinding
import uisupport.BasePremiumFragment
import app.binding.PremiumObserver
import app.binding.PremiumProductsHandler
import app.binding.TagObserverPremium
import javax.inject.Inject

class PremiumFragment : BasePremiumFragment() {

    /**
     * Assigned in onCreateView; onViewCreated and showFetching read it, so both need a created
     * view.
     */
    var binding: FragmentPremiumBinding by AutoClearedValue<FragmentPremiumBinding>(this)

    @Inject
    lateinit var subscriptionManager: SubscriptionManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_premium, container, false)

        // 绑定视图；缺少必需的视图时抛出异常
        fun missing(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The elvis with missing() yields either a non-null view or an exception naming the
        // resource; missing returns Nothing, so each val keeps a non-null type.
        val buttonRetry = ViewBindings.findChildViewById<Button>(view, R.id.buttonRetry) ?: missing(R.id.buttonRetry)
        val cardViewMonthly =
            ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewMonthly) ?: missing(R.id.cardViewMonthly)
        val cardViewYearly =
            ViewBindings.findChildViewById<MaterialCardView>(view, R.id.cardViewYearly) ?: missing(R.id.cardViewYearly)
        // These lookups keep no result. They only make creation fail early when the layout lacks a
        // view that the binding does not hold.
        ViewBindings.findChildViewById<TextView>(view, R.id.featureNoAds) ?: missing(R.id.featureNoAds)
        ViewBindings.findChildViewById<TextView>(view, R.id.feature_security) ?: missing(R.id.feature_security)
        ViewBindings.findChildViewById<TextView>(view, R.id.featureWorldwideServices)
            ?: missing(R.id.featureWorldwideServices)
        ViewBindings.findChildViewById<TextView>(view, R.id.feautreUnlimitedSpeed) ?: missing(R.id.feautreUnlimitedSpeed)
        ViewBindings.findChildViewById<Flow>(view, R.id.flow3) ?: missing(R.id.flow3)
        ViewBindings.findChildViewById<Flow>(view, R.id.flowFeatures) ?: missing(R.id.flowFeatures)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline5) ?: missing(R.id.guideline5)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline6) ?: missing(R.id.guideline6)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_left) ?: missing(R.id.guideline_left)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_right) ?: missing(R.id.guideline_right)
        ViewBindings.findChildViewById<Guideline>(view, R.id.guideline_top) ?: missing(R.id.guideline_top)
        ViewBindings.findChildViewById<ImageView>(view, R.id.imageView2) ?: missing(R.id.imageView2)
        val progressBarFetching =
            ViewBindings.findChildViewById<CircularProgressIndicator>(view, R.id.progressBarFetching)
                ?: missing(R.id.progressBarFetching)
        ViewBindings.findChildViewById<TextView>(view, R.id.textView3) ?: missing(R.id.textView3)
        val textView6 = ViewBindings.findChildViewById<TextView>(view, R.id.textView6) ?: missing(R.id.textView6)
        val textViewFetching =
            ViewBindings.findChildViewById<TextView>(view, R.id.textViewFetching) ?: missing(R.id.textViewFetching)
        ViewBindings.findChildViewById<TextView>(view, R.id.textViewMonthly) ?: missing(R.id.textViewMonthly)
        val textViewMonthlyPrice =
            ViewBindings.findChildViewById<TextView>(view, R.id.textViewMonthlyPrice) ?: missing(R.id.textViewMonthlyPrice)
        val textViewPriceSave =
            ViewBindings.findChildViewById<TextView>(view, R.id.textViewPriceSave) ?: missing(R.id.textViewPriceSave)
        ViewBindings.findChildViewById<TextView>(view, R.id.textViewYearly) ?: missing(R.id.textViewYearly)
        val textViewYearlyPrice =
            ViewBindings.findChildViewById<TextView>(view, R.id.textViewYearlyPrice) ?: missing(R.id.textViewYearlyPrice)
        val viewQuery = ViewBindings.findChildViewById<LinearLayout>(view, R.id.viewQuery) ?: missing(R.id.viewQuery)

        // The cast requires the layout root to be a ConstraintLayout and throws ClassCastException
        // otherwise. The argument order must match the binding's constructor.
        binding = FragmentPremiumBinding(
            view as ConstraintLayout,
            buttonRetry,
            cardViewMonthly,
            cardViewYearly,
            progressBarFetching,
            textView6,
            textViewFetching,
            textViewMonthlyPrice,
            textViewPriceSave,
            textViewYearlyPrice,
            viewQuery
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 卡片背景色，以及向主色调和后的黄色文字颜色
        context?.let {
            // The whole block is skipped when the fragment has no context. Only the monthly card
            // gets the SURFACE_2 background here.
            binding.cardViewMonthly.setCardBackgroundColor(SurfaceColors.SURFACE_2.getColor(it))
            // From M on, the theme-aware overload is used; older versions fall back to the
            // overload without a theme.
            val textColor =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    it.resources.getColor(R.color.yellow, it.theme)
                } else {
                    it.resources.getColor(R.color.yellow)
                }
            // Throws if colorPrimary does not resolve in this context's theme.
            val typedValue =
                MaterialAttributes.resolveTypedValueOrThrow(
                    it,
                    R.attr.colorPrimary,
                    MaterialColors::class.java.canonicalName,
                )
            // A nonzero resourceId means the attribute points at a color resource, which is then
            // looked up; otherwise the color value sits in data directly.
            val primaryColor =
                if (typedValue.resourceId != 0) {
                    ContextCompat.getColor(it, typedValue.resourceId)
                } else {
                    typedValue.data
                }

            // The accent keeps the yellow's chroma and uses its L* as tone, so only the hue
            // changes.
            val textColorHct = Hct.fromInt(textColor)
            val textChroma = textColorHct.chroma
            val textTone = ColorUtils.lstarFromArgb(textColor)
            val primaryColorHct = Hct.fromInt(primaryColor)
            val textHue = textColorHct.hue
            val primaryHue = primaryColorHct.hue

            // 色相向主色方向旋转，最多 15 度
            val rotation = Math.min((180.0 - Math.abs(Math.abs(textHue - primaryHue) - 180.0)) * 0.5, 15.0)
            // Kotlin's % keeps the sign, so a negative delta is moved into 0..360 first. A result
            // up to 180 turns the hue upward, otherwise downward. Example: text hue 350 and
            // primary 10 give a shortest gap of 20, halved to 10; the delta of -340 becomes 20, so
            // the direction is 1.
            val hueDelta = (primaryHue - textHue) % 360.0
            val direction = if ((if (hueDelta < 0.0) hueDelta + 360.0 else hueDelta) <= 180.0) 1.0 else -1.0
            // Continuing the example, (10 + 350) % 360 gives 0. With text 90 and primary 270, the
            // gap of 180 halves to 90 and is capped at 15, so the output is 105.
            val outputHue = (rotation * direction + textHue) % 360.0

            // A negative hue is wrapped back into range. For example, text 5 and primary 300 give
            // a rotation of 15 and direction -1, so the hue is -10 and becomes 350.
            val finalAccentColor =
                Hct
                    .from(
                        if (outputHue < 0.0) outputHue + 360.0 else outputHue,
                        textChroma,
                        textTone,
                    ).toInt()
            // Only the savings text and textView6 take the accent color.
            binding.textViewPriceSave.setTextColor(finalAccentColor)
            binding.textView6.setTextColor(finalAccentColor)
        }
        // 点击事件处理
        binding.buttonRetry.setOnClickListener {
            // The loading state is shown before the fetch starts, so the panel is visible while it
            // runs.
            showFetching()
            subscriptionManager.loadSkuDetails()
        }

        // 月订阅卡片点击处理
        binding.cardViewMonthly.setOnClickListener {
            // requireActivity throws if the fragment is detached when the card is tapped.
            subscriptionManager.startPurchase(requireActivity(), "com.renvora.surfvpn.monthly.v2")
        }

        // 年订阅卡片点击处理
        binding.cardViewYearly.setOnClickListener {
            subscriptionManager.startPurchase(requireActivity(), "com.renvora.surfvpn.yearly")
        }

        // Both observers use viewLifecycleOwner, so they are removed with the view rather than
        // with the fragment.
        subscriptionManager.purchaseState.observe(
            viewLifecycleOwner,
            TagObserverPremium(0, PurchaseResultHandler(this)),
        )

        // 初始状态显示加载
        showFetching()

        // Order matters: the fetching panel is set first, then the loading observer is attached,
        // then the fetch is started.
        subscriptionManager.loading.observe(viewLifecycleOwner, PremiumObserver(PremiumProductsHandler(this)))

        // 加载产品查询
        subscriptionManager.loadSkuDetails()
    }

    /**
     * Hides both cards and shows the query panel with its progress and text, as while the
     * products are fetched; the retry button stays hidden until a fetch fails.
     */
    fun showFetching() {
        // INVISIBLE keeps the cards' space in the layout, while GONE on the retry button removes
        // its space.
        binding.cardViewMonthly.visibility = View.INVISIBLE
        binding.cardViewYearly.visibility = View.INVISIBLE
        binding.viewQuery.visibility = View.VISIBLE
        binding.progressBarFetching.visibility = View.VISIBLE
        binding.textViewFetching.visibility = View.VISIBLE
        binding.textViewFetching.text = getText(R.string.fetch_products)
        binding.buttonRetry.visibility = View.GONE
    }

}
