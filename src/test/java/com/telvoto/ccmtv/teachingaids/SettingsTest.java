/*
 * Drives the settings hub, profile, phone, password, feedback, about, agreement and update screens
 * under Robolectric, against the backend inherited from AppTest. Checks are made on toasts,
 * started intents, dialogs and the messages the backend received. Most tests start with login(),
 * which registers a user on the backend, stores its session through Utils, connects and opens the
 * settings hub. open() then taps a row by its text and follows the activity that row starts.
 * Screens answer asynchronously, so each tap is followed by Host.idle before any assertion. Update
 * tests set the backend's latest version and reply first, then check the dialog class and, through
 * assertInstalls, the installer intent and the downloaded file.
 */
package com.telvoto.ccmtv.teachingaids;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.telvoto.baselibrary.utils.Utils;
import com.telvoto.ccmtv.teachingaids.activity.account.LoginActivity;
import com.telvoto.ccmtv.teachingaids.activity.account.MainActivity;
import com.telvoto.ccmtv.teachingaids.activity.account.SplashActivity;
import com.telvoto.ccmtv.teachingaids.activity.setting.ModifyDataActivity;
import com.telvoto.ccmtv.teachingaids.activity.setting.MySettingActivity;
import com.telvoto.ccmtv.teachingaids.activity.setting.MyYjfkActivity;
import com.telvoto.ccmtv.teachingaids.activity.setting.UpdateCustomDialog;
import com.telvoto.ccmtv.teachingaids.activity.update.MustUpdateCustomDialog2;
import com.telvoto.ccmtv.teachingaids.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import stubs.backend.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screens, the web page screen, the update dialogs. */
public class SettingsTest extends AppTest {
    /**
     * Eleven digits long; the phone-screen test shows that a ten-digit number is refused before
     * any request is made.
     */
    private static final String PHONE = "13800138000";

    // ---------------------------------------------------------------- the screens

