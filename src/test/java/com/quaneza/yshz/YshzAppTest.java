/*
 * Robolectric tests that drive the app's screens against an in-process TaskServer on a free local
 * port. Each test starts a new server and points the client at it through the yshz.server
 * property; afterwards all pending calls are cancelled and the server stopped, so a late reply
 * cannot reach the next test. Replies arrive on OkHttp threads and are posted to the main looper,
 * so tests poll with waitFor, which runs the looper until a condition holds or about five seconds
 * pass.
 */
package com.quaneza.yshz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.quaneza.yshz.adapter.RenwuSjListBean;
import com.quaneza.yshz.adapter.RenwulisAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import server.TaskServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YshzAppTest {
    private TaskServer server;
    /**
     * Set by openList and read by row and by tests that reopen the list.
     */
    private ActivityController<RenwuListActivity> controller;
    private RecyclerView list;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from the bound
        // address.
        server = new TaskServer(0);
        System.setProperty("yshz.server", "http://127.0.0.1:" + server.http.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cancelling first makes deliver drop any reply still queued, since it checks isCanceled
        // on the main thread.
        OkGo.getInstance().cancelAll();
        server.http.stop(0);
    }

    /**
     * Each round advances the paused main looper by 100 ms, so posted callbacks and delayed
     * runnables such as countdown ticks run, then sleeps briefly so network threads can progress;
     * fails with "timed out" after roughly five seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Compares against the most recent toast only, so a later toast hides an earlier match.
     */
    private static BooleanSupplier toast(String text) {
        return () -> text.equals(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the main screen, checks it lists nine sites with 分派电影 at position 4, clicks that row's
     * icon and returns the Intent the click started.
     */
    private Intent tapFifthSite() {
        YingshiMainActivity main = Robolectric.setupActivity(YingshiMainActivity.class);
        RecyclerView sites = main.findViewById(R.id.ry_adslist);
        assertEquals(9, sites.getAdapter().getItemCount());
        View item = sites.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("分派电影", ((TextView) item.findViewById(R.id.tv_ysname)).getText().toString());
        item.findViewById(R.id.im_ysicon).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mainScreenOpensTheTappedSite() {
        Intent intent = tapFifthSite();
        assertEquals(YsWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://ifenpaidy.com/", intent.getStringExtra("website"));
    }

    @Test
    public void siteLoadsGoesBackAndShowsFullScreenVideo() {
        ActivityController<YsWebActivity> site = Robolectric.buildActivity(YsWebActivity.class, tapFifthSite()).setup();
        YsWebActivity activity = site.get();
        WebView web = activity.findViewById(R.id.web_ys);
        ShadowWebView webView = shadowOf(web);
        assertEquals("https://ifenpaidy.com/", webView.getLastLoadedUrl());
        View loading = activity.findViewById(R.id.view_baike_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Progress 100 must hide the loading view; the shadow hands back the WebChromeClient the
        // activity installed, so this calls the app's own code.
        webView.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, loading.getVisibility());

        FrameLayout container = activity.findViewById(R.id.flVideoContainer);
        View video = new View(activity);
        // Entering full screen must switch to landscape and place the given view first in the
        // video container.
        webView.getWebChromeClient().onShowCustomView(video, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertSame(video, container.getChildAt(0));

        // ActivityController.configurationChange recreates the activity unless its manifest
        // declares that it handles the change, so assertSame checks that declaration.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        site.configurationChange(landscape);
        assertSame(activity, site.get());
        webView.getWebChromeClient().onHideCustomView();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, container.getChildCount());

        // With history, back must navigate the WebView once and keep the screen; without history,
        // back must finish it.
        webView.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        webView.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the task list screen, waits for its first load to hide the loading view and returns
     * its adapter; a new TaskServer holds one unfinished game task.
     */
    private RenwulisAdapter openList() throws Exception {
        controller = Robolectric.buildActivity(RenwuListActivity.class).setup();
        list = controller.get().findViewById(R.id.rv_renwu_list);
        waitFor(() -> controller.get().findViewById(R.id.view_loading_rwlist).getVisibility() == View.GONE);
        return (RenwulisAdapter) list.getAdapter();
    }

    /**
     * Waits until the first row has a view holder, since rows exist only after the list lays out
     * the loaded data, then finds a child view inside it.
     */
    private View row(int viewId) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(viewId);
    }

    @Test
    public void listsTheServersTasks() throws Exception {
        assertEquals(1, openList().getItemCount());
        // The name and status TaskServer gives its initial game task.
        assertEquals("删除游戏数据", ((TextView) row(R.id.tv_renwu_name)).getText().toString());
        assertEquals("未完成", ((TextView) row(R.id.tv_renwu_status)).getText().toString());
    }

    @Test
    public void runsATaskToTheEnd() throws Exception {
        RenwulisAdapter adapter = openList();
        // Against TaskServer the game task takes four settask calls: each removes up to 10 of 35
        // records and replies count 35 with num 25, 15, then 5, and the fourth finds none left and
        // replies 200 with 任务执行完毕.
        row(R.id.bt_renwu_zx).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(toast("任务执行完毕"));
        assertFalse(dialog.isShowing());
        // The bar keeps its value from the last in-progress reply, count 35 and num 5; 85 equals
        // (35 − 5) × 100 / 35 in integer division.
        assertEquals(85, ((ProgressBar) dialog.findViewById(R.id.progress_bar_zxjd)).getProgress());
        assertEquals(0, (int) server.records.get("game"));
        // Polled because the row's status changes only once the adapter's data is updated after
        // completion.
        waitFor(() -> "已完成".equals(adapter.getData().get(0).status));
    }

    @Test
    public void addsATaskThatTheListShowsOnReturn() throws Exception {
        RenwulisAdapter adapter = openList();
        controller.get().findViewById(R.id.iv_addrenwu).performClick();
        // The add button starts ChooseDeleteActivity; the started Intent is taken from the shadow
        // and run as its own activity.
        ChooseDeleteActivity choose = Robolectric.buildActivity(ChooseDeleteActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        choose.findViewById(R.id.bt_qingkongSoft).performClick();
        // The choose screen finishes only on a 200 reply, which TaskServer gives for the soft
        // type.
        waitFor(choose::isFinishing);
        // The test relies on resuming the list screen to fetch the list again, now holding two
        // tasks.
        controller.pause().resume();
        waitFor(() -> adapter.getItemCount() == 2);
        assertEquals("删除软件数据", adapter.getData().get(1).name);
    }

    @Test
    public void unknownTaskAndNonJsonAnswers() throws Exception {
        // Id 99 matches no server task, since TaskServer numbers tasks from 1, so settask replies
        // 404 任务不存在 and the dialog must close.
        RenwuSjListBean.ItemsBean unknown = new RenwuSjListBean.ItemsBean();
        unknown.id = 99;
        openList().replaceData(Collections.singletonList(unknown));
        row(R.id.bt_renwu_zx).performClick();
        waitFor(toast("任务不存在"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // HttpServer routes each path to the longest matching context, so this "/" context answers
        // every path the others miss, with JSON whose code is a string.
        server.http.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("{\"items\":[],\"code\":\"x\"}".getBytes());
            exchange.close();
        });
        // Appending /other moves every request under /other/sjly/, which only the "/" context
        // matches; send reads the property per request, so the change applies at once.
        System.setProperty("yshz.server", System.getProperty("yshz.server") + "/other");
        row(R.id.bt_renwu_zx).performClick();
        // For the settask reply the string code cannot become an int, so the reply is a failure
        // and the dialog must still close.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        controller.pause().resume();
        // The list reply parses with an empty items array and the unknown code field ignored, so
        // the adapter ends with no rows.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Here StatusBean fails to parse, pulljsonData returns null and ChooseDeleteActivity shows
        // 服务器请求失败.
        Robolectric.setupActivity(ChooseDeleteActivity.class).findViewById(R.id.bt_qingkongAll).performClick();
        waitFor(toast("服务器请求失败"));
        // The clear screen gets the same reply; submit only waits for its loading view to hide.
        ShujugengxinActivity clear = Robolectric.setupActivity(ShujugengxinActivity.class);
        clear.findViewById(R.id.bt_qingkongAll).performClick();
        submit("1", clear.findViewById(R.id.view_loading_shuju));
    }

    @Test
    public void backButtonsCloseTheirScreens() {
        Class<?>[] screens = {RenwuListActivity.class, ChooseDeleteActivity.class, ShujugengxinActivity.class};
        int[] backs = {R.id.iv_renwu_back, R.id.iv_qk_back, R.id.iv_qk_back};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = Robolectric.setupActivity(screens[i].asSubclass(Activity.class));
            activity.findViewById(backs[i]).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    /**
     * Opens the clear screen, clicks a kind's button to open the code dialog and waits until the
     * get-code button reads 59s 重新获取, the first countdown step.
     */
    private ShujugengxinActivity askCode(int buttonId) throws Exception {
        ShujugengxinActivity activity = Robolectric.setupActivity(ShujugengxinActivity.class);
        activity.findViewById(buttonId).performClick();
        Button bt_getCode = ShadowDialog.getLatestDialog().findViewById(R.id.bt_getCode);
        waitFor(() -> bt_getCode.getText().toString().equals("59s 重新获取"));
        return activity;
    }

    /**
     * Types the code into the dialog, presses execute and waits until the loading view hides,
     * whatever the reply.
     */
    private void submit(String code, View loading) throws Exception {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_verycode)).setText(code);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_zhixing).performClick();
        waitFor(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void clearsAKindWithTheRightCode() throws Exception {
        ShujugengxinActivity activity = askCode(R.id.bt_qingkongGame);
        TextView tv_smg = activity.findViewById(R.id.tv_smg);
        // server.code holds the last code issued; TaskServer counts the game records (35), deletes
        // them all and leaves the 25 soft ones.
        submit(server.code, activity.findViewById(R.id.view_loading_shuju));
        assertEquals("已清空 35 条数据", tv_smg.getText().toString());
        assertEquals(0, (int) server.records.get("game"));
        assertEquals(25, (int) server.records.get("soft"));
    }

    @Test
    public void noNewCodeDuringCountdownAndRefusals() throws Exception {
        View loading = askCode(R.id.bt_qingkongAll).findViewById(R.id.view_loading_shuju);
        String code = server.code;
        // A second get-code click during the countdown must not reach the server, so the code must
        // stay the same.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_getCode).performClick();
        // The sleep and idle give a stray request time to arrive before the codes are compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, server.code);
        // With the field empty the screen must refuse locally with 请输入验证码.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_zhixing).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A wrong code gets 400 验证码错误 and deletes nothing, so all 35 game records remain.
        submit("1", loading);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(35, (int) server.records.get("game"));

        // Binding and then closing a ServerSocket yields a port with nothing listening, so the
        // next request fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("yshz.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        Robolectric.setupActivity(ShujugengxinActivity.class).findViewById(R.id.bt_qingkongSoft).performClick();
        waitFor(toast("服务器请求失败"));
    }
}
