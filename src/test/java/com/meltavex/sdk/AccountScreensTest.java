/*
 * Robolectric tests that drive the account screens through their views. They check the outcomes
 * through UserManager, result codes, started intents, toasts and the forms the stub server
 * received. They cover registering, quick login with the saved-user spinner and its delete
 * buttons, the password check before binding, binding an e-mail address with a code, and
 * BindMailPhoneActivity's layout in each mode.
 */
package com.meltavex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.meltavex.sdk.activity.BindMailPhoneActivity;
import com.meltavex.sdk.activity.InputPsdActivity;
import com.meltavex.sdk.activity.LoginActivity;
import com.meltavex.sdk.activity.QuickLoginActivity;
import com.meltavex.sdk.activity.RegistActivity;
import com.meltavex.sdk.model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class AccountScreensTest extends SdkTestBase {

    @Test
    public void registerSavesANewCurrentAccountAndEmptyInputToasts() throws Exception {
        // Submitting with both fields empty still sends the request. The resulting failure toast
        // must include 1001, and the screen must stay open.
        final RegistActivity regist = open(RegistActivity.class, null);
        click(regist, R.id.btn_account_submit);
        // The request is asynchronous, so the test waits for a toast before reading it.
        await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertTrue(lastToast().contains("1001"));
        assertFalse(regist.isFinishing());
        type(regist, R.id.et_account_username, "erin");
        type(regist, R.id.et_account_password, "pw");
        click(regist, R.id.btn_account_submit);
        // After a name and password are typed, the same screen succeeds. It finishes with
        // RESULT_OK, and erin becomes both the current user and the most recently active saved
        // user.
        await(() -> regist.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        assertEquals("erin", UserManager.getInstance(app).getCurUser().getUsername());
        assertEquals("erin", UserManager.getInstance(app).getLastLoginUser().getUsername());
    }

    @Test
    public void quickLoginWithoutUsersOpensLoginActivity() {
        QuickLoginActivity quick = open(QuickLoginActivity.class, null);
        // With no saved accounts, quick login finishes at once and starts LoginActivity in its
        // place.
        assertTrue(quick.isFinishing());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void quickLoginPicksLogsInAndDeletesSavedUsers() throws Exception {
        User frank = registered("frank", "pw1");
        registered("gina", "pw2");
        final QuickLoginActivity quick = open(QuickLoginActivity.class, null);
        AppCompatSpinner spinner = quick.findViewById(R.id.spinner_quickLogin_userList);
        SpinnerAdapter users = spinner.getAdapter();
        // gina was registered after frank, so she is item 0 and frank is item 1 in the
        // newest-first spinner.
        assertEquals("frank", ((User) users.getItem(1)).getUsername());
        users.getDropDownView(1, null, spinner);
        spinner.setSelection(1);
        click(quick, R.id.btn_quickLogin_login);
        await(() -> quick.isFinishing());
        // Logging in with the selected item makes frank the current user.
        assertEquals(frank.getUid(), UserManager.getInstance(app).getCurUser().getUid());

        QuickLoginActivity again = open(QuickLoginActivity.class, null);
        SpinnerAdapter list = ((AppCompatSpinner) again.findViewById(R.id.spinner_quickLogin_userList)).getAdapter();
        // Each click deletes the first listed account. After the first click one account remains
        // and the screen stays open.
        list.getDropDownView(0, null, null).findViewById(R.id.bt_itemQuickLogin_delete).performClick();
        assertEquals(1, list.getCount());
        assertFalse(again.isFinishing());
        list.getDropDownView(0, null, null).findViewById(R.id.bt_itemQuickLogin_delete).performClick();
        // Deleting the last saved account empties the store, closes quick login and opens
        // LoginActivity.
        assertTrue(again.isFinishing());
        assertTrue(UserManager.getInstance(app).userList().isEmpty());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void bindMailChecksThePasswordThenSendsAndVerifiesACode() throws Exception {
        registered("hank", "pw");
        QuickLoginActivity quick = open(QuickLoginActivity.class, null);
        click(quick, R.id.btn_login_regist);
        // Answering the register screen with RESULT_OK closes quick login and opens LoginActivity.
        shadowOf(quick).receiveResult(startedForResult(quick, 1), Activity.RESULT_OK, null);
        assertTrue(quick.isFinishing());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        quick = open(QuickLoginActivity.class, null);
        click(quick, R.id.btn_quickLogin_bindContactInfo);
        // Binding contact info first asks for the password, so the intent started for result is
        // opened as an InputPsdActivity.
        Intent check = startedForResult(quick, 3);
        InputPsdActivity psd = open(InputPsdActivity.class, check);
        // A wrong password toasts password_error and keeps the screen open; the saved password,
        // pw, closes it.
        type(psd, R.id.et_inputPsd_password, "bad");
        click(psd, R.id.btn_inputPsd_confirm);
        assertEquals(app.getString(R.string.password_error), lastToast());
        assertFalse(psd.isFinishing());
        type(psd, R.id.et_inputPsd_password, "pw");
        click(psd, R.id.btn_inputPsd_confirm);
        assertTrue(psd.isFinishing());
        ShadowActivity shadow = shadowOf(psd);
        // The password screen's result goes back to quick login, which then shows a dialog of
        // choices.
        shadowOf(quick).receiveResult(check, shadow.getResultCode(), shadow.getResultIntent());

        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Choosing item 0 starts BindMailPhoneActivity in bind-mail mode.
        choices.performItemClick(null, 0, 0);
        Intent intent = started();
        assertEquals(BindMailPhoneActivity.CONTACT_INFO_TYPE_BIND_MAIL, intent.getIntExtra(BindMailPhoneActivity.CONTACT_INFO_TYPE, 0));
        final BindMailPhoneActivity bind = open(BindMailPhoneActivity.class, intent);
        type(bind, R.id.et_bindMailPhone_contactInfo, "hank@example.com");
        // Reset so that the wait below sees only the toast from sending the code.
        org.robolectric.shadows.ShadowToast.reset();
        click(bind, R.id.btn_bindMailPhone_code);
        // Waits for both the server to issue a code and the success toast to appear.
        await(() -> server.lastCode() != null && org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.com_meltavex_code_success), lastToast());
        // The issued code is typed back. Verifying it closes the screen, and the server receives
        // the address under email.
        type(bind, R.id.et_bindMailPhone_code, server.lastCode());
        click(bind, R.id.btn_bindMailPhone_codeVerify);
        await(() -> bind.isFinishing());
        assertEquals("hank@example.com", server.lastForm("user/email/verify_code/").get("email"));
    }

    @Test
    public void inputPsdWithoutAUserToastsFormatError() {
        InputPsdActivity psd = open(InputPsdActivity.class, null);
        // Opened without an intent, so there is no user extra: confirm toasts format_error and the
        // screen stays open.
        click(psd, R.id.btn_inputPsd_confirm);
        assertEquals(app.getString(R.string.format_error), lastToast());
        assertFalse(psd.isFinishing());
    }

    @Test
    public void bindMailPhoneLaysOutEachModeAndToastsWithoutOne() {
        User user = new User();
        user.setEmail("a@b.c");
        user.setPhoneNum("+886900");
        // Expected hint for each mode, with index 0 unused. Modes 1 and 2 are phone and modes 3
        // and 4 are mail. Binding shows the input prompt, and unbinding shows the user's current
        // value.
        String[] hints = {null, app.getString(R.string.com_meltavex_hint_input_phone), "+886900",
                app.getString(R.string.com_meltavex_hint_input_mail), "a@b.c"};
        for (int mode = 1; mode <= 4; mode++) {
            BindMailPhoneActivity bind = open(BindMailPhoneActivity.class, new Intent(app, BindMailPhoneActivity.class)
                    .putExtra(BindMailPhoneActivity.CONTACT_INFO_TYPE, mode)
                    .putExtra(BindMailPhoneActivity.CONTACT_INFO_USER, user));
            EditText contact = bind.findViewById(R.id.et_bindMailPhone_contactInfo);
            assertEquals(hints[mode], contact.getHint().toString());
            // Odd modes leave the field editable and label the button bind, while even modes lock
            // the field and label it unbind. Mode 3 gives 3 % 2 == 1, so it binds mail.
            assertEquals(mode % 2 == 1, contact.isEnabled());
            assertEquals(app.getString(mode % 2 == 1 ? R.string.com_meltavex_bind : R.string.com_meltavex_unbind),
                    ((Button) bind.findViewById(R.id.btn_bindMailPhone_codeVerify)).getText().toString());
        }
        // Without a CONTACT_INFO_TYPE extra, asking for a code toasts format_error.
        BindMailPhoneActivity none = open(BindMailPhoneActivity.class, new Intent(app, BindMailPhoneActivity.class)
                .putExtra(BindMailPhoneActivity.CONTACT_INFO_USER, user));
        click(none, R.id.btn_bindMailPhone_code);
        assertEquals(app.getString(R.string.format_error), lastToast());
    }
}
