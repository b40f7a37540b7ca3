package com.renvora.surfvpn.ui

import app.billing.SubscriptionManager
import com.renvora.surfvpn.R

class PurchaseResultHandler(
    private val fragment: PremiumFragment
) : (SubscriptionManager.PurchaseState?) -> Unit {

    override fun invoke(purchaseState: SubscriptionManager.PurchaseState?) {
        // The progress dialog stays up only while Verifying. Any other state, including null,
        // dismisses it.
        if (purchaseState === SubscriptionManager.PurchaseState.Verifying) {
            ProgressDialogFragment.ProgressDialogLauncher.show(
                fragment.f(),
                0,
                R.string.verify_purchase
            )
        } else {
            ProgressDialogFragment.ProgressDialogLauncher.dismiss(fragment.f())
        }

        // Purchased, GeneralError and VerificationFailed each show a one-button dialog. Other
        // states and null show nothing beyond the dismissal.
        when (purchaseState) {
            SubscriptionManager.PurchaseState.Purchased -> ConfirmDialog.ConfirmDialogLauncher.showSimple(
                fragment.f(),
                fragment.getText(R.string.thank_you),
                fragment.getText(R.string.enjoy_use),
                fragment.getString(R.string.ok),
            )
            SubscriptionManager.PurchaseState.GeneralError -> ConfirmDialog.ConfirmDialogLauncher.showSimple(
                fragment.f(),
                fragment.getText(R.string.error),
                fragment.getText(R.string.bill_err),
                fragment.getString(R.string.ok),
            )
            SubscriptionManager.PurchaseState.VerificationFailed -> ConfirmDialog.ConfirmDialogLauncher.showSimple(
                fragment.f(),
                fragment.getText(R.string.error),
                fragment.getText(R.string.failed_to_verify_purchase),
                fragment.getString(R.string.ok),
            )
            else -> Unit
        }
    }
}
