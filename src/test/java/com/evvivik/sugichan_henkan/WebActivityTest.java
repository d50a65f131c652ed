/*
 * Tests WebActivity against a loopback page server that serves a Shift_JIS page and red JPEGs,
 * with OutsideServers answering the shortener and counter requests. convert opens each web screen
 * the way a user does, from the main screen. Tests read the converted HTML from the last
 * loadDataWithBaseURL and the short URL from the clipboard. setUp starts both servers before any
 * test and tearDown stops them.
 */
package com.evvivik.sugichan_henkan;

import static com.evvivik.sugichan_henkan.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvivik.sugichan_henkan.model.Bookmark;
import com.evvivik.sugichan_henkan.model.Page;
import com.evvivik.sugichan_henkan.model.Setting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import stubs.OutsideServers;

/** Web page conversion, with a local page server and the stand-in shortener and counter. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	static final String TITLE = "ワイルドな日記";
	/**
	 * The page declares Shift_JIS, and its title element is what sharing and bookmarks use. It has
	 * five .jpg images, one .gif and one .png, and enough text for several 50-character reading
	 * pieces.
	 */
	static final String PAGE = "<html>\n<head>\n"
			+ "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=Shift_JIS\">\n"
			+ "<title>" + TITLE + "</title>\n</head>\n<body>\n"
			+ "<p>今日は晴れです。</p>\n<p>明日は雨でしょう。</p>\n"
			+ "<p>この文章はワイルドに変換されるためのテストページです。写真もいくつか置いてあります。</p>\n"
			+ "<p>読み上げボタンで五十文字ずつ読み上げて、前へ次へで行ったり来たりできるのです。</p>\n"
			+ "<img src=\"img/1.jpg\"><img src=\"img/2.jpg\"><img src=\"img/3.jpg\"><img src=\"img/4.jpg\">"
			+ "<img src=\"img/5.jpg\"><img src=\"logo.gif\"><img src=\"icon.png\">\n"
			+ "</body>\n</html>\n";

	private HttpServer pages;
	private OutsideServers outside;
	private String pageUrl;

	@Before
	public void setUp() throws IOException {
		runTasksInPlace();
		// Port 0 lets the system choose a free port, which pageUrl then reads back.
		pages = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		pages.createContext("/", this::servePage);
		pages.start();
		pageUrl = "http://localhost:" + pages.getAddress().getPort() + "/page.html";
		outside = new OutsideServers();
		outside.useAsProxy();
	}

	@After
	public void tearDown() {
		outside.stop();
		pages.stop(0);
	}

	private void servePage(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = null;
		// Only the page and single-digit /img/N.jpg paths exist, so /img/10.jpg would be a 404.
		if (path.equals("/page.html")) {
			body = PAGE.getBytes("Shift_JIS");
		} else if (path.matches("/img/\\d\\.jpg")) {
			// Every photo is a solid red 120 by 90 JPEG, which the gallery test's pixel checks
			// rely on.
			BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.RED);
			g.fillRect(0, 0, 120, 90);
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			ImageIO.write(image, "jpg", jpg);
			body = jpg.toByteArray();
		}
		// A length of -1 sends a 404 with no body.
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body == null ? new byte[0] : body);
		out.close();
	}

	/** Types the URL on the main screen, presses change and opens the web screen it asks for. */
	static WebActivity convert(String url) {
		// Typing a lone address and pressing change makes the main screen start WebActivity, which
		// is then started from that very intent.
		MainActivity main = start(MainActivity.class, launcher());
		((EditText) main.findViewById(R.id.etChange)).setText(url);
		click(main, R.id.btnChange);
		return start(WebActivity.class, next(main));
	}

	static ShadowWebView web(WebActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview));
	}

	static String shown(WebActivity activity) {
		// This reads the converted HTML handed to loadDataWithBaseURL, not a loaded address.
		return web(activity).getLastLoadDataWithBaseURL().data;
	}

	static String copiedShortUrl(WebActivity activity) {
		shadowOf(activity).clickMenuItem(R.id.mn_copy);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void convertsThePageAndShowsItWithItsUrlAsBase() {
		WebActivity activity = convert(pageUrl);
		// The page URL is the base, so the relative image paths in the shown HTML resolve against
		// the server.
		assertEquals(pageUrl, web(activity).getLastLoadDataWithBaseURL().baseUrl);
		// The fetched text is converted with every "\n" turned into "\r\n", which PAGE's trailing
		// newline makes true for each line.
		assertEquals(SugichanGO.change(PAGE.replace("\n", "\r\n")), shown(activity));
		assertTrue(shown(activity).contains("<p>今日は晴れだぜぇ〜。</p>"));

		WebActivity missingPage = convert(pageUrl.replace("page", "missing"));
		WebView view = (WebView) missingPage.findViewById(R.id.webview);
		// onPageFinished is called by hand, since nothing loads the page here. The gallery stays
		// GONE for a page that is missing.
		web(missingPage).getWebViewClient().onPageFinished(view, pageUrl); // the denim task runs
		assertEquals(View.GONE, missingPage.findViewById(R.id.llGallery).getVisibility());
		assertTrue(shown(missingPage).contains("ワイルド過ぎるURLだぜぇ</b><br>※存在しないです。"));
		String twitter = shown(convert("http://mobile.twitter.com/sugi"));
		assertTrue(twitter.contains("ワイルド過ぎるURLだぜぇ"));
		// A mobile.twitter.com address is refused with the same message but without the not-found
		// note.
		assertFalse(twitter.contains("※存在しないです。"));
	}

	@Test
	public void copiesAndSharesTheShortUrlWithTheTitle() {
		WebActivity activity = convert(pageUrl);
		String shortUrl = copiedShortUrl(activity);
		assertTrue(shortUrl, shortUrl.matches("http://tinyurl\\.com/\\w+"));
		// An address with its own query parameters is shortened whole.
		assertNotEquals(copiedShortUrl(convert(pageUrl + "?a=1")), copiedShortUrl(convert(pageUrl + "?a=1&b=2")));
		assertEquals("URLをクリップボードにコピーしました。", ShadowToast.getTextOfLatestToast());

		shadowOf(activity).clickMenuItem(R.id.mn_send);
		Intent share = next(activity);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text is the page title in 『』, then the short URL, then the signature,
		// separated by "\r\n".
		assertEquals("『" + TITLE + "』をワイルドにしてみた\r\n" + shortUrl + "\r\nby スギちゃん変換 http://converter.example",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void countsEachConversionButNotTheSampleSite() {
		convert(pageUrl);
		assertEquals(1, outside.count(pageUrl));
		String sample = pageUrl + "?from=http://www.sample-site.example/";
		assertTrue(shown(convert(sample)).contains("今日は晴れだぜぇ〜。"));
		// The address carrying the sample site is still converted but is not counted.
		assertEquals(0, outside.count(sample));
	}

	@Test
	public void readingControlsStepThroughThePageText() {
		saveSpeech(false, true);
		// With the player setting off, the reading controls are hidden.
		assertEquals(View.GONE, convert(pageUrl).findViewById(R.id.llMedia).getVisibility());

		saveSpeech(true, true);
		WebActivity activity = convert(pageUrl);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.llMedia).getVisibility());
		ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine is ready
		String text = TextOnly.change(shown(activity));
		// Reading uses the page text of the shown HTML in pieces of 50 characters.
		String first = text.substring(0, 50), second = text.substring(50, 100);

		click(activity, R.id.btnMdPlay);
		String firstId = ShadowTextToSpeech.getLastParams().getString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID);
		assertEquals(first, tts.getLastSpokenText());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMdPause).getVisibility());
		// Play speaks the first piece and swaps the play button for pause.
		assertEquals(View.GONE, activity.findViewById(R.id.btnMdPlay).getVisibility());
		click(activity, R.id.btnMdNext);
		assertEquals(second, tts.getLastSpokenText());
		tts.getUtteranceProgressListener().onStop(firstId, true); // as the engine reports the stopped one
		// The engine reporting the first utterance as stopped neither advances nor repeats, so the
		// second piece stays the last spoken.
		assertEquals(second, tts.getLastSpokenText());
		click(activity, R.id.btnMdPrev);
		assertEquals(first, tts.getLastSpokenText());
		click(activity, R.id.btnMdPause);
		assertTrue(tts.isStopped());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnMdPlay).getVisibility());
		click(activity, R.id.btnMdNext);
		click(activity, R.id.btnMdStop);
		click(activity, R.id.btnMdPlay);
		// Stop resets the position, so play after next and stop speaks the first piece again.
		assertEquals(first, tts.getLastSpokenText());
		idle();
		// Left alone, reading runs on to the last piece, which starts at (length - 1) / 50 * 50.
		// For a length of 173 that is 172 / 50 = 3, times 50 = 150.
		assertEquals(text.substring((text.length() - 1) / 50 * 50), tts.getLastSpokenText());

		shadowOf(activity).clickMenuItem(R.id.mn_speech);
		shadowOf(activity).clickMenuItem(R.id.mn_gallery);
		assertEquals(View.GONE, activity.findViewById(R.id.llMedia).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.llGallery).getVisibility());
		Setting saved = new Setting(activity);
		saved.load();
		assertFalse(saved.getIsDisplayMediaPlayer());
		// The two menu items hide the player and the gallery and save both flags as off.
		assertFalse(saved.getIsDisplayGallery());
	}

	@Test
	public void savesTheBookmarkUpdatesItAndRefusesPastFifty() {
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		Page old = new Page();
		old.setTitle("古いタイトル");
		old.setUrl(pageUrl);
		Bookmark.insert(db, old);
		// One row for pageUrl plus getListMax() - 1 others fill the list to its maximum.
		for (int i = 1; i < Bookmark.getListMax(); i++) {
			Page other = new Page();
			other.setUrl("http://other.example/" + i);
			Bookmark.insert(db, other);
		}
		shadowOf(convert(pageUrl)).clickMenuItem(R.id.mn_save);
		assertEquals("ブックマークに保存しました。", ShadowToast.getTextOfLatestToast());
		// Saving an address that is already stored is allowed at the maximum and updates its title
		// to the page's.
		assertEquals(TITLE, Bookmark.getPage(db, pageUrl).getTitle());

		String another = pageUrl + "?2";
		WebActivity activity = convert(another);
		shadowOf(activity).clickMenuItem(R.id.mn_save);
		assertEquals("最大数(50件)を超えますので保存できません。", ShadowToast.getTextOfLatestToast());
		// A new address is refused while the list is full and is not stored.
		assertNull(Bookmark.getPage(db, another));

		Bookmark.delete(db, "http://other.example/1");
		shadowOf(activity).clickMenuItem(R.id.mn_save);
		// After one row is deleted, the same screen can save it.
		assertEquals(TITLE, Bookmark.getPage(db, another).getTitle());
	}

	@Test
	public void restartConvertsAgainAndTopReturnsToMain() {
		WebActivity activity = convert(pageUrl);
		shadowOf(activity).clickMenuItem(R.id.mn_restart);
		Intent restart = next(activity);
		assertEquals(WebActivity.class.getName(), restart.getComponent().getClassName());
		assertEquals(pageUrl, restart.getStringExtra("url"));
		// Restart starts WebActivity again with the same "url" and finishes this one.
		assertTrue(activity.isFinishing());

		WebActivity again = start(WebActivity.class, restart);
		// The second start fetches and converts again, so the counter has seen the page twice.
		assertEquals(2, outside.count(pageUrl));
		shadowOf(again).clickMenuItem(R.id.mn_main);
		Intent top = next(again);
		assertEquals(MainActivity.class.getName(), top.getComponent().getClassName());
		assertEquals(pageUrl, top.getStringExtra("sourceText"));
		assertTrue(again.isFinishing());
		// The top item hands the URL back as "sourceText", finishes, and shuts the speech engine
		// down.
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void galleryShowsThePhotosWithDenimOnTheFaces() {
		PausedExecutorService background = new PausedExecutorService();
		// A paused executor lets the test decide when background work runs.
		ShadowPausedAsyncTask.overrideExecutor(background);
		WebActivity activity = convert(pageUrl);
		web(activity).performSuccessfulPageLoadClientCallbacks(); // later loads call onPageFinished
		// The first batch fetches the page. idle() then loads the result, and the callbacks set
		// above call onPageFinished, which starts the image task that the second batch runs.
		background.runAll();
		idle(); // the converted page is loaded: the denim task starts
		background.runAll();
		idle();
		LinearLayout gallery = (LinearLayout) activity.findViewById(R.id.llGallery);
		assertEquals(View.VISIBLE, gallery.getVisibility());
		int thumbnails = 0;
		for (int i = 0; i < gallery.getChildCount(); i++) {
			// Only Button children are counted, and four are shown here.
			thumbnails += gallery.getChildAt(i) instanceof Button ? 1 : 0;
		}
		assertEquals(4, thumbnails);

		gallery.getChildAt(0).performClick();
		ImageView denim = (ImageView) activity.findViewById(R.id.ivDenim);
		assertEquals(View.VISIBLE, denim.getVisibility());
		// Tapping a thumbnail swaps the web view for the composed image.
		assertEquals(View.GONE, activity.findViewById(R.id.webview).getVisibility());
		// The photo is red; the first pattern (denim2, blue) lies below the face at its centre.
		Bitmap composed = ((BitmapDrawable) denim.getDrawable()).getBitmap();
		// In the 120 by 90 image the face centre is at (60, 45), so (60, 75) lies 30 pixels below
		// it, while (2, 2) keeps the photo's red.
		int corner = composed.getPixel(2, 2), belowFace = composed.getPixel(60, 75);
		assertTrue(android.graphics.Color.red(corner) > android.graphics.Color.blue(corner));
		assertTrue(android.graphics.Color.blue(belowFace) > android.graphics.Color.red(belowFace));

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, denim.getVisibility());
		// The back key closes the image and shows the web view again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
	}
}
