/*
 * Makes decorated copies of images. For each input bitmap, the Android FaceDetector finds up to
 * MAX_FACES faces, and a decoration image is scaled and drawn relative to each face. createBitmap
 * replaces the list on each call and keeps only images with at least one face. getList returns
 * null before the first call, and its list may be shorter than the input.
 */
package com.evvivik.sugichan_henkan.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.FaceDetector;

import java.util.ArrayList;

public class FaceCompositeImageList {
	
	private ArrayList<Bitmap> list;
	
	static final int MAX_FACES = 10;//顔認識の最大数
	
	public ArrayList<Bitmap> getList() {
		return this.list;
	}

	/**
	 * 画像リストに基づきすぎちゃん化画像リストを作成する
	 *
	 * @param baseBitmapList 加工するための画像リスト
	 * @param decolateBitmapList デコレーション画像のリスト
	 */
	public void createBitmap( 
		ArrayList<Bitmap> baseBitmapList,
		ArrayList<Bitmap> decolateBitmapList
		) {
		
		this.list = new ArrayList<Bitmap>();
		
		// decolateBitmapList must not be empty, because get(0) is called as soon as any face is
		// found.
		for( Bitmap baseBitmap : baseBitmapList ) {
			
			Bitmap compositeBitmap = composite( baseBitmap, decolateBitmapList );
			
			if( compositeBitmap != null ) {
				list.add( compositeBitmap );
			}
		}		
	}
	
	/**
	 * 顔認識を行い、デコレーション画像を重ね合わせる
	 *
	 * @param baseBitmap 加工する対象となる画像
	 * @param decolateBitmapList デコレーション画像のリスト
	 * @return 加工後画像 顔が認識できなかった場合はnull
	 */
	private Bitmap composite( 
		Bitmap baseBitmap,
		ArrayList<Bitmap> decolateBitmapList
		) {
		
		//1. 顔認識
		
		int width_base = baseBitmap.getWidth();
		int height_base = baseBitmap.getHeight();
		
		FaceDetector faceDetector = new FaceDetector(
				width_base,
				height_base,
				MAX_FACES
			);
		
		FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
		// The detector takes RGB_565 bitmaps only. The copy is mutable as well, so the canvas can
		// draw on it without altering baseBitmap.
		Bitmap bitmap = baseBitmap.copy(Bitmap.Config.RGB_565, true);
		// findFaces fills only the first num slots of faces; the later slots stay null and are
		// never read.
		int num = faceDetector.findFaces(bitmap, faces);
		
		//2. 顔認識できた場合はデコレーション画像を合成
		
		if( num > 0 ) {
			Canvas canvas = new Canvas(bitmap);

			int decoCount = 0;
			
			for (int i = 0; i < num; i++) {
				
				// Decorations are used in turn: with three decorations and five faces, the faces
				// get indexes 0, 1, 2, 0, 1.
				if( decoCount>=decolateBitmapList.size() ) {
					decoCount = 0;
				}
				Bitmap decolateBitmap = decolateBitmapList.get(decoCount);
				decoCount++;

				//2-1 Faceインスタンスから 顔の中央座標、両目間隔を取得する
				PointF point = new PointF();
				faces[i].getMidPoint(point);
				float eyesDistance = faces[i].eyesDistance();

				//2-2 リサイズ処理
				int decoWidth_src = decolateBitmap.getWidth();
				int decoHeight_src = decolateBitmap.getHeight();
				
				//横幅を両目間隔の7倍にして、リサイズ比をあわせる
				final float DECOSIZE_IN_FACE = 7.0F;
				// Example: an eyesDistance of 20 gives a width of 140; a 70 by 35 source then
				// gives a rate of 2.0 and a height of 70.
				int decoWidth = (int)(DECOSIZE_IN_FACE*eyesDistance);
				float rate = decoWidth/(float)decoWidth_src;
				
				int decoHeight = (int)(decolateBitmap.getHeight()*rate);
				
				//2-3 レイアウト処理
				//顔の位置に合わせて、座標調整
				final double MARGIN_IN_FACE = 1.2;
				// decoWidth/2 is integer division, which centres the decoration on the face's
				// midpoint; with a midpoint x of 100 and a width of 140, decoX is 30.
				float decoX = point.x-decoWidth/2;
				// The top edge sits 1.2 eye distances below the midpoint, because y grows
				// downward: a midpoint y of 100 and a distance of 20 give 124.
				float decoY = point.y+(float)(eyesDistance*MARGIN_IN_FACE);
				
				//2-4 初期デコレーション画像リサイズ
				Bitmap reDecoBitmap = Bitmap.createScaledBitmap(
						decolateBitmap,
						decoWidth,
						decoHeight,
						true
						);
				
				//2-5 デコレーション画像を合成
				canvas.drawBitmap(reDecoBitmap, decoX, decoY, null);
			}
			
			return bitmap;
			
		} else {
			// Returning null tells createBitmap to leave this image out of the list.
			return null;
		}		
	}
}
