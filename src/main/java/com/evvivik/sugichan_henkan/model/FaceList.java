/*
 * Package-private constructor that walks the bitmap list and creates a FaceDetector sized to each
 * image, allowing up to MAX_FACES faces per image.
 */
package com.evvivik.sugichan_henkan.model;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import java.util.ArrayList;

public class FaceList {
	
	static final int MAX_FACES = 3;	//一つの画像の顔認識を行う最大数

	/**
	 * ビットマップごとに顔検出器を生成する
	 *
	 * @param bitmapList ビットマップリスト
	 */
	FaceList( ArrayList<Bitmap> bitmapList ) {
		FaceDetector faceDetector;
		
		for( Bitmap bmp : bitmapList ) {
			faceDetector = new FaceDetector(
				bmp.getWidth(),
				bmp.getHeight(),
				MAX_FACES
				);
		}
	}
}