    @Test
    public void theHubOpensSettingsWhereTheProfileIsLoadedAndSaved() throws Exception {
        // login() already returns the settings screen, but the hub is built here so that the hub's
        // own row leading to settings is covered too.
        login();
        Activity hub = Robolectric.buildActivity(MainActivity.class).setup().get();
        Activity settings = open(hub, "设置");
        assertTrue(settings instanceof MySettingActivity);
        // The profile row leads to an account screen, whose row opens the editor; the name shown
        // comes from the record that addUser created in login().
        Activity modify = open(open(settings, "个人资料设置"), "修改资料");
        assertEquals("张三", text(modify, R.id.modify_name));

        type(modify, R.id.modify_name, "李四");
        modify.findViewById(R.id.rb_women_author).performClick();
        // Ticks the privacy box; without it, saving only shows the consent prompt, as
        // profileAndFeedbackFormsSendNothingUntilFilledIn checks.
        modify.findViewById(R.id.tv_check).performClick();
        tap(modify, "保存");
        Host.idle(500);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // A fresh editor reloads the profile, so its values prove the save reached the backend,
        // and were not just left in the old screen's fields.
        Activity again = Robolectric.buildActivity(ModifyDataActivity.class).setup().get();
        Host.idle(500);
        assertEquals("李四", text(again, R.id.modify_name));
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_women_author)).isChecked());
    }

    @Test
    public void aNewPhoneIsVerifiedWithTheCodeSentToItAndCannotBeBoundTwice() throws Exception {
        Activity account = open(login(), "个人资料设置");
        Activity phone = open(account, "修改绑定电话");
        type(phone, R.id.edit_newphone, PHONE);
        tap(phone, "获取验证码");
        Host.idle(500);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // After a successful send the code button is disabled; when the send is refused below, it
        // stays enabled.
        assertFalse(phone.findViewById(R.id.btn_number_code).isEnabled());

        // The code is read back from the backend for this number, so the test does not depend on
        // how the code is made.
        type(phone, R.id.edit_code, backend.smsCode(PHONE));
        tap(phone, "确认修改");
        Host.idle(500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The bound number is also stored locally through Utils.
        assertEquals(PHONE, Utils.getPhone());
        assertTrue(phone.isFinishing());

        // Binds the same number a second time, from the account screen that is still open
        // underneath.
        Activity again = open(account, "修改绑定电话");
        type(again, R.id.edit_newphone, PHONE);
        tap(again, "获取验证码");
        Host.idle(500);
        assertEquals("该手机号已被绑定", ShadowToast.getTextOfLatestToast());
        assertTrue(again.findViewById(R.id.btn_number_code).isEnabled());
    }

    @Test
    public void thePasswordIsChangedOnlyWhenTheNewOnesMatch() throws Exception {
        Activity pass = open(open(login(), "个人资料设置"), "修改密码");
        type(pass, R.id.edit_oldpass, "123456");
        type(pass, R.id.edit_newpass, "654321");
        // The confirmation differs in its last digit, so the screen must refuse it before anything
        // is sent.
        type(pass, R.id.edit_confirmpass, "654320");
        tap(pass, "确认修改");
        Host.idle(300);
        assertEquals(pass.getString(R.string.label_change_pass_10), ShadowToast.getTextOfLatestToast());
        // sent() filters the backend's received messages by act name; an empty list means no
        // password request went out.
        assertTrue(sent("Mnjj_modifyPasswordApp").isEmpty());

        // Only the confirmation is corrected; the old and new password fields keep their earlier
        // text.
        type(pass, R.id.edit_confirmpass, "654321");
        tap(pass, "确认修改");
        Host.idle(500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pass.isFinishing());
    }

    @Test
    public void feedbackIsSubmittedWithTwoPickedImagesOrWithNone() throws Exception {
        Activity help = open(login(), "帮助与反馈");
        Activity feedback = open(help, "意见反馈");
        List<String> types = Host.texts(feedback.findViewById(R.id.feedback_type));
        // Tapping the second type, 内容问题, is what makes the submission below carry type "2".
        assertEquals(List.of("功能建议", "内容问题", "程序错误", "其他"), types);
        tap(feedback, "内容问题");

        File a = picture("a.jpg"), b = picture("b.jpg");
        // Queues both paths as the result of the next gallery pick, in this order.
        GalleryFinal.queuePick(a.getPath(), b.getPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView pictures = feedback.findViewById(R.id.Feedback);
        // Child 0 is the add tile while no picture is picked; after the pick there are three
        // items: two pictures plus the add tile.
        pictures.getChildAt(0).performClick();
        Host.idle(300);
        assertEquals(3, pictures.getAdapter().getItemCount());

        type(feedback, R.id.edit_body, "按压深度的提示不够清楚，希望改进");
        type(feedback, R.id.phone, PHONE);
        tap(feedback, "提交");
        Host.idle(1500);
        // The feedback goes as a websocket message that carries the type and the phone as "note";
        // the pictures go in a separate HTTP upload, whose file names keep the pick order.
        JSONObject sent = new JSONObject(sent("Mnjj_feedBack").get(0));
        assertEquals("2", sent.getString("type"));
        assertEquals(PHONE, sent.getString("note"));
        Backend.Call upload = backend.httpReceived().get(0);
        assertEquals(List.of("a.jpg", "b.jpg"), List.copyOf(upload.files.keySet()));
        assertTrue(ShadowToast.showedToast("提交成功"));
        assertTrue(ShadowToast.showedToast("上传成功"));
        assertTrue(feedback.isFinishing());

        // Clears earlier toasts so the second round's showedToast checks cannot be satisfied by
        // the first round.
        ShadowToast.reset();
        Activity plain = open(help, "意见反馈");
        type(plain, R.id.edit_body, "按压深度的提示不够清楚，希望改进");
        type(plain, R.id.phone, PHONE);
        tap(plain, "提交");
        Host.idle(1500);
        // Index 1 is the second HTTP call: feedback without pictures still makes an upload
        // request, with no files in it.
        assertTrue(backend.httpReceived().get(1).files.isEmpty());
        assertTrue(ShadowToast.showedToast("提交成功"));
        assertTrue(ShadowToast.showedToast("上传成功"));
        assertTrue(plain.isFinishing());
    }

    @Test
    public void aboutShowsTheServersTextAndTheVersion() throws Exception {
        // The server sends HTML; the screen shows only its text, and trim removes the whitespace
        // around it.
        backend.setAbout("<p>示例公司简介</p>");
        Activity about = open(login(), "关于我们");
        assertEquals("示例公司简介", text(about, R.id.context_view).trim());
        // The version label is followed directly by the app's version name.
        assertEquals("版本号1.0", text(about, R.id.edition));
    }

    @Test
    public void accountCancelLeadsToContactUsWhichDialsTheServiceNumber() throws Exception {
        // Three hops: the account screen, the cancel-account screen, then the contact screen.
        Activity contact = open(open(open(login(), "个人资料设置"), "注销账号"), "联系客服");
        tap(contact, "呼叫客服");
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void agreementRowsOpenTheWebPageWithTheirUrl() throws Exception {
        Activity settings = login();
        // The user agreement row and the privacy link under app permissions load URLs on different
        // hosts; each is checked exactly.
        assertEquals("https://yun.app.example/admin.php/mnjj/AppAgreement/userAreement", loaded(open(settings, "用户协议")));
        Activity web = open(open(settings, "应用权限设置"), "《隐私政策》");
        assertEquals("https://portal.example/admin.php/mnjj/AppAgreement/privacyPolicy?type=6", loaded(web));
        // The web screen's title shows the page name.
        assertTrue(Host.texts(web.getWindow().getDecorView()).contains("隐私政策"));
    }

    @Test
    public void theSplashAgreementLinksOpenTheWebPageWithTheirUrl() throws Exception {
        // No privacy flag is set here, so the splash shows its agreement text with clickable
        // titles.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle(200);
        TextView content = splash.findViewById(R.id.tv_privacy_content);
        Spanned text = (Spanned) content.getText();
        String[][] links = {{"《示例模拟教具用户协议》", "https://yun.example/admin.php/mnjj/AppAgreement/userAreement"},
                {"《示例模拟教具隐私政策》", "https://www.example/do/alonepage.php?id=101"}};
        for (String[] link : links) {
            // Takes the last occurrence of the title as the one expected to carry the link.
            int at = text.toString().lastIndexOf(link[0]);
            // Exactly one span must cover the title from its first to its last character. With at
            // = 40 and a 12-character title, the span must be [40, 52], so a span shifted by one
            // character fails.
            ClickableSpan[] spans = text.getSpans(at, at + link[0].length(), ClickableSpan.class);
            assertEquals(link[0], 1, spans.length);
            assertEquals(at, text.getSpanStart(spans[0]));
            assertEquals(at + link[0].length(), text.getSpanEnd(spans[0]));
            // Clicking the span starts the web screen, which Host.next then returns.
            spans[0].onClick(content);
            assertEquals(link[1], loaded(Host.next(splash)));
        }
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsAndInstallsOrIsPutOffAndLoginFollows() throws Exception {
        // Any bytes will do: assertInstalls compares the downloaded file against them byte for
        // byte.
        byte[] apk = "new build".getBytes(StandardCharsets.UTF_8);
        // Version 2, not forced, with release notes: the splash offers the optional update dialog
        // that shows these notes.
        backend.setLatestVersion(2, false, "修复若干问题", apk);
        Activity splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateCustomDialog);
        assertTrue(Host.texts(dialog.getWindow().getDecorView()).contains("修复若干问题"));

        grantStorage();
        dialog.findViewById(R.id.confirm_btns).performClick();
        Host.idle(1500);
        // Both the installer and LoginActivity are started, and no other screen is.
        assertEquals(List.of(LoginActivity.class.getName()), assertInstalls(splash, apk));
        assertFalse(dialog.isShowing());

        // A second splash; putting the update off finishes the splash and opens login without any
        // download.
        Activity later = splash();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btns).performClick(); // 以后再说
        Host.idle(300);
        assertTrue(later.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkingForAnUpdateInSettingsOffersItOrSaysTheAppIsUpToDate() throws Exception {
        Activity settings = login();
        // Version 1 counts as current: a toast and no dialog.
        backend.setLatestVersion(1, false, "v1", null);
        tap(settings, "检查更新");
        Host.idle(800);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Version 3 with force set gives exactly the forced dialog class.
        backend.setLatestVersion(3, true, "v3", null);
        tap(settings, "检查更新");
        Host.idle(800);
        assertEquals(MustUpdateCustomDialog2.class, ShadowDialog.getLatestDialog().getClass());

        byte[] apk = "build 2".getBytes(StandardCharsets.UTF_8);
        // Version 2 unforced gives the optional dialog, whose download ends at the installer.
        backend.setLatestVersion(2, false, "v2", apk);
        tap(settings, "检查更新");
        Host.idle(800);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateCustomDialog);
        grantStorage();
        dialog.findViewById(R.id.confirm_btns).performClick();
        Host.idle(1500);
        assertInstalls(settings, apk);
    }

    // ---------------------------------------------------------------- the rules they rest on

    @Test
    public void theUpdateIsForcedWhenTheServerSaysSoOrTwoVersionsAreMissedAndLoginFollowsWhenNoneIsShown() throws Exception {
        // version, force, the reply's code and show flag, the dialog expected
        Object[][] cases = {{2, true, "200", "1", MustUpdateCustomDialog2.class}, {3, false, "200", "1", MustUpdateCustomDialog2.class},
                {1, true, "200", "1", null}, {2, true, "200", "0", null}, {2, true, "500", "1", null}};
        // Traced cases: (2, forced) is forced by the server's flag; (3, not forced) is forced
        // because two versions are missed; version 1 shows nothing. A show flag of "0", or reply
        // code "500", also shows nothing, and the splash goes straight to login.
        for (Object[] c : cases) {
            // Clears the latest dialog so that a null result reflects this case, not the one
            // before it.
            ShadowDialog.reset();
            backend.setLatestVersion((Integer) c[0], (Boolean) c[1], "v" + c[0], null);
            backend.setUpdateReply((String) c[2], (String) c[3]);
            Activity splash = splash();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (c[4] == null) {
                assertNull(dialog);
                assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
                continue;
            }
            assertEquals(c[4], dialog.getClass());
            // A forced dialog cannot be cancelled and hides its put-off button.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(View.GONE, dialog.findViewById(R.id.cancel_btns).getVisibility());
        }
    }

    @Test
    public void aFailedForcedDownloadCanBeRetried() throws Exception {
        // No file is registered for version 3 yet, so the first download fails.
        backend.setLatestVersion(3, true, "必须更新", null);
        Activity splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button confirm = dialog.findViewById(R.id.confirm_btns);
        grantStorage();
        confirm.performClick();
        Host.idle(1000);
        assertEquals("下载失败，请重试", ShadowToast.getTextOfLatestToast());
        // After the failure the button shows its first label again and is enabled, ready for a
        // retry.
        assertEquals("立即更新", confirm.getText().toString());
        assertTrue(confirm.isEnabled());
        // Login does not follow a failed forced download.
        assertNull(shadowOf(splash).getNextStartedActivity());

        byte[] apk = "build 3".getBytes(StandardCharsets.UTF_8);
        // The file registered at this path lets the retry succeed.
        backend.addFile("/download/app-3.apk", apk);
        confirm.performClick();
        Host.idle(1000);
        assertInstalls(splash, apk);
        // The forced dialog stays shown after the install is handed off, unlike the optional one.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void thePasswordScreenRefusesEmptyFieldsAndAWrongOldPassword() throws Exception {
        Activity pass = open(open(login(), "个人资料设置"), "修改密码");
        int[] fields = {R.id.edit_oldpass, R.id.edit_newpass, R.id.edit_confirmpass};
        int[] messages = {R.string.label_change_pass_7, R.string.label_change_pass_8, R.string.label_change_pass_9};
        // Each pass taps with field k still empty, checks its message, then fills that field. At k
        // = 0 all three fields are empty and the old-password message is expected; at k = 2 only
        // the confirmation is missing.
        for (int k = 0; k < fields.length; k++) {
            tap(pass, "确认修改");
            assertEquals(pass.getString(messages[k]), ShadowToast.getTextOfLatestToast());
            type(pass, fields[k], "000000");
        }
        Host.idle(300);
        assertTrue(sent("Mnjj_modifyPasswordApp").isEmpty());
        // All three fields now hold 000000, so new and confirm match, but the old one differs from
        // the 123456 set in login(), and the backend refuses it.
        tap(pass, "确认修改");
        Host.idle(500);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(pass.isFinishing());
    }

    @Test
    public void thePhoneScreenRefusesAShortNumberAShortCodeAndAWrongCode() throws Exception {
        Activity phone = open(open(login(), "个人资料设置"), "修改绑定电话");
        // Ten digits, one short: refused on the screen, with no update request sent.
        type(phone, R.id.edit_newphone, "1380013800");
        tap(phone, "获取验证码");
        Host.idle(300);
        assertEquals(phone.getString(R.string.label_login_5), ShadowToast.getTextOfLatestToast());
        assertTrue(sent("Mnjj_updateTel").isEmpty());

        type(phone, R.id.edit_newphone, PHONE);
        tap(phone, "获取验证码");
        Host.idle(500);
        String code = backend.smsCode(PHONE);
        // Dropping the code's first character leaves the confirm button disabled.
        type(phone, R.id.edit_code, code.substring(1));
        assertFalse(phone.findViewById(R.id.btn_recharge).isEnabled());
        // Picks a wrong code: 0000, or 1111 when the real code is 0000.
        type(phone, R.id.edit_code, code.equals("0000") ? "1111" : "0000");
        tap(phone, "确认修改");
        Host.idle(500);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After the refusal no phone is stored locally.
        assertEquals("", Utils.getPhone());
        assertFalse(phone.isFinishing());
    }

    @Test
    public void profileAndFeedbackFormsSendNothingUntilFilledIn() throws Exception {
        Activity settings = login();
        Activity modify = open(open(settings, "个人资料设置"), "修改资料");
        tap(modify, "保存");
        // Consent is checked before the name.
        assertEquals("请确认同意隐私政策", ShadowToast.getTextOfLatestToast());
        modify.findViewById(R.id.tv_check).performClick();
        type(modify, R.id.modify_name, "");
        tap(modify, "保存");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        Activity feedback = open(open(settings, "帮助与反馈"), "意见反馈");
        // Three characters, below the ten required.
        type(feedback, R.id.edit_body, "太短了");
        tap(feedback, "提交");
        assertEquals("请输入不少于10个字", ShadowToast.getTextOfLatestToast());
        // This body has 11 characters and passes the length rule, so the screen stops at its next
        // check instead.
        type(feedback, R.id.edit_body, "按压深度的提示不够清楚");
        tap(feedback, "提交");
        assertEquals(feedback.getString(R.string.label_feedback_10), ShadowToast.getTextOfLatestToast());
        Host.idle(300);
        // Neither the profile save nor the feedback reached the backend, over websocket or HTTP.
        assertTrue(sent("Mnjj_editorialusercreatorexpert").isEmpty());
        assertTrue(sent("Mnjj_feedBack").isEmpty());
        assertTrue(backend.httpReceived().isEmpty());
    }

    @Test
    public void feedbackIsNotSubmittedWithoutItsTypes() throws Exception {
        // With no answer, the type list stays empty.
        Application.jWebClientService = null; // the type request gets no answer
        Activity feedback = Robolectric.buildActivity(MyYjfkActivity.class).setup().get();
        type(feedback, R.id.edit_body, "按压深度的提示不够清楚，希望改进");
        type(feedback, R.id.phone, PHONE);
        tap(feedback, "提交");
        Host.idle(300);
        assertEquals("未获取到反馈类型", ShadowToast.getTextOfLatestToast());
        // Nothing is uploaded either.
        assertTrue(backend.httpReceived().isEmpty());
    }

    @Test
    public void aProfileWithoutARecordOnTheServerStaysEmpty() throws Exception {
        Utils.saveUid("1"); // no user record on the server
        connect();
        Activity modify = Robolectric.buildActivity(ModifyDataActivity.class).setup().get();
        Host.idle(500);
        // A missing record leaves the field empty, and the screen opens without failing.
        assertEquals("", text(modify, R.id.modify_name));
    }

    @Test
    public void theAddTileShowsBelowEightPicturesAndComesBackAfterADelete() throws Exception {
        Activity feedback = open(open(login(), "帮助与反馈"), "意见反馈");
        String[] paths = new String[8];
        for (int k = 0; k < paths.length; k++) {
            paths[k] = picture("p" + k + ".jpg").getPath();
        }
        GalleryFinal.queuePick(paths);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RecyclerView pictures = feedback.findViewById(R.id.Feedback);
        pictures.getChildAt(0).performClick();
        Host.idle(300);
        // With eight pictures the add tile is gone, so the last item is the eighth picture.
        assertEquals(paths[7], last(pictures));

        // Deleting the first picture leaves seven pictures plus the add tile, eight items in all,
        // with the tile last again.
        pictures.getChildAt(0).findViewById(R.id.id_iv_item_delete).performClick();
        Host.idle(300);
        assertEquals(8, pictures.getAdapter().getItemCount());
        assertEquals("icon_add", last(pictures));
    }

    // ---------------------------------------------------------------- helpers

    /** A user the backend knows, its session in Utils, the service connected: the settings hub. */
    private Activity login() throws Exception {
        // Flag "1" marks the agreement as accepted, the value StartTest sees stored after tapping
        // agree.
        Utils.setPrivacyFlag("1");
        // addUser returns the uid; password 123456 is what the password tests type as the old one.
        Utils.saveUid(backend.addUser("zhang", "123456", "张三", 1, 1));
        Utils.saveUserName("zhang");
        Utils.saveUserType("1");
        Utils.saveHosid("1");
        connect();
        Activity settings = Robolectric.buildActivity(MySettingActivity.class).setup().get();
        Host.idle(300);
        return settings;
    }

    /**
     * Opens the splash with the agreement already accepted, then idles long enough for the update
     * check's reply and the resulting dialog or login start.
     */
    private Activity splash() throws Exception {
        Utils.setPrivacyFlag("1");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Host.idle(1000);
        return splash;
    }

    /**
     * Taps the row showing this text and returns the activity it started, found through Host.next,
     * after idling so the new screen can load its data.
     */
    private static Activity open(Activity from, String row) throws Exception {
        tap(from, row);
        Activity next = Host.next(from);
        Host.idle(500);
        return next;
    }

    private static void tap(Activity on, String text) {
        // Fails with the text as the message when no view shows that text.
        assertTrue(text, Host.tap(on.getWindow().getDecorView(), text));
    }

    private static void type(Activity on, int id, String text) {
        ((TextView) on.findViewById(id)).setText(text);
    }

    private static String text(Activity on, int id) {
        return ((TextView) on.findViewById(id)).getText().toString();
    }

    /**
     * The URL last loaded into the screen's WebView, as recorded by Robolectric's WebView shadow.
     */
    private static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /**
     * Matches the act name inside quotes, e.g. "\"Mnjj_feedBack\"", so an act whose name merely
     * contains it does not count.
     */
    private List<String> sent(String act) {
        return backend.received().stream().filter(m -> m.contains("\"" + act + "\"")).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static String last(RecyclerView pictures) {
        // Returns the path of the adapter's last item, either a picture or the add tile (path
        // icon_add).
        List<PhotoInfo> data = ((BaseQuickAdapter<PhotoInfo, ?>) pictures.getAdapter()).getData();
        return data.get(data.size() - 1).getPhotoPath();
    }

    private static File picture(String name) throws Exception {
        // Each picture gets its own temp directory, so the same names can be reused; writing the
        // name as content makes the file non-empty.
        File file = new File(Files.createTempDirectory("pick").toFile(), name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static void grantStorage() {
        // Read and write storage are granted before a download is confirmed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The download went to the installer; returns the other screens started meanwhile (in either order). */
    private static List<String> assertInstalls(Activity from, byte[] apk) throws Exception {
        // Starts as an empty intent so that, when no installer intent was started, the action
        // assertion below fails instead of throwing a NullPointerException.
        Intent install = new Intent();
        List<String> others = new ArrayList<>();
        // Drains every started intent, keeping the installer intent apart and collecting the class
        // names of the screens.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_INSTALL_PACKAGE.equals(next.getAction())) install = next;
            else others.add(next.getComponent().getClassName());
        }
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is looked up by the install URI's last path segment, under the Download folder
        // of external storage.
        String name = install.getData().getLastPathSegment();
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/" + name);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        return others;
    }
}
