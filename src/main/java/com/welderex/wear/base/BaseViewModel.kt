package com.welderex.wear.base

import androidx.lifecycle.ViewModel

/**
 * Base of the learning module's view models; subclasses log under [TAG]. A screen with no model of
 * its own (PhotoFragment) gets a plain one, so ViewModelProvider must be able to make it.
 */
open class BaseViewModel : ViewModel() {
    companion object {
        const val TAG = "BaseViewModel"
    }
}
