/*
 * Shows a titled HTML page in a web view, with the page picked by the "code" extra in the
 * launching intent. initView reads the saved language, asks the presenter for the content and
 * keeps the returned Disposable so onDestroy can drop the request. The presenter then calls back
 * on the main thread: showContent fills the toolbar and page in the chosen language, and
 * openWarningDialog reports a failure.
 */
package com.talrerex.android.vipbrands.ui.aboutApp

import android.app.Dialog
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.talrerex.android.vipbrands.GlobalApp
import com.talrerex.android.vipbrands.R
import com.talrerex.android.vipbrands.data.remote.model.account.Set
import com.talrerex.android.vipbrands.ui.BaseActivity
import io.reactivex.disposables.Disposable

class AboutAppActivity : BaseActivity() ,AboutAppView{
    /**
     * Built on first use, which is the getContent call in initView.
     */
    private val mPresenter by lazy {
        AboutAppPresenterImpl<AboutAppView>()
    }
    /**
     * Set before the request starts, so it is already known when showContent runs.
     */
    var language: String? = null
    private var contentRequest: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_app)

        initView()

    }

    fun initView() {
        language = PreferenceManager.getDefaultSharedPreferences(GlobalApp.applicationContext()).getString("language", "")

        val i = intent.extras
        val code = i?.getString("code")

        // Kept so that onDestroy can dispose it; otherwise a late reply would still call back into
        // this destroyed activity's views.
        contentRequest = mPresenter.getContent(this, code)


        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_copy_2)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        contentRequest?.dispose()
        super.onDestroy()
    }

    override fun openWarningDialog(message: String) {
        val warningDialog = Dialog(this)
        val view = layoutInflater.inflate(R.layout.abc_alert_dialog, null)
        view.findViewById<TextView>(R.id.txtMessage).text = message
        warningDialog.setContentView(view)
        view.findViewById<Button>(R.id.btnOk).setOnClickListener {
            warningDialog.dismiss()
        }

        warningDialog.setCanceledOnTouchOutside(false)

        // A finishing activity gets no dialog, since it would be shown on a window that is going
        // away.
        if (!isFinishing) {
            warningDialog.show()
        }
    }

    override fun showContent(content: Set?) {
      // Any value other than "en", including an unset preference (read with an empty default),
      // uses the ar fields. A null content gives a null title and an empty page.
      if(language=="en"){
          findViewById<Toolbar>(R.id.toolbar).title = content?.title?.en
          findViewById<WebView>(R.id.aboutWebView).loadData(content?.content?.en ?: "", "text/html; charset=UTF-8", null)
      }else{
          findViewById<Toolbar>(R.id.toolbar).title = content?.title?.ar
          findViewById<WebView>(R.id.aboutWebView).loadData(content?.content?.ar ?: "", "text/html; charset=UTF-8", null)
      }

    }
}
