// Stand-in for the WebView's JavaScript engine, which Robolectric lacks: runs an asset page's
// scripts and later javascript: URLs in Rhino, with the page's addJavascriptInterface objects bound.
package standin;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.*;
import java.util.regex.*;
import org.mozilla.javascript.*;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowWebView;

/** Runs a file:///android_asset/ page's scripts, then javascript: URLs, in one Rhino scope. */
@Implements(WebView.class)
public class RhinoWebViewShadow extends ShadowWebView {
	private static final Pattern SCRIPT = Pattern.compile("<script([^>]*)>(.*?)</script>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern SRC = Pattern.compile("src\\s*=\\s*[\"']([^\"']+)[\"']");
	private final Map<String, Object> interfaces = new LinkedHashMap<>();
	private ScriptableObject scope;

	public RhinoWebViewShadow() {
		performSuccessfulPageLoadClientCallbacks(); // super.loadUrl then posts onPageStarted/onPageFinished to the main looper
	}

	@Implementation @Override protected void addJavascriptInterface(Object object, String name) {
		super.addJavascriptInterface(object, name);
		interfaces.put(name, object);
	}

	@Implementation @Override protected void loadUrl(String url) {
		if (url.startsWith("javascript:")) { eval(url.substring(11), "javascript:"); return; } // no page callbacks
		if (url.startsWith("file:///android_asset/")) {
			scope = null;
			for (Matcher m = SCRIPT.matcher(asset(url)); m.find(); ) {
				Matcher src = SRC.matcher(m.group(1));
				if (!src.find()) { eval(m.group(2), url); continue; }
				String u = URI.create(url).resolve(src.group(1)).toString();
				eval(asset(u), u);
			}
		}
		super.loadUrl(url);
	}

	public Object eval(String js, String sourceName) {
		try (Context cx = Context.enter()) {
			cx.setLanguageVersion(Context.VERSION_ES6); // typed arrays need >= 180; Rhino 1.7.15 defaults to 0
			cx.setOptimizationLevel(-1); // interpreter: no bytecode generation, no 64 KB limits
			if (scope == null) {
				scope = cx.initStandardObjects();
				ScriptableObject.putProperty(scope, "window", scope);
				ScriptableObject.putProperty(scope, "atob", new BaseFunction() {
					@Override public Object call(Context c, Scriptable s, Scriptable self, Object[] a) {
						return new String(Base64.getMimeDecoder().decode(Context.toString(a[0])), ISO_8859_1);
					}
				});
				interfaces.forEach((name, o) -> ScriptableObject.putProperty(scope, name, bridge(o)));
			}
			return cx.evaluateString(scope, js, sourceName, 1, null);
		}
	}

	/** Exposes only the @JavascriptInterface methods (as Android does), also those of a private class. */
	private Scriptable bridge(Object o) {
		NativeObject js = new NativeObject();
		js.setPrototype((Scriptable) Context.javaToJS(o, scope)); // NativeJavaMethod looks up its Java 'this' here
		for (Method m : o.getClass().getMethods()) {
			if (!m.isAnnotationPresent(JavascriptInterface.class)) continue;
			m.setAccessible(true); // public method of a non-public class
			js.put(m.getName(), js, new NativeJavaMethod(m, m.getName()));
		}
		return js;
	}

	private static String asset(String url) { // file:///android_asset/x or, once resolved, file:/android_asset/x
		String path = URI.create(url).getPath().substring("/android_asset/".length());
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			return new String(in.readAllBytes(), UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(url, e);
		}
	}
}
