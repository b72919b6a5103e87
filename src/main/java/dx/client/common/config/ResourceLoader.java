package dx.client.common.config;

import android.content.res.Resources;

/**
 * Holds the app's resources for the client library, which has no Context of its own.
 */
public final class ResourceLoader {

	private static Resources resources;

	private ResourceLoader() {
	}

	public static void init(Resources res) {
		resources = res;
	}
}
