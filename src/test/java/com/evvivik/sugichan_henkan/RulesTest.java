/*
 * Checks the text rules used by the other tests. The conversion rewrites sentence endings and adds
 * an extra phrase after every third mark. The page-text extraction strips markup. SpeechText steps
 * through fixed-size pieces, and ImageTagList collects image addresses.
 */
package com.evvivik.sugichan_henkan;

import static org.junit.Assert.assertEquals;

import com.evvivik.sugichan_henkan.model.ImageTagList;

import org.junit.Test;

import java.util.Arrays;

/** The rules the conversion, reading and gallery jobs rest on. */
public class RulesTest {

	@Test
	public void sugichanGoRewritesLongestEndingsFirstAndAddsWildEveryThirdMark() {
		// "ございます。" is rewritten whole, not as "ます", and the result gains a trailing "\r\n".
		assertEquals("だぜぇ〜。\r\n", SugichanGO.change("ございます。"));
		// Tags are left in place while the ending inside them changes.
		assertEquals("<p>行くぜぇ〜</p>\r\n", SugichanGO.change("<p>行きます</p>"));
		// A bare "。" becomes "だぜぇ〜。". After the third mark, "山。", the extra "ワイルドだろぉ〜。" is added,
		// and "…" is not a mark, so "三つ目…" stays as it is.
		assertEquals("今日は晴れだぜぇ〜。明日は雨ぜぇ〜。山だぜぇ〜。ワイルドだろぉ〜。三つ目…\r\n",
				SugichanGO.change("今日は晴れです。明日は雨でしょう。山。三つ目…"));
	}

	@Test
	public void textOnlyKeepsThePageTextLineByLine() {
		// Style, script and comment blocks vanish with all tags, and "&nbsp;" and the spaces
		// around text are trimmed. Blank lines collapse, so only "\n" separates the lines.
		assertEquals("一行目\n二行目\n三", TextOnly.change("<html><head><style>p{}</style><script>x()</script></head>"
				+ "<body><!-- 注 --><p>一行目<br/>二行目&nbsp;</p>\r\n\r\n  <p> 三 </p></body></html>"));
		// <br> yields a newline while a bare <p> adds none, so the newline before "三" in the first
		// case comes from the source's own line breaks.
		assertEquals("一\n二三", TextOnly.change("一<br>二<p>三"));
	}

	@Test
	public void speechTextStepsThroughPiecesAndStaysAtTheEnds() {
		SpeechText speech = new SpeechText();
		// Ten characters in pieces of 4 give "0123", "4567" and "89".
		speech.setText("0123456789", 4);
		assertEquals("", speech.getPrev());
		assertEquals("0123", speech.getFirst());
		assertEquals("4567", speech.getNext());
		assertEquals("89", speech.getNext());
		// Past the last piece getNext gives "" and the index stays on "89", so getPrev then steps
		// back to "4567". At the start getPrev likewise gives "" without moving.
		assertEquals("", speech.getNext());
		assertEquals("4567", speech.getPrev());
		assertEquals("4567", speech.getNow());
		speech.clearIndex();
		assertEquals("0123", speech.getNow());
	}

	@Test
	public void imageTagListKeepsUniqueNonGifPngImagesAsAbsoluteUrlsUpTo15() {
		ImageTagList tags = new ImageTagList();
		tags.createUrlList("<img src=\"img/a.jpg\"><img alt='b' src='http://cdn.example/b.jpg'>"
				+ "<img src=img/a.jpg /><img src=\"x.gif\"><img src=\"y.png\"><img src=\"c.j\">",
				"http://site.example/dir/page.html");
		// "img/a.jpg" resolves against the page's directory. Double, single or no quotes are all
		// read, the repeated address is kept once, and .gif, .png and the unknown ".j" are
		// dropped.
		assertEquals(Arrays.asList("http://site.example/dir/img/a.jpg", "http://cdn.example/b.jpg"), tags.getUrlList());

		StringBuilder many = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			many.append("<img src=\"/p").append(i).append(".jpg\">");
		}
		tags.createUrlList(many.toString(), "http://site.example/");
		// Twenty images yield the first fifteen in page order, so index 14 is p14. The second call
		// replaces the earlier list rather than adding to it.
		assertEquals(15, tags.getUrlList().size());
		assertEquals("http://site.example/p14.jpg", tags.getUrlList().get(14));
	}
}
