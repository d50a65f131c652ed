package com.evvivik.sugichan_henkan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evvivik.sugichan_henkan.model.Setting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts screens as Android does and reads them, for the tests. */
class Screens {

	/** The launcher's intent for the app, as the package manager gives it from the manifest. */
	static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.evvivik.sugichan_henkan");
	}

	/** The activity that the manifest gives an intent to. */
	static String receiver(Intent intent) {
		return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** AsyncTasks run their background work at once, their results wait for idle(). */
	static void runTasksInPlace() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static void saveSpeech(boolean speech, boolean player) {
		Setting setting = new Setting(RuntimeEnvironment.getApplication());
		setting.load();
		setting.setIsSpeechEnable(speech);
		setting.setIsDisplayMediaPlayer(player);
		setting.save();
	}
}
