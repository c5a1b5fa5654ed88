/*
 * Base of the trial screens. A touch outside the dialog does not finish the activity, so it closes
 * only through its own buttons or Back.
 */
package com.zalrotra.weatherinterface.trypremiumdialog

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Base of the trial dialogs: a dialog-themed activity that a touch outside does not close. */
open class BaseTryPremiumActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setFinishOnTouchOutside(false)
    }
}
