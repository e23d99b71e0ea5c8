package com.elrilix.whitelabel.controller.update

import android.os.Bundle
import com.elrilix.whitelabel.controller.base.BaseController
import com.elrilix.whitelabel.viewmodel.ViewModel

/**
 * The base of the entry screens (login, loading, main menu). No update source is known to the
 * app, so it adds no check of its own.
 */
abstract class CheckUpdatesController<VM : ViewModel> : BaseController<VM> {
    constructor(bundle: Bundle) : super(bundle)
    constructor(viewModel: VM) : super(viewModel)
}
