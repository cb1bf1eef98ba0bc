package host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host fix for Robolectric on android-all 15: with the SDK sandbox flag on,
 * LocalActivityManager.startActivity fails with a NullPointerException in
 * SdkSandboxActivityAuthority. A device without the SDK sandbox has it off.
 */
@Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
public class SandboxFlagShadow {
	@Implementation
	protected static boolean sandboxActivitySdkBasedContext() {
		// Fixed at false whatever the flag is set to, where the real Flags method reports the
		// flag's value.
		return false;
	}
}
