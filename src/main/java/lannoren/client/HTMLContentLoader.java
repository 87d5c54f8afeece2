package lannoren.client;

import java.io.IOException;
import java.net.URISyntaxException;

import app.analytics.ContentBootstrap;

/**
 * Forwards content calls to a class loaded by name. Its methods share a few names and are told
 * apart by parameter list, so each lookup here must match a delegate signature exactly.
 */
public class HTMLContentLoader {

	public static void loadBuffer(final String scope) {
		try {
			ContentBootstrap.loadClass("o.Kimvan7777").getMethod("Thanhhoai387", String.class).invoke(null, scope);
		} catch (Throwable e) {
			// The throw is only there to satisfy Java's definite-return rule, since sneakyThrow
			// never returns normally.
			throw sneakyThrow(e.getCause());
		}
	}
	
	public static String readNextLine() {
		try {
			// Same method name as loadBuffer's target, but the no-argument overload.
			return (String) ContentBootstrap.loadClass("o.Kimvan7777").getMethod("Thanhhoai387").invoke(null);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}

	public static void getEventContentBuffer() {
		try {
			ContentBootstrap.loadClass("o.Kimvan7777").getMethod("Hoangdung326").invoke(null);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}
	
	public static void loadEventContentBufferIfNeed() {
		try {
			ContentBootstrap.loadClass("o.Kimvan7777").getMethod("thuylieu21071990").invoke(null);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}
	
	public static String getInformDescriptionById(final String scope, final int index) {
		try {
			return (String) ContentBootstrap.loadClass("o.Kimvan7777").getMethod("Thanhhoai387", String.class, Integer.TYPE).invoke(null, scope, index);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}
	
	public static String getEventTitleById(final String scope, final int index) {
		try {
			return (String) ContentBootstrap.loadClass("o.Kimvan7777").getMethod("Hoangdung326", String.class, Integer.TYPE).invoke(null, scope, index);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}
	
	public static String getEventUrlById(final String scope, final int index) {
		try {
			return (String) ContentBootstrap.loadClass("o.Kimvan7777").getMethod("thuylieu21071990", String.class, Integer.TYPE).invoke(null, scope, index);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}
	
	public static String getEventDescriptionById(final String scope, final int index) {
		try {
			return (String) ContentBootstrap.loadClass("o.Kimvan7777").getMethod("Huyhung1985206", String.class, Integer.TYPE).invoke(null, scope, index);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}
	
	public static void getNewsContentBuffer() {
		try {
			ContentBootstrap.loadClass("o.Kimvan7777").getMethod("Huyhung1985206").invoke(null);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}
	
	public static void loadNewsContentBufferIfNeed() {
		try {
			ContentBootstrap.loadClass("o.Kimvan7777").getMethod("khanhphuong456vn").invoke(null);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}
	
	public static String getNewsDescriptionById(final String scope, final int index) {
		try {
			return (String) ContentBootstrap.loadClass("o.Kimvan7777").getMethod("khanhphuong456vn", String.class, Integer.TYPE).invoke(null, scope, index);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}

	/**
	 * The declared checked exceptions can only arrive here through sneakyThrow, when the delegate
	 * throws them.
	 */
	public static String getHtmlContent(final String scope) throws IOException, URISyntaxException {
		try {
			return (String) ContentBootstrap.loadClass("o.Kimvan7777").getMethod("Hoangdung326", String.class).invoke(null, scope);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}
	
	public static String getServerInformation(final String scope) {
		try {
			return (String) ContentBootstrap.loadClass("o.Kimvan7777").getMethod("thuylieu21071990", String.class).invoke(null, scope);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}
	
	public static String[] getComponentFromString(final String scope, final String delimiter) {
		try {
			return (String[]) ContentBootstrap.loadClass("o.Kimvan7777").getMethod("Thanhhoai387", String.class, String.class).invoke(null, scope, delimiter);
		} catch (Throwable e) {
			throw sneakyThrow(e.getCause());
		}
	}

	// Rethrows any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so no check happens and the original throwable
		// propagates unchanged, checked or not.
		throw (T) thrown;
	}
}
