package com.galtenix.sx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtenix.sx.activity.BaseActivity;
import com.galtenix.sx.event.PaymentResultEvent;
import com.galtenix.sx.event.RechargeResultEvent;
import com.galtenix.sx.http.ApiService;
import com.galtenix.sx.http.HttpMethods;
import com.galtenix.sx.model.LoginResult;
import com.galtenix.sx.model.ResponseModel;
import com.galtenix.sx.utils.DaoUtils;
import com.galtenix.sx.utils.DateUtils;
import com.galtenix.sx.utils.FootballUtils;
import com.galtenix.sx.utils.JsonUtil;
import com.galtenix.sx.utils.MD5Util;
import com.galtenix.sx.utils.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xutils.x;

import standin.StandInServer;

/**
 * Each test gets a fresh stand-in server that the app is pointed at (sx.server), and the static
 * state that outlives a test in one Robolectric sandbox is reset: xUtils' application, click clock
 * and cached database (it would still point at an earlier test's file), EventBus' default instance,
 * and the app's own statics: the live activities, the football picks and the double-click clock.
 */
public final class AppRule extends ExternalResource {

    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        setStatic(Class.forName("org.xutils.x$Ext"), "app", null);
        x.Ext.init(RuntimeEnvironment.getApplication());
        DaoUtils.initDaoConfig().close();
        setStatic(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
        setStatic(EventBus.class, "defaultInstance", null);
        ((List<?>) getStatic(BaseActivity.class, "activities")).clear();
        ((List<?>) getStatic(FootballUtils.class, "mMixSelectList")).clear();
        ((List<?>) getStatic(FootballUtils.class, "mSpfSelectList")).clear();
        setStatic(DateUtils.class, "lastClickTime", 0L);
        server = StandInServer.start();
        System.setProperty("sx.server", server.url());
    }

    @Override
    protected void after() {
        System.clearProperty("sx.server");
        server.stop();
    }

    /**
     * Logs in through the app's own call (password, or an SMS code when password is null, which
     * registers a new phone) and stores what the login screens store.
     */
    public void logIn(String phone, String password) {
        ApiService api = api();
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phone);
        if (password == null) {
            api.jSendsms(params).toBlocking().single();
            params.put("loginType", "1");
            params.put("smsCode", server.smsCode(phone));
        } else {
            params.put("loginType", "2");
            params.put("passwd", MD5Util.md5(password).toUpperCase());
        }
        ResponseModel answer = api.jlogin(params).toBlocking().single();
        assertEquals(answer.getMessage(), 0, answer.getErrCode());
        LoginResult user = JsonUtil.getSingleBean(JsonUtil.createJson(answer.getAttachment()), LoginResult.class);
        SPUtil.saveData("username", phone);
        SPUtil.saveData("password", user.getPassword());
        SPUtil.saveData("token", user.getToken());
        SPUtil.saveData("uid", user.getUid());
        SPUtil.saveData("nickName", user.getNickName());
    }

    /** Runs the main looper (fake clock moving on) until the condition holds; replies come from other threads. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not reached in 15 s");
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(5);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** xUtils drops a click within 300 ms of the last one: let the fake clock pass first. */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that {@code from} starts and returns its intent. */
    public static Intent nextStarted(final Activity from) {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Creates, starts and resumes the activity for the intent, as the system would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The app's own API client, pointed at the stand-in server. */
    public static ApiService api() {
        return HttpMethods.getInstance().createService(ApiService.class);
    }

    /** The text a TextView under the activity, dialog or view shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The ListView inside a PullToRefreshListView. */
    public static ListView list(Activity screen, int id) {
        return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
    }

    /** Scrolls the list to its end as a fling would. */
    public static void pullUp(ListView list) {
        list.fling(100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Calls a JavaScript-bridge method (from WebView#addJavascriptInterface) as the page's script would. */
    public static void js(Object bridge, String name, Object... args) {
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                try {
                    method.setAccessible(true);
                    method.invoke(bridge, args);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no bridge method " + name);
    }

    /** Collects what is posted on the EventBus (strings and pay results) from its creation on. */
    public static final class Posted {
        public final List<Object> events = new ArrayList<>();

        public Posted() {
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void on(String event) {
            events.add(event);
        }

        @Subscribe
        public void on(PaymentResultEvent event) {
            events.add(event);
        }

        @Subscribe
        public void on(RechargeResultEvent event) {
            events.add(event);
        }
    }

    /** The WebView starts its last loaded page, as a real one tells its client (Robolectric's does so only on request). */
    public static void pageStarted(WebView web) {
        shadowOf(web).getWebViewClient().onPageStarted(web, web.getUrl(), null);
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
