/*
 * Shows an upgrade screen that offers two products through a chip group and sends the user's
 * choice back to the caller as an activity result. onCreate sets the layout, moves it below the
 * status bar, wires the listeners (which also applies the preselection from the intent), then
 * starts the billing connection so the one-time fee text can show a live price. Changing the chip
 * logs an analytics event and swaps which promo layout is animated in. Each action button sets
 * RESULT_OK with an int "CHIP_ID_EXTRA" before finishing.
 */
package com.jallalio.area.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.analytics.Analytics
import app.billing.manager.BillingManager
import app.config.AppRemoteConfig
import app.animation.finishWithAnimation
import app.animation.getStatusBarHeight
import app.animation.scaleDownHide as hideWithAnimation
import app.animation.makeGone
import app.animation.scaleUpShow as showWithAnimation
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.jallalio.area.R
import com.jallalio.area.ViewIds
import com.jallalio.area.model.Product
import com.jallalio.area.usecase.IsProductPurchasedUseCase
import com.jallalio.area.events.ClickChipVip
import com.jallalio.area.events.ClickChipVipPlus
import com.jallalio.area.events.ClickRewardedAdSettings
import com.jallalio.area.events.ClickUpgradeNow
import com.jallalio.area.preferences.keys.RewardedSettingsKey
import com.jallalio.billing.persistence.PurchaseRepository
import org.koin.android.ext.android.inject

/**
 * Callers read "CHIP_ID_EXTRA": it holds either the checked chip's id or R.id.rewardedAdAction.
 */
class UpgradeActivity : AppCompatActivity() {

