/*
 * Drives registration, forgotten-password reset and feedback submission end to end through real
 * activity instances under Robolectric. TestBackend is started before and stopped after each test,
 * so every test begins with fresh server state. Helpers find views by resource name, and open()
 * follows the intent a button fires into a newly built activity, so each flow starts from the
 * login or tools screen as a user's would. The screens get server replies asynchronously, so every
 * request is followed by TestBackend.await on a visible outcome (a toast, a dialog, or the
 * activity finishing) before anything is asserted, and server-side effects are then read straight
 * from TestBackend.server.
 */
package com.aldevio.aishua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.aldevio.aishua.TestBackend;
import com.aldevio.aishua.activity.account.ChangePwdActivity1;
import com.aldevio.aishua.activity.account.LoginActivity;
import com.aldevio.aishua.activity.tools.SubmitFeedbackActivity;
import com.aldevio.aishua.activity.tools.ToolsActivity;
import com.aldevio.aishua.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, forgotten password and feedback, from the login and tools screens to the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterPasswordFeedbackTest {
    /**
     * The one account number used by every test here; smsCode and account on the server are looked
     * up by it.
     */
    private static final String PHONE = "13900139000";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /**
     * Ids are resolved by name through ResourceUtil rather than generated constants, so these
     * helpers depend only on the id names used in the layouts.
     */
    private static void type(Activity activity, String id, String text) {
        ((EditText) activity.findViewById(ResourceUtil.getResourceId(activity, "id", id))).setText(text);
    }

    private static void click(Activity activity, String id) {
        activity.findViewById(ResourceUtil.getResourceId(activity, "id", id)).performClick();
    }

    private static String text(Activity activity, String id) {
        return ((EditText) activity.findViewById(ResourceUtil.getResourceId(activity, "id", id))).getText().toString();
    }

    /** Opens the screen that the button of the given screen starts. */
    private static <T extends Activity> T open(Activity from, String button, Class<T> screen) {
        click(from, button);
        // getNextStartedActivity consumes the recorded intent. The assert proves the button
        // targeted the expected class, and building the screen with that same intent hands it
        // whatever extras the source screen attached.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private LoginActivity loginScreen() {
        // Built from the package's launch intent, the same way LoginActivityTest confirms the
        // launcher entry resolves to LoginActivity.
        return Robolectric.buildActivity(LoginActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().get();
    }

    /** Logs in through the login screen; the toast it shows when refused, else null. */
    private String login(String phone, String password) throws Exception {
        final LoginActivity login = loginScreen();
        // Clears earlier toasts so that neither the wait below nor the returned value can pick up
        // a message from a previous step.
        ShadowToast.reset();
        type(login, "phone", phone);
        type(login, "password", password);
        click(login, "loginBtn");
        // Success finishes the login screen and refusal shows a toast; the wait ends on whichever
        // comes first.
        TestBackend.await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // Finishing is checked first, so a toast shown on success is never reported as a refusal.
        return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
    }

    private RegisterActivity fillRegisterForm(String phone) {
        RegisterActivity register = open(loginScreen(), "registerBtn", RegisterActivity.class);
        type(register, "phone", phone);
        type(register, "password", "pwd888");
        click(register, "registerBtn");
        return register;
    }

    @Test
    public void registersWithTheTextedCodeAndLogsIn() throws Exception {
        final RegisterActivity register = fillRegisterForm(PHONE);
        // Once the server accepts the number the screen opens a verification dialog. The code
        // typed into it is read back from the server for this phone, so the test never has to know
        // its value.
        TestBackend.await(() -> register.verifyDialog != null && register.verifyDialog.isShowing());

        ((EditText) register.verifyDialog.findViewById(ResourceUtil.getResourceId(register, "id", "checkCode")))
                .setText(TestBackend.server.smsCode(PHONE));
        register.verifyDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(register::isFinishing);

        assertEquals("恭喜您，注册成功!", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be dismissed once registration succeeds.
        assertFalse(register.progressDialog.isShowing());
        // Null here means the login went through, which proves the account exists with the
        // password the form sent.
        assertNull(login(PHONE, "pwd888"));
    }

    @Test
    public void registeredPhoneIsRefusedAndTheFormReset() throws Exception {
        // The number is registered beforehand, so the form must be refused.
        TestBackend.account(PHONE, "old123");
        final RegisterActivity register = fillRegisterForm(PHONE);
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // On refusal the phone field is cleared, no verification dialog is ever created, no code
        // is texted, and the existing password is untouched.
        assertEquals("", text(register, "phone"));
        assertFalse(register.progressDialog.isShowing());
        assertNull(register.verifyDialog);
        assertNull(TestBackend.server.smsCode(PHONE));
        assertEquals("old123", TestBackend.server.account(PHONE).password);
    }

    /**
     * A null code types the code the server actually sent; any other string is typed as given. The
     * code-sent toast is awaited and then cleared, so the callers' later waits only see the
     * outcome of the submit.
     */
    private ChangePwdActivity1 forgotPassword(String code) throws Exception {
        TestBackend.account(PHONE, "old123");
        ChangePwdActivity1 screen = open(loginScreen(), "forgetPwdBtn", ChangePwdActivity1.class);
        type(screen, "phone", PHONE);
        click(screen, "getCodeBtn");
        TestBackend.await(() -> "验证码已发送，请查看信息".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        type(screen, "checkCode", code == null ? TestBackend.server.smsCode(PHONE) : code);
        type(screen, "newPwd", "new456");
        click(screen, "submitBtn");
        return screen;
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        final ChangePwdActivity1 screen = forgotPassword(null);
        TestBackend.await(screen::isFinishing);

        // The screen reports RESULT_OK to its caller as it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(login(PHONE, "new456"));
        // The old password is now refused with the server's wrong-password message.
        assertEquals("密码错误，请重新输入", login(PHONE, "old123"));
    }

    @Test
    public void wrongCodeLeavesThePasswordUnchanged() throws Exception {
        final ChangePwdActivity1 screen = forgotPassword("abcdef");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("old123", TestBackend.server.account(PHONE).password);
    }

    @Test
    public void feedbackReachesTheServerAndTheScreenCloses() throws Exception {
        // The tools screen is built directly; nothing in this flow logs in first.
        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class).setup().get();
        final SubmitFeedbackActivity feedback = open(tools, "feedbackBtn", SubmitFeedbackActivity.class);
        type(feedback, "phoneEdit", PHONE);
        type(feedback, "feedbackEdit", "刷卡很快");
        click(feedback, "submitBtn");
        TestBackend.await(feedback::isFinishing);

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The feedback text field is emptied on success.
        assertEquals("", text(feedback, "feedbackEdit"));
        // The server keeps each submission as an array holding the phone at index 0 and the text
        // at index 1.
        assertEquals(1, TestBackend.server.feedback.size());
        assertEquals(PHONE, TestBackend.server.feedback.get(0)[0]);
        assertEquals("刷卡很快", TestBackend.server.feedback.get(0)[1]);
    }
}
