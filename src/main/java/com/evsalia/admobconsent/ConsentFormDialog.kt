/*
 * Builds a non-cancelable consent dialog with three pages, each swapped into one content frame.
 * Page 1 agrees with personalized ads, opens page 2 (the ad provider list) or opens page 3
 * (non-personalized agreement). Pages 2 and 3 share a back button and an app privacy-policy
 * button. Accepting closes the dialog and then calls listener.onAccept, and listener.onShow fires
 * once the dialog appears. Call show() so page 1 is filled in before display.
 */
package com.evsalia.admobconsent

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

/**
 * Three pages dialog
 */
class ConsentFormDialog(private val context: Context,
                        private val adProviders: List<AdProvider>,
                        private val appPrivacyPolicyUrl: String,
                        private val listener: Listener) : ConsentForm {

	private val dialog: AlertDialog
	/**
	 * Read once, while the object is built, from the application label; the header and every
	 * page's text use it.
	 */
	private val appTitle: String = applicationTitle
	private val layoutInflater: LayoutInflater
	/**
	 * Guards dismiss so that only its first call does any work.
	 */
	private var dismissed = false
	private val rootView: View
	private val contentView: FrameLayout
	/**
	 * Closes the dialog before notifying, so the listener runs with it already gone; page 1's
	 * agree passes true and page 3's passes false.
	 */
	private fun accept(personalized: Boolean) {
		dismiss()
		listener.onAccept(personalized)
	}

	private val appIcon: Drawable
		get() = context.packageManager.getApplicationIcon(context.applicationInfo)
	private val applicationTitle: String
		get() = context.applicationInfo.loadLabel(context.packageManager).toString()

	/**
	 * Clearing and then inflating with contentView as root makes inflate return contentView, so
	 * the lookups below find only the new page's views.
	 */
	private fun goToPage1() {
		contentView.removeAllViews()
		val page = layoutInflater.inflate(R.layout.admob_consent_dialog_page_1, contentView)
		(page.findViewById<View>(R.id.textViewChange) as TextView).text = context.getString(R.string.admob_consent_head_detail_text, appTitle)
		val buttonLearnHow = page.findViewById<Button>(R.id.buttonLearnHow)
		// Three providers give " 3"; none gives an empty string, so the label shows no number.
		val count = if (adProviders.size > 0) " " + adProviders.size else ""
		buttonLearnHow.text = context.getString(R.string.admob_consent_head_learn_how, appTitle, count)
		buttonLearnHow.setOnClickListener { goToPage2() }
		(page.findViewById<View>(R.id.buttonAgree) as Button).setOnClickListener { accept(true) }
		(page.findViewById<View>(R.id.buttonDisagree) as Button).setOnClickListener { goToPage3() }
	}

	private fun goToPage2() {
		contentView.removeAllViews()
		val page = layoutInflater.inflate(R.layout.admob_consent_dialog_page_2, contentView)
		linkCommonButtons(page)
		(page.findViewById<View>(R.id.textViewChange) as TextView).text = context.getString(R.string.admob_consent_change_anytime_text2, appTitle)
		// With no providers given, one fallback entry is listed, so the list is never empty.
		val providers = if (adProviders.isEmpty()) listOf(
				AdProvider(
						"https://support.google.com/admob/answer/9012903",
						"https://support.google.com/admob/answer/9012903",
						"https://support.google.com/admob/answer/9012903"
				)
		) else adProviders
		(page.findViewById<View>(R.id.providersList) as ListView).run {
			adapter = object : BaseAdapter() {
				private fun createView(parent: ViewGroup): TextView {
					return layoutInflater.inflate(R.layout.admob_consent_dialog_provider, parent, false) as TextView
				}

				override fun getCount(): Int {
					return providers.size
				}

				override fun getItem(position: Int): AdProvider {
					return providers[position]
				}

				override fun getItemId(position: Int): Long {
					return position.toLong()
				}

				// A fresh row is inflated on each call, and convertView is not reused.
				override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
					val textView = createView(parent)
					textView.text = getItem(position).name
					return textView
				}
			}
			// A tapped row opens that provider's privacy-policy URL.
			onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long -> openInBrowser(providers[position].privacyPolicyUrlString) }
		}
	}

	private fun goToPage3() {
		contentView.removeAllViews()
		val page = layoutInflater.inflate(R.layout.admob_consent_dialog_page_3, contentView)
		linkCommonButtons(page)
		(page.findViewById<View>(R.id.textViewChange) as TextView).text = context.getString(R.string.admob_consent_message, appTitle)
		(page.findViewById<View>(R.id.buttonAgree) as Button).setOnClickListener { accept(false) }
	}

	/**
	 * Pages 2 and 3 both call this after inflating, since both have these two buttons.
	 */
	private fun linkCommonButtons(pageView: View) {
		val button = pageView.findViewById<Button>(R.id.buttonHow)
		button.text = context.getString(R.string.admob_consent_how_use_data, appTitle)
		button.setOnClickListener { openInBrowser(appPrivacyPolicyUrl) }
		(pageView.findViewById<View>(R.id.buttonBack) as Button).setOnClickListener { goToPage1() }
	}

	/**
	 * ACTION_VIEW lets any app that handles the URL open it.
	 */
	private fun openInBrowser(url: String) {
		context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
	}

	/**
	 * Errors from dialog.dismiss are printed, not rethrown, and dismissed is set either way, so
	 * later calls return at once.
	 */
	override fun dismiss() {
		if (dismissed) return
		try {
			dialog.dismiss()
		} catch (e: Throwable) {
			e.printStackTrace()
		}
		dismissed = true
	}

	/**
	 * Page 1 is filled in before showing, so it is in place when onShow fires.
	 */
	fun show() {
		goToPage1()
		dialog.show()
	}

	interface Listener {
		fun onAccept(personalized: Boolean)
		fun onShow()
	}

	/**
	 * Runs after the property initializers above, so appTitle is already set; setCancelable(false)
	 * blocks back-press and outside-touch closing, which leaves only the page buttons.
	 */
	init {
		layoutInflater = LayoutInflater.from(context)
		rootView = layoutInflater.inflate(R.layout.admob_consent_dialog, null)
		rootView.findViewById<ImageView>(R.id.consent_app_icon).setImageDrawable(appIcon)
		rootView.findViewById<TextView>(R.id.consent_app_title).text = appTitle
		contentView = rootView.findViewById(R.id.content)
		dialog = AlertDialog.Builder(context)
				.setView(rootView)
				.setCancelable(false)
				.create()
		dialog.setOnShowListener { listener.onShow() }
	}
}
