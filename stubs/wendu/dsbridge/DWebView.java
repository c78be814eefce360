// Stand-in for DSBridge (not served), a small working bridge. The page calls
// window._dsbridge.call(name, argJson, callback): name is "namespace.method" or "method" of an
// object added with addJavascriptObject, argJson a JSON array holding the argument, and callback
// the name of a page function that gets the answer of a method taking a CompletionHandler.
// callHandler calls a page function with JSON arguments.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    @JavascriptInterface
    public void call(String name, String argJson, final String callback) throws Exception {
        int dot = name.lastIndexOf('.');
        Object target = objects.get(dot < 0 ? "" : name.substring(0, dot));
        String methodName = name.substring(dot + 1);
        Object arg = new JSONArray(argJson).opt(0);
        for (Method method : target.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getAnnotation(JavascriptInterface.class) == null) {
                continue;
            }
            if (method.getParameterTypes().length == 2) {
                method.invoke(target, arg, (CompletionHandler<Object>) value -> evaluate(callback, value));
            } else {
                method.invoke(target, arg);
            }
            return;
        }
        throw new NoSuchMethodException(name);
    }

    public void callHandler(String name, Object[] args) {
        evaluate(name, args);
    }

    private void evaluate(String function, Object... args) {
        try {
            String json = new JSONArray(args).toString();
            final String script = function + "(" + json.substring(1, json.length() - 1) + ")";
            handler.post(() -> evaluateJavascript(script, null));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
