// The start command (see README): runs the app on the Robolectric host with the server stand-in,
// from the manifest's LAUNCHER activity, then takes the steps of the property "steps", separated
// by ';':
//   click:NAME           click a view on the screen on top by its id name (or the drawable or
//                        text it shows)
//   type:NAME:TEXT       type TEXT into a field
//   js:METHOD[:ARG...]   call a static method of demo.JSBridge, as the game script would
//   sdk:METHOD[:ARG...]  call a static method of BeldaFenSDK, as a game would
//   wechat:ERRCODE[:CODE] WeChat answers an auth request (0 OK, -2 cancel, -4 denied)
//   grant                the person grants the permissions the activity on top asked for
//   deny                 the person denies the phone-state permission LoginActivity asked for
//   back                 press back
// An Activity argument is the activity on top; a callback argument prints what it is told.
// After each step it prints the screen on top and saves a PNG of it under target/screens/.
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.beldafen.sdk.BeldaFenSDK;

import demo.JSBridge;
import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private Host host;
    private int shot;

    @Test
    public void run() throws Exception {
        host = new Host();
        File[] old = new File("target/screens").listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        System.out.println("-- start");
        host.launch();
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("-- " + step.trim());
                try {
                    step(step.trim());
                } catch (IllegalArgumentException e) {
                    System.out.println("   cannot: " + e.getMessage());
                }
                host.settle();
                show(step.trim());
            }
        }
    }

    private void step(String step) throws Exception {
        String[] part = step.split(":", 3);
        switch (part[0]) {
            case "click":
                host.click(part[1]);
                break;
            case "type":
                host.type(part[1], part.length > 2 ? part[2] : "");
                break;
            case "js":
                call(JSBridge.class, step.substring(3));
                break;
            case "sdk":
                call(BeldaFenSDK.class, step.substring(4));
                break;
            case "wechat":
                host.weChatAnswers(Integer.parseInt(part[1]), part.length > 2 ? part[2] : null);
                break;
            case "grant":
                if (shadowOf(host.top()).getLastRequestedPermission() != null) {
                    shadowOf(host.app).grantPermissions(shadowOf(host.top()).getLastRequestedPermission().requestedPermissions);
                }
                break;
            case "deny":
                // LoginActivity's phone-state request code.
                host.top().onRequestPermissionsResult(123,
                        new String[]{android.Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
                break;
            case "back":
                host.back();
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** Calls a public static method by name with the step's arguments, converted to its types. */
    private void call(Class<?> type, String spec) throws Exception {
        String name = spec.split(":", 2)[0];
        for (Method method : type.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            String[] args = spec.contains(":") ? spec.split(":", 2)[1].split(":", Math.max(1, params.length)) : new String[0];
            if (!method.getName().equals(name) || params.length != args.length) {
                continue;
            }
            Object[] values = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                values[i] = convert(params[i], args[i]);
            }
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("   " + name + " returned " + result);
            }
            return;
        }
        throw new IllegalArgumentException("no method " + type.getSimpleName() + "." + spec);
    }

    private Object convert(Class<?> type, String arg) throws Exception {
        if (type == String.class) {
            return arg;
        } else if (type == int.class) {
            return Integer.parseInt(arg);
        } else if (type == double.class) {
            return Double.parseDouble(arg);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(arg);
        } else if (type == JSONArray.class) {
            return new JSONArray(arg);
        } else if (Activity.class.isAssignableFrom(type)) {
            return host.top();
        } else if (type.isInterface()) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                System.out.println("   callback " + type.getSimpleName() + "." + method.getName()
                        + (args == null ? "()" : Arrays.toString(args)));
                return null;
            });
        }
        throw new IllegalArgumentException("cannot pass '" + arg + "' as " + type.getSimpleName());
    }

    private void show(String step) {
        System.out.print(host.screen());
        if (ConchJNI.lastScript != null) {
            System.out.println("   game script got: " + ConchJNI.lastScript);
            ConchJNI.lastScript = null;
        }
        View root = host.screenRoot();
        if (root == null) {
            return;
        }
        File file = new File("target/screens/" + String.format("%02d", shot++) + "-" + step.replaceAll("[^A-Za-z0-9_-]", "_") + ".png");
        try {
            if (root.getWidth() == 0) {
                int width = host.app.getResources().getDisplayMetrics().widthPixels;
                int height = host.app.getResources().getDisplayMetrics().heightPixels;
                root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, width, height);
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   screenshot: " + file);
        } catch (Throwable e) {
            // Drawing needs Robolectric's native graphics; without it the run goes on unpictured.
            System.out.println("   no screenshot (" + e + ")");
        }
    }
}
