/*
 * Sends the back press to activityFinish, which does nothing unless a subclass overrides it, and
 * holds an optional progress dialog for subclasses.
 */
package uk.co.jalrorex.punchin.activities

import androidx.appcompat.app.AppCompatActivity
import uk.co.jalrorex.punchin.customview.SimpleProgressDialog

abstract class BaseActivity : AppCompatActivity() {

    var mProgressDialog: SimpleProgressDialog? = null

    open fun initView() {
    }

    override fun onBackPressed() {
        activityFinish()
    }

    open fun activityFinish() {
    }
}
