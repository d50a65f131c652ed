/*
 * Fetches a web page in the background, converts its HTML and shows it in a WebView. onPreExecute
 * opens a progress dialog and reads the user agent that doInBackground sends with each request.
 * doInBackground detects the charset, downloads the HTML, records the title and a shortened URL on
 * the Page, reports a count, and collects image URLs from the unconverted HTML. onPostExecute
 * loads the converted HTML and passes its text to SpeechText.
 */
package com.evvivik.sugichan_henkan.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.evvivik.lib.comm.HttpClient;
import com.evvivik.sugichan_henkan.SpeechText;
import com.evvivik.sugichan_henkan.SugichanGO;
import com.evvivik.sugichan_henkan.TextOnly;
import com.evvivik.sugichan_henkan.model.ImageTagList;
import com.evvivik.sugichan_henkan.model.Page;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebTask extends AsyncTask<String, Void, Integer> {

	private Context m_Context;
	private WebView m_webview;
	private String m_url;
	private String m_html;
	private String m_charset;
	private String m_sourceHtml;
	private Page m_page;
	private ProgressDialog m_dialog;
	private SpeechText m_speechText;
	private ImageTagList m_imageTagList;
	private String m_userAgent;

	public WebTask(Context context, WebView webview, Page page,
			SpeechText speechText, ImageTagList imageTagList) {
		m_Context = context;
		m_webview = webview;
		m_page = page;
		m_speechText = speechText;
		m_imageTagList = imageTagList;
	}

	public Page getPage() {
		return m_page;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Wildingのダイアログ表示
		m_dialog = new ProgressDialog(m_Context);
		m_dialog.setMessage("Now Wilding…");
		m_dialog.setIndeterminate(true);
		m_dialog.show();

		// WebView methods run on the UI thread only, so the user agent is read here.
		m_userAgent = m_webview.getSettings().getUserAgentString();
	}

	@Override
	protected Integer doInBackground(String... params) {

		// wvから取得
		String userAgent = m_userAgent;

		String destUrl;
		String title = "";
		m_url = params[0];
		m_html = "";
		m_charset = "utf-8";

		int iRet = 0;
		// URLs containing this host get a fixed message page instead of a fetch; the Page title
		// and URL stay unset.
		if (m_url.contains("mobile.twitter.com")) {
			m_html = "<html><body><center><b>ワイルド過ぎるURLだぜぇ</b></center></body></html>";
			return new Integer(iRet);
		}

		// The first pass fetches with this regex to find the charset declared in a meta tag; a
		// non-empty result becomes the charset for the second, full download.
		String strRegex = "<meta.+charset=[\"|']*([A-Za-z0-9_-]+)";
		title = HttpClient.getStringFromURLByLine(m_url, m_charset, userAgent,
				strRegex);

		// 取得できなかった場合はUTF-8を指定
		if (!title.equals(""))
			m_charset = title;
		else
			m_charset = "UTF-8";

		title = "";
		// 取得した文字コードでHTMLを取得
		m_html = HttpClient.getStringFromURLByLine(m_url, m_charset, userAgent);

		// 取得できなかった場合
		if (m_html.equals("")) {
			m_html = "<html><body><center><b>ワイルド過ぎるURLだぜぇ</b><br>※存在しないです。</center></body></html>";
			// Error pages still return 0, so onPostExecute loads them like a real page.
			return new Integer(iRet);
		}

		// Titleの取得
		Pattern pattern = Pattern.compile("<title>(.*)</title>",
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
		// DOTALL lets the title span lines, and the greedy group runs to the last closing title
		// tag in the page.
		Matcher matcher = pattern.matcher(m_html);
		if (matcher.find()) {
			title = matcher.group(1);
		}
		m_page.setTitle(title);

		// 原文のHTMLをセット
		m_sourceHtml = m_html;

		m_html = SugichanGO.change(m_html);

		// urlの短縮
		String inputUrl = "http://app.example/UrlAction?inputUrl="
				+ Uri.encode(m_url);
		// The page URL is wrapped into another URL, which is then shortened; the line break is
		// removed from the reply before it is stored as the Page URL.
		String apiUrl = "http://tinyurl.com/api-create.php?url=" + Uri.encode(inputUrl);
		String counterUrl = "";

		destUrl = HttpClient.getStringFromURLByLine(apiUrl, "utf-8", userAgent);
		destUrl = destUrl.replace("\r\n", "");
		m_page.setUrl(destUrl);

		// 変換回数のカウント
		// 特定サイトは除外
		if (!m_url.contains("http://www.sample-site.example/")) {
			try {
				counterUrl = "http://counter.example/exec/count.php?url=";
				destUrl = counterUrl + URLEncoder.encode(m_url, "UTF-8")
						+ "&title="
						+ URLEncoder.encode(title, "UTF-8") + "&terminal=android";
				// The counter reply is ignored; UTF-8 is always supported by Java, so the catch is
				// not expected to run.
				HttpClient
						.getStringFromURLByLine(destUrl, "UTF-8", userAgent);
			} catch (UnsupportedEncodingException e) {
			}
		}
		
		// 画像URLリストの作成

		if (m_imageTagList != null) {
			m_imageTagList.createUrlList(m_sourceHtml, m_url);
		}

		return new Integer(iRet);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result.intValue() == 0) {

			m_webview.getSettings().setJavaScriptEnabled(true);
			// Using the original URL as the base lets relative links and resources in the
			// converted HTML resolve against the fetched site.
			m_webview.loadDataWithBaseURL(m_url, m_html, "text/html", "UTF-8",
					null);

			// 変換後のテキストをセット
			String sourceSpeech = TextOnly.change(m_html);
			m_speechText.setText(sourceSpeech, 50);
			
			m_dialog.dismiss();

		}
	}
}
