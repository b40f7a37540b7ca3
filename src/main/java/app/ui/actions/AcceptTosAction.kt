package app.ui.actions

import app.binding.Action
import com.renvora.surfvpn.ui.LoadingFragment

/** The terms step's plain button: accepts the terms and goes on. */
class AcceptTosAction(private val fragment: LoadingFragment) : Action {
    override fun execute() {
        fragment.viewModel.acceptTos()
    }
}
