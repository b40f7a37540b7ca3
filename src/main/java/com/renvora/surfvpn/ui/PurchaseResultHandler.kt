/*
 * Mirrors the purchase state in the premium fragment. It shows a progress dialog while verifying
 * and a one-button result dialog once an outcome is known.
 */
package com.renvora.surfvpn.ui

import app.billing.SubscriptionManager
import com.renvora.surfvpn.R

class PurchaseResultHandler(
    private val fragment: PremiumFragment
) : (SubscriptionManager.PurchaseState?) -> Unit {

    override fun invoke(purchaseState: SubscriptionManager.PurchaseState?) {
        // Verifying shows the progress dialog; every other value, null included, dismisses it. The
        // dialog therefore stays only while the state is Verifying.
        if (purchaseState === SubscriptionManager.PurchaseState.Verifying) {
            ProgressDialogFragment.ProgressDialogLauncher.show(
                fragment.childFragmentManager,
                0,
                R.string.verify_purchase
            )
        } else {
            // A Success, BillErr or VerifyErr state thus first removes the progress dialog and
            // then shows its own result dialog.
            ProgressDialogFragment.ProgressDialogLauncher.dismiss(fragment.childFragmentManager)
        }

        // Success, BillErr and VerifyErr each show a one-button dialog. Other
        // states and null show nothing beyond the dismissal.
        when (purchaseState) {
            // showSimple dialogs are cancellable and carry no callback, so closing them starts
            // nothing further.
            SubscriptionManager.PurchaseState.Success -> ConfirmDialog.ConfirmDialogLauncher.showSimple(
                fragment.childFragmentManager,
                fragment.getText(R.string.thank_you),
                fragment.getText(R.string.enjoy_use),
                fragment.getString(R.string.ok),
            )
            SubscriptionManager.PurchaseState.BillErr -> ConfirmDialog.ConfirmDialogLauncher.showSimple(
                fragment.childFragmentManager,
                fragment.getText(R.string.error),
                fragment.getText(R.string.bill_err),
                fragment.getString(R.string.ok),
            )
            SubscriptionManager.PurchaseState.VerifyErr -> ConfirmDialog.ConfirmDialogLauncher.showSimple(
                fragment.childFragmentManager,
                fragment.getText(R.string.error),
                fragment.getText(R.string.failed_to_verify_purchase),
                fragment.getString(R.string.ok),
            )
            else -> Unit
        }
    }
}