    /**
     * These four are injected lazily by Koin, so each is resolved on its first access.
     */
    private val billingStore by inject<PurchaseRepository>()
    private val purchaseManager by inject<Analytics>()
    private val productCatalog by inject<BillingManager>()
    private val promoManager by inject<AppRemoteConfig>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.upgrade_activity)
        adjustLayoutMargins()
        setupListeners()
        observeBillingState()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super.onBackPressed so the hold/slide_down pair applies to the finish
        // that call starts.
        overridePendingTransition(R.anim.hold, R.anim.slide_down)
    }

    /**
     * Pushes the layout below the status bar.
     */
    private fun adjustLayoutMargins() {
        val upgradeLayout = findViewById<RelativeLayout>(ViewIds.upgradeLayout)
        // The cast requires the layout's parent to give margin-capable params, or it throws
        // ClassCastException.
        val lp = upgradeLayout.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(0, resources.getStatusBarHeight(), 0, 0)
        upgradeLayout.layoutParams = lp
    }

    private fun observeBillingState() {
        productCatalog.startConnection(
            object : BillingManager.BillingCallback {
                override fun onSetupSucceeded() {
                    super.onSetupSucceeded()
                    // The price is queried only once setup succeeds. A missing fee TextView is
                    // skipped through the safe call.
                    productCatalog.queryProductPrice(Product.VipProduct) { productDetails ->
                        findViewById<TextView>(ViewIds.oneTimeFee)?.apply {
                            text = getString(R.string.upgrade_dialog_fee_info, productDetails.price)
                        }
                    }
                }
            }
        )
    }

    private fun setupListeners() {
        findViewById<RelativeLayout>(ViewIds.syncPromoLayout)?.apply {
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself on the first layout pass, so the sync promo
                    // animates in once and only after it has been measured.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    this@UpgradeActivity.findViewById<RelativeLayout>(ViewIds.syncPromoLayout).showWithAnimation()
                }
            })
        }

        // This runs before the chip listener is attached, so a VipPlus preselection checks chips
        // without logging ClickChipVipPlus or toggling promos.
        applyProductSelection()

        findViewById<ImageView>(ViewIds.closeIcon).setOnClickListener {
            finishWithAnimation()
        }

        // Any other checkedId, such as -1 when no chip is checked, swaps no promos, but the
        // clickability loop still runs.
        findViewById<ChipGroup>(ViewIds.chipGroup).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.chipVIP -> {
                    purchaseManager.logEvent(ClickChipVip)
                    findViewById<RelativeLayout>(ViewIds.syncPromoLayout).showWithAnimation()
                    findViewById<RelativeLayout>(ViewIds.searchPromoLayout).hideWithAnimation()
                }
                R.id.chipVIPPlus -> {
                    purchaseManager.logEvent(ClickChipVipPlus)
                    findViewById<RelativeLayout>(ViewIds.syncPromoLayout).hideWithAnimation()
                    findViewById<RelativeLayout>(ViewIds.searchPromoLayout).showWithAnimation()
                }
            }
            // The checked chip can't be clicked again
            for (i in 0..group.childCount) {
                val chip = group.getChildAt(i)
                chip?.isClickable = chip?.id != checkedId
            }
        }

        findViewById<MaterialButton>(ViewIds.upgradeAction).setOnClickListener {
            purchaseManager.logEvent(ClickUpgradeNow)
            Intent().apply {
                // checkedChipId is View.NO_ID when no chip is checked, and the caller then
                // receives that value.
                putExtra("CHIP_ID_EXTRA", findViewById<ChipGroup>(ViewIds.chipGroup).checkedChipId)
                setResult(RESULT_OK, this)
            }
            finishWithAnimation()
        }

        findViewById<MaterialButton>(ViewIds.rewardedAdAction).setOnClickListener {
            purchaseManager.logEvent(ClickRewardedAdSettings)
            Intent().apply {
                // Using the button's own id lets the caller tell this outcome apart from a chip
                // selection.
                putExtra("CHIP_ID_EXTRA",  R.id.rewardedAdAction)
                setResult(RESULT_OK, this)
            }
            finishWithAnimation()
        }
    }

    private fun applyProductSelection() {
        // Both a missing intent and a missing extra fall back to false.
        val showRewardedAction = intent?.getBooleanExtra("AD_REWARD_EXTRA", false) ?: false

        val action = findViewById<MaterialButton>(ViewIds.rewardedAdAction)
        // The button shows only when the extra and the remote config flag are both true.
        action.visibility = if (showRewardedAction && promoManager.get(RewardedSettingsKey)) View.VISIBLE else View.GONE

        // Without a product extra the method returns here, leaving the chips as the layout defines
        // them.
        val showProduct = intent?.getParcelableExtra<Product>("MIN_PRODUCT_EXTRA") ?: return
        when (showProduct) {
            Product.VipPlusProduct -> {
                findViewById<Chip>(ViewIds.chipVIPPlus).isChecked = true
                findViewById<Chip>(ViewIds.chipVIP).isChecked = false
                // The chip group, selector text and divider are hidden, so the user can't switch
                // back to VIP.
                findViewById<ChipGroup>(ViewIds.chipGroup).visibility = View.GONE
                findViewById<TextView>(ViewIds.promoSelect).visibility = View.GONE
                findViewById<View>(ViewIds.divider).visibility = View.GONE

                IsProductPurchasedUseCase(billingStore).execute(Product.VipProduct) {
                    // The failure branch does nothing, so an error leaves the VipPlus screen as
                    // set above. Only a confirmed VIP purchase swaps the info text and removes the
                    // settings, ads and search promos.
                    it.fold({}, { isVipPurchased ->
                        if (isVipPurchased) {
                            findViewById<TextView>(ViewIds.promoInfo).text = getText(R.string.upgrade_dialog_vip_plus_info)
                            findViewById<RelativeLayout>(ViewIds.settingsPromoLayout).makeGone()
                            findViewById<RelativeLayout>(ViewIds.adsPromoLayout).makeGone()
                            findViewById<RelativeLayout>(ViewIds.searchPromoLayout).makeGone()
                        }
                    })
                }
            }
            // VipProduct keeps the layout's default chip selection and all selection views.
            Product.VipProduct -> {}
        }
    }
}
