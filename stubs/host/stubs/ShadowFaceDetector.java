/*
 * Stand-in for the platform's face detection, which Robolectric does not have (its native calls do
 * nothing and findFaces finds no face). No real detection: every bitmap has one face at its
 * centre, with the eyes apart by a fixed share of its width. Like the platform's, it takes RGB_565
 * bitmaps only. Named in robolectric.properties.
 */
package stubs;

import android.graphics.Bitmap;
import android.media.FaceDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

	/** The distance between the eyes, as a share of the bitmap's width. */
	public static final float EYES_SHARE = 0.1f;

	@RealObject
	private FaceDetector detector;

	@Implementation
	protected int findFaces(Bitmap bitmap, FaceDetector.Face[] faces) {
		if (bitmap.getConfig() != Bitmap.Config.RGB_565) {
			throw new IllegalArgumentException("only RGB_565 bitmaps are supported");
		}
		FaceDetector.Face face = ReflectionHelpers.callConstructor(FaceDetector.Face.class,
				ClassParameter.from(FaceDetector.class, detector));
		ReflectionHelpers.setField(face, "mMidPointX", bitmap.getWidth() / 2f);
		ReflectionHelpers.setField(face, "mMidPointY", bitmap.getHeight() / 2f);
		ReflectionHelpers.setField(face, "mEyesDist", bitmap.getWidth() * EYES_SHARE);
		faces[0] = face;
		return 1;
	}
}
