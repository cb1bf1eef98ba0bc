package host;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host fix for Robolectric: its text toast has no view, while a device at target SDK 29 or lower
 * gives a LinearLayout whose first child is the TextView, which the app reads.
 */
@Implements(Toast.class)
public class TextToastShadow extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		LinearLayout layout = new LinearLayout(context);
		TextView textView = new TextView(context);
		textView.setText(text);
		layout.addView(textView);
		toast.setView(layout);
		return toast;
	}

	@Implementation
	protected static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getText(resId), duration);
	}
}
