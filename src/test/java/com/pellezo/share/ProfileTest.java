/*
 * Tests the personal data screen, reached from the My tab avatar once logged in, and each screen
 * its rows open: nickname, mobile, sex, identity type with the company form, password and the
 * avatar picker. Child screens finish with a result code, and back() hands that result to the
 * caller by hand. The caller's labels are then checked against the server record and SPUtils.
 * MyTest imports these static helpers, so changing them changes both classes.
 */
package com.pellezo.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.base.util.SPUtils;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.pellezo.share.module.my.activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Request;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Personal data and the screens its rows open. */
public class ProfileTest extends AppTestBase {
    static final String M = "13800000001";

    /**
     * Starts a fresh MainActivity on each call; tab 4 holds the My page, and idling the main
     * looper lets the tab switch complete before any view is read.
     */
    static MainActivity myTab() {
        MainActivity main = start(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tl_main_tabs)).getTabAt(4).select();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /**
     * The generic return lets callers use the opened screen without a cast.
     */
    static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        click(from, id);
        return next(from, cls);
    }

    /**
     * Logs M in first, so the avatar opens personal data instead of the login screen.
     */
    PersonalDataActivity personal() {
        logIn(M);
        return open(myTab(), R.id.iv_my_login, PersonalDataActivity.class);
    }

    /** Hands the finished child's result to its caller, as Android would. */
    static void back(Activity to, Activity child) {
        // The child's own start intent is passed back so Robolectric can match it to the caller's
        // request; the assertion catches a screen that set a result but stayed open.
        assertTrue(child.isFinishing());
        shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }

    static void submit(Activity a) {
        // Every form here submits from the right-hand text of its title bar.
        click(a, R.id.layout_title_view_right_text);
    }

    static String sp(String key) {
        return (String) SPUtils.get(key, SPUtils.SpKeyType.String);
    }

    String user(String key) {
        return server.user(M).get(key).getAsString();
    }

    /** A real PNG in the Pictures folder the picker lists. */
    static String picture(String name) throws Exception {
        // Writes into the public Pictures folder so the image grid lists the file; mkdirs covers a
        // folder that does not exist yet.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        // 300 by 200 in one flat colour, compressed as PNG at quality 100; the 300 px width is
        // what the avatar size check in the album test starts from.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The bounds of an image the server holds. */
    BitmapFactory.Options upload(String url) throws Exception {
        // Fetches the stored image through the server's client; inJustDecodeBounds fills outWidth
        // and outHeight without building a bitmap.
        byte[] bytes = server.client().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        return bounds;
    }

    /** Taps the sheet item with that text in the latest dialog. */
    static void sheet(String item) {
        // Searches the latest dialog's views for the exact label and clicks it, then idles the
        // looper so whatever the click starts has run.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth first: returns the view itself if it is a TextView with exactly this text, otherwise
     * the first match among its children in order, or null; for a non-group the loop condition
     * fails at once.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void personalDataShowsTheProfileAndEachRowOpensItsScreen() {
        PersonalDataActivity p = personal();
        assertEquals("小明", text(p, R.id.tv_per_nickname));
        assertEquals(M, text(p, R.id.tv_per_mobile));
        assertEquals("男", text(p, R.id.tv_per_sex));
        assertEquals("个人", text(p, R.id.tv_per_type));
        // Rows and screens are paired by index, and each row must start its paired screen.
        int[] rows = {R.id.rl_per_nickname, R.id.rl_per_mobile, R.id.rl_per_sex, R.id.rl_per_type,
                R.id.rl_per_psw};
        Class[] screens = {NickNameActivity.class, ModifyMobileActivity.class,
                ModifySexActivity.class, IdentityTypeActivity.class, ModifyPasswordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            open(p, rows[i], screens[i]);
        }
        // With is_company "2" stored, the type row opens the company screen instead of the type
        // chooser.
        SPUtils.put("is_company", "2");
        IdentityCompanyActivity company = open(p, R.id.rl_per_type, IdentityCompanyActivity.class);
        assertEquals("公司", text(company, R.id.tv_ide_type));
        // Result code 6 comes back with no data, so the label on personal data must come from the
        // stored value rather than from the result.
        shadowOf(p).receiveResult(company.getIntent(), 6, null);
        assertEquals("公司", text(p, R.id.tv_per_type));
    }

    @Test
    public void avatarFromTheAlbumIsShrunkUploadedAndStored() throws Exception {
        picture("a.png");
        PersonalDataActivity p = personal();
        click(p, R.id.rl_per_portrait);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照"));
        sheet("从相册选择");
        ImageGridActivity grid = next(p, ImageGridActivity.class);
        // The first child of the grid's content frame is taken as its ListView; clicking position
        // 0 selects the picture written above.
        ListView list = (ListView) ((ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        back(p, grid);
        // The upload is asynchronous, so the test waits until head_pic is stored locally before
        // comparing it with the server's record.
        await(() -> !sp("head_pic").isEmpty());
        assertEquals(user("head_pic"), sp("head_pic"));
        assertEquals(75, upload(sp("head_pic")).outWidth); // 300 px shrunk by 4 toward 40 dp
    }

    @Test
    public void nicknameIsRequiredThenChangedEverywhere() {
        PersonalDataActivity p = personal();
        NickNameActivity n = open(p, R.id.rl_per_nickname, NickNameActivity.class);
        // An empty nickname is refused locally, before any request.
        submit(n);
        assertEquals("昵称不能为空", toast());
        type(n, R.id.et_register_nick_name, "小红");
        submit(n);
        await(n::isFinishing);
        assertEquals("小红", user("nickname"));
        assertEquals(4, shadowOf(n).getResultCode());
        back(p, n);
        assertEquals("小红", text(p, R.id.tv_per_nickname));
    }

    @Test
    public void mobileChangeChecksFormatCodeAndTheServersCode() {
        PersonalDataActivity p = personal();
        ModifyMobileActivity m = open(p, R.id.rl_per_mobile, ModifyMobileActivity.class);
        String to = "13900000002";
        // Seven digits fail the format check; the empty code is refused next, and only then does
        // the server check the code.
        type(m, R.id.et_mod_mobile, "1390000");
        submit(m);
        assertEquals("手机号格式不正确", toast());
        type(m, R.id.et_mod_mobile, to);
        submit(m);
        assertEquals("验证码不能为空", toast());
        click(m, R.id.bt_mod_get_code);
        await(() -> server.smsCode(to) != null);
        // A wrong code is refused by the server asynchronously, hence the await.
        type(m, R.id.et_mod_code, "x");
        submit(m);
        await(() -> "验证码错误".equals(toast()));
        type(m, R.id.et_mod_code, server.smsCode(to));
        submit(m);
        await(m::isFinishing);
        // The server record is afterwards found under the new number, and that number is stored
        // locally too.
        assertEquals(to, server.user(to).get("mobile").getAsString());
        assertEquals(5, shadowOf(m).getResultCode());
        back(p, m);
        assertEquals(to, text(p, R.id.tv_per_mobile));
        assertEquals(to, sp("mobile"));
    }

    @Test
    public void sexShowsTheStoredValueAndSavesTheOtherOne() {
        PersonalDataActivity p = personal();
        ModifySexActivity s = open(p, R.id.rl_per_sex, ModifySexActivity.class);
        // The man option comes pre-checked from the stored sex; choosing woman is expected to save
        // "2" and finish with result code 2.
        assertTrue(((RadioButton) s.findViewById(R.id.rb_sex_man)).isChecked());
        ((RadioButton) s.findViewById(R.id.rb_sex_woman)).setChecked(true);
        submit(s);
        await(s::isFinishing);
        assertEquals("2", user("sex"));
        assertEquals(2, shadowOf(s).getResultCode());
        back(p, s);
        assertEquals("女", text(p, R.id.tv_per_sex));
    }

    @Test
    public void identityTypeSameFinishesOtherNeedsCompanyNameAndCode() {
        PersonalDataActivity p = personal();
        IdentityTypeActivity t = open(p, R.id.rl_per_type, IdentityTypeActivity.class);
        // Item 0 is the type already held, so the screen finishes at once with result code 6.
        chooseType(t, 0);
        assertTrue(t.isFinishing());
        assertEquals(6, shadowOf(t).getResultCode());
        // The user/flash calls that its FilterEvent(0) sent land before the type changes.
        settle();
        t = open(p, R.id.rl_per_type, IdentityTypeActivity.class);
        // Item 1 leads to the company form, which asks for the name first and the invitation code
        // second.
        chooseType(t, 1);
        IdentityCompanyActivity c = next(t, IdentityCompanyActivity.class);
        submit(c);
        assertEquals("请填写公司名称", toast());
        type(c, R.id.tv_ide_company_name, "某公司");
        submit(c);
        assertEquals("请填写公司邀请码", toast());
        type(c, R.id.tv_ide_company_code, "C01");
        submit(c);
        await(c::isFinishing);
        assertEquals("2", user("is_company"));
        assertEquals("某公司", user("company_name"));
        assertEquals("2", sp("is_company"));
        assertEquals(6, shadowOf(c).getResultCode());
        // The form's result code 6 goes to the type screen, which finishes with 6 as well; that
        // result then reaches personal data.
        back(t, c);
        assertEquals(6, shadowOf(t).getResultCode());
        back(p, t);
        assertEquals("公司", text(p, R.id.tv_per_type));
    }

    static void chooseType(Activity a, int which) {
        // Opens the type dialog, clicks item which, and idles the looper so the click's effects
        // run before returning.
        click(a, R.id.rl_ide_type);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void passwordNeedsBothFieldsAndTheRightOldOne() {
        PersonalDataActivity p = personal();
        ModifyPasswordActivity w = open(p, R.id.rl_per_psw, ModifyPasswordActivity.class);
        submit(w);
        // The old password is checked first, then the new one; once both are filled the request
        // goes out and the server refuses the wrong old password.
        assertEquals("密码格式不正确", toast());
        type(w, R.id.et_pas, "wrong1");
        submit(w);
        assertEquals("确认密码格式不正确", toast());
        type(w, R.id.et_new_pas, "new123");
        submit(w);
        await(() -> "原密码错误".equals(toast()));
        type(w, R.id.et_pas, "abc123");
        submit(w);
        await(w::isFinishing);
        // Only the right old password changes the stored one.
        assertEquals("new123", user("password"));
    }
}
