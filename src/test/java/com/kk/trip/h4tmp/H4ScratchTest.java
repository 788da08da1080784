package com.kk.trip.h4tmp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kk.trip.R;
import com.kk.trip.util.ImageUtil;
import com.kk.trip.view.EmoticonsKeyBoard;
import com.kk.trip.view.MediaController;
import com.kk.trip.view.SuperSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H4ScratchTest {
    @Test
    public void inflateAll() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(R.style.AppTheme);
        StringBuilder bad = new StringBuilder();
        String[] names = {"dialog_confirm","dialog_confirm_progress","dialog_confirm_progress_point","dialog_gift","dialog_image","dialog_image_text","dialog_index","dialog_location","dialog_more","dialog_share_succ","dialog_shot","dialog_single","dialog_storyinfo","dialog_text","dialog_update","dialog_userinfo","fragment_list_bottom","fragment_moneyaccount_bottom","friendlist_item","gift_item","hotuser_item","l_toast_image","l_toast_text","locationinfo_item_h","locationinfo_item_v","notice_item","paylist_item","publishlocation_item","publishstory_item","recharge_item","searchlocation_item","shot_effect_text_pop","story_item","storyadd_item_h","storyadd_item_v","storyinfo_item","tip_first","txlist_item","userinfo_newstory","videoinfo_comment_item","videoinfo_comment_item_last","videolist_item","videolist_item_scroll","view_keyboard_userdef","webview","media_controller"};
        for (String n : names) {
            try {
                Field f = R.layout.class.getField(n);
                LayoutInflater.from(a).inflate(f.getInt(null), new FrameLayout(a), false);
            } catch (Throwable t) {
                bad.append(n).append(": ").append(t).append('\n');
            }
        }
        assertEquals("", bad.toString());
        EmoticonsKeyBoard kb = new EmoticonsKeyBoard(a, null);
        assertNotNull(kb.ibSend());
        assertNotNull(kb.getEtChat());
        MediaController mc = new MediaController(a);
        mc.show();
        assertTrue(mc.isVisible());
        SuperSwipeRefreshLayout s = new SuperSwipeRefreshLayout(a, null);
        s.setHeaderView(new View(a));
        s.setRefreshing(true);
        s.setRefreshing(false);

        Bitmap b = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = new File("src/main/res/drawable/attention_btn_add.png");
        ImageView iv = new ImageView(a);
        new ImageUtil(a).getLocalPic_5dp(iv, f.getAbsolutePath());
        assertNotNull(iv.getDrawable());
        final byte[] png = java.nio.file.Files.readAllBytes(f.toPath());
        com.sun.net.httpserver.HttpServer hs = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        hs.createContext("/", ex -> { ex.sendResponseHeaders(200, png.length); ex.getResponseBody().write(png); ex.close(); });
        hs.start();
        String url = "http://127.0.0.1:" + hs.getAddress().getPort() + "/c.png";
        ImageView n1 = new ImageView(a), n2 = new ImageView(a), n3 = new ImageView(a);
        View bg = new View(a);
        ImageUtil iu = new ImageUtil(a);
        iu.getNetPicRound(n1, url); iu.getNetPicBlur(n2, url); iu.getNetPic(n3, url); iu.getNetPicBg(bg, url);
        iu.getNetPic(n3, null);
        for (int i = 0; i < 100 && (n1.getDrawable() == null || n2.getDrawable() == null || bg.getBackground() == null); i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        hs.stop(0);
        assertEquals(32, ((android.graphics.drawable.BitmapDrawable) n1.getDrawable()).getBitmap().getWidth());
        assertEquals(6, ((android.graphics.drawable.BitmapDrawable) n2.getDrawable()).getBitmap().getWidth());
        assertNotNull(bg.getBackground());
        assertNull(n3.getDrawable());
        Bitmap r = ImageUtil.toRoundCorner(a, b);
        assertEquals(60, r.getWidth());
        assertEquals(0, Color.alpha(r.getPixel(0, 0)));
        assertEquals(Color.RED, r.getPixel(30, 30));
    }
}
