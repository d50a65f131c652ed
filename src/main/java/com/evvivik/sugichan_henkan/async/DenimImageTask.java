/*
 * Builds face-composite images in the background and adds them to a gallery row as image buttons.
 * doInBackground turns the tag list's images into bitmaps, combines them with the supplied denim
 * bitmaps through FaceCompositeImageList, and stores the result in m_denimImageList. onPostExecute
 * then shows up to four scaled thumbnails, and tapping one shows the full bitmap in the ImageView
 * and hides the WebView.
 */
package com.evvivik.sugichan_henkan.async;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvivik.sugichan_henkan.model.FaceCompositeImageList;
import com.evvivik.sugichan_henkan.model.ImageTagList;

import java.util.ArrayList;

public class DenimImageTask extends AsyncTask<String, Void, Integer> {
	private Context m_Context;
	
	private LinearLayout m_llGallery;
	private WebView m_webview;
	private ImageView m_ivDenim;

	private ImageTagList m_imageTagList;
	private ArrayList<Bitmap> m_denimBitmapList;
	private ArrayList<Bitmap> m_denimImageList;
	private boolean m_isDisplayGallery;
	
	public DenimImageTask(Context context, LinearLayout llGallery, WebView webview, ImageView ivDenim,
					ImageTagList imageTagList, ArrayList<Bitmap> denimBitmapList, ArrayList<Bitmap> denimImageList, 
					boolean isDisplayGallery) {
		m_Context = context;
		m_llGallery = llGallery;
		m_imageTagList = imageTagList;
		m_denimBitmapList = denimBitmapList;
		m_denimImageList = denimImageList;
		m_ivDenim = ivDenim;
		m_webview = webview;
		m_isDisplayGallery = isDisplayGallery;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		if (m_imageTagList == null) {
			// Result 1 tells onPostExecute to add nothing.
			return new Integer(1);
		}
		else {
			// 画像のBitmapリストを作成
			m_imageTagList.createBitmapList();
			// 顔合成画像作成
			FaceCompositeImageList faceCompositeImageList = new FaceCompositeImageList();
			faceCompositeImageList.createBitmap(m_imageTagList.getBitmapList(), m_denimBitmapList);
			
			m_denimImageList = faceCompositeImageList.getList();
			
			int iRet = 0;
			
			return new Integer(iRet);
		}
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		int iRet = result.intValue();
		
		// Stops on a failed build or an empty image list, leaving the gallery untouched.
		if (iRet != 0 || m_denimImageList.size() <= 0) return;
		
		int count = 0;
		for (int i = 0; i < m_denimImageList.size(); i++) {
			final int index = i;
			
			Button btn = new Button(m_Context);
			Bitmap resizeBmp = m_denimImageList.get(index);
			
			int reWidth = resizeBmp.getWidth();
			int reHeight = resizeBmp.getHeight();
			
			// The ratio is kept for both clamps so the thumbnail fits a 150x150 box; 300x200 gives
			// rate 1.5, the height clamp yields 225x150, then the width clamp yields 150x100.
			float rate = (float)reWidth / (float)reHeight;
			
			int fixedWidth = 150;
			int fixedHeight = 150;
			
			if (reHeight > fixedHeight) {
				reHeight = fixedHeight;
				reWidth = (int) (reHeight * rate);
			}
			if (reWidth > fixedWidth) {
				reWidth = fixedWidth;
				reHeight = (int) (reWidth / rate);
			}
			
			resizeBmp = Bitmap.createScaledBitmap(resizeBmp, reWidth, reHeight, true);
			Drawable drawableBmp = new BitmapDrawable(resizeBmp);
			btn.setBackgroundDrawable(drawableBmp);
			
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Shows the unscaled composite at this index, not the thumbnail.
					m_ivDenim.setImageBitmap(m_denimImageList.get(index));
					
					m_ivDenim.setVisibility(View.VISIBLE);
					m_webview.setVisibility(View.GONE);
				}
			});
			
			TextView tv = new TextView(m_Context);
			tv.setText(" ");
			
			m_llGallery.addView(btn);
			count++;
			
			// Stops after the fourth button, before its spacer, so at most four buttons and three
			// spacers are added; with six images, spacers follow buttons 0, 1 and 2.
			if (count >= 4) break;
			
			if (i != m_denimImageList.size() - 1) {
				m_llGallery.addView(tv);
			}
		}
		
		// The gallery is made visible only when the caller asked for it; buttons are added either
		// way.
		if (m_isDisplayGallery) m_llGallery.setVisibility(View.VISIBLE);
	}
}
