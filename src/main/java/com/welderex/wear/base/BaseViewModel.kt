package com.welderex.wear.base

import androidx.lifecycle.ViewModel

/**
 * Base of the learning module's view models; subclasses log under [TAG].
 */
abstract class BaseViewModel : ViewModel() {
    companion object {
        const val TAG = "BaseViewModel"
    }
}
