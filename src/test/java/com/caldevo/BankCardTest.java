/*
 * Robolectric tests open the bank card list from the wallet screen, add a card behind the pay
 * password dialog, name the bank from the card number, and delete a card with a long press. Each
 * test checks the member's cards in server state. The @Before sets the server user's pay password
 * to WalletTest.PAY_PASSWORD and logs in, so every test starts with a password unless it clears it
 * and logs in again. Shared helpers and card seeding come from WalletTest.
 */
package com.caldevo;

import static com.caldevo.WalletTest.PAY_PASSWORD;
import static com.caldevo.WalletTest.cardRow;
import static com.caldevo.WalletTest.returnTo;
import static com.caldevo.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.caldevo.dialog.PayPasswordDialog;
import com.caldevo.ui.me.SetPayPasswordActivity;
import com.caldevo.ui.me.assets.MyBankCardActivity;
import com.caldevo.ui.me.assets.MyBankCardEditActivity;
import com.caldevo.ui.me.assets.MyWalletActivity;
import com.caldevo.utils.AccountManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The member's bank cards: adding one behind the pay password (set first when there is none), the
 * bank named from the card number, and deleting one with a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest extends ServerTest {

    /**
     * The server-state user whose cards and pay password the tests seed and inspect.
     */
    private State.User user;

    @Before
    public void loggedIn() throws Exception {
        user = server.getState().user("13800138000");
        // Set before logging in. The test that clears it logs in a second time, so the value at
        // login is the one the screens act on.
        user.pay_password = PAY_PASSWORD;
        logIn("13800138000", "123456");
    }

    /** The card list as the wallet opens it, once it shows the rows (cards and the add row). */
    private static MyBankCardActivity openCards(int rows) throws InterruptedException {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        wallet.findViewById(R.id.my_bank_card_tv).performClick();
        MyBankCardActivity cards = follow(wallet, MyBankCardActivity.class);
        // The content layout holds one child per card plus the add row, so no cards gives 1 and
        // two cards give 3.
        waitFor(() -> ((ViewGroup) cards.findViewById(R.id.card_content_lt)).getChildCount() == rows);
        return cards;
    }

    /** Types the number a digit at a time, as a person would. */
    private static void typeCardNumber(MyBankCardEditActivity edit, String number) {
        EditText account = edit.findViewById(R.id.card_account_et);
        // Appending one character at a time makes the field change once per digit, unlike type,
        // which sets the whole number in one go as the pasting test does.
        for (char digit : number.toCharArray()) {
            account.append(String.valueOf(digit));
        }
    }

    @Test
    public void addACardAfterThePayPassword() throws Exception {
        MyBankCardActivity cards = openCards(1);
        assertEquals("我的银行卡", text(cards, R.id.header_title_tv));
        cards.findViewById(R.id.add_card_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayPasswordDialog);
        ((EditText) dialog.findViewById(R.id.input_et)).setText(PAY_PASSWORD);
        waitFor(() -> shadowOf(cards).peekNextStartedActivity() != null);
        MyBankCardEditActivity edit = follow(cards, MyBankCardEditActivity.class);

        type(edit, R.id.name_et, "张三");
        typeCardNumber(edit, "6222020200112233446");
        // The bank name fills in from the number with no further action.
        waitFor(() -> "工商银行".equals(text(edit, R.id.outlets_tv)));
        ((CheckBox) edit.findViewById(R.id.bank_card_protocol_cb)).setChecked(true);
        edit.findViewById(R.id.add_card_tv).performClick();
        waitFor(edit::isFinishing);
        assertEquals("银行卡添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, user.cards.size());
        assertEquals("张三", user.cards.get(0).bankUsername);
        assertEquals("6222020200112233446", user.cards.get(0).bankAccount);
        assertEquals("工商银行", user.cards.get(0).bankOutlets);

        returnTo(cards, edit);
        // Back on the list, it reloads with the new card plus the add row, two children.
        waitFor(() -> ((ViewGroup) cards.findViewById(R.id.card_content_lt)).getChildCount() == 2);
        assertEquals("工商银行", text(cardRow(cards, 0), R.id.bank_item_name_tv));
        // The number is masked to its first four and last four digits, with two groups of ****
        // between them, all separated by two spaces.
        assertEquals("6222  ****  ****  3446", text(cardRow(cards, 0), R.id.bank_item_no_tv));
    }

    @Test
    public void withoutAPayPasswordOneIsSetFirst() throws Exception {
        // With no pay password on the server, logging in again makes the add click ask to set one
        // instead of showing the password dialog.
        user.pay_password = null;
        logIn("13800138000", "123456");
        MyBankCardActivity cards = openCards(1);
        cards.findViewById(R.id.add_card_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还未设置支付密码，是否前往设置？", text(dialog.getWindow().getDecorView(), R.id.message_tv));
        dialog.findViewById(R.id.confirm).performClick();
        SetPayPasswordActivity set = follow(cards, SetPayPasswordActivity.class);
        assertEquals("设置支付密码", text(set, R.id.header_title_tv));
        type(set, R.id.password_label, "246810");
        type(set, R.id.repeat_password_label, "246810");
        set.findViewById(R.id.commit_btn).performClick();
        waitFor(set::isFinishing);
        assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("246810", user.pay_password);
        // The local account flag changes too, so once back on the list the card edit screen is
        // started directly.
        assertTrue(AccountManagerUtils.getInstance().getUser().hasPayPassword);

        returnTo(cards, set);
        follow(cards, MyBankCardEditActivity.class);
    }

    @Test
    public void deleteACardWithALongPress() throws Exception {
        WalletTest.card(user, "1", "工商银行", "6222020200112233446");
        WalletTest.card(user, "2", "招商银行", "6225881289142969");
        MyBankCardActivity cards = openCards(3);
        // Row 1 is the second seeded card, 招商银行 with id 2, so after deletion only id 1 remains.
        cardRow(cards, 1).performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除此银行卡？", text(dialog.getWindow().getDecorView(), R.id.message_tv));
        dialog.findViewById(R.id.confirm).performClick();
        waitFor(() -> "银行卡已删除".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> ((ViewGroup) cards.findViewById(R.id.card_content_lt)).getChildCount() == 2);
        assertEquals(1, user.cards.size());
        assertEquals("1", user.cards.get(0).bankId);
        assertEquals("工商银行", text(cardRow(cards, 0), R.id.bank_item_name_tv));
    }

    @Test
    public void cardsThatCannotBeLoadedLeaveTheAddRow() throws Exception {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        server.stop(); // the network is gone
        wallet.findViewById(R.id.my_bank_card_tv).performClick();
        MyBankCardActivity cards = follow(wallet, MyBankCardActivity.class);
        // Even when the cards cannot load, the add row is present and still opens the pay password
        // dialog.
        waitFor(() -> cards.findViewById(R.id.add_card_tv) != null);
        cards.findViewById(R.id.add_card_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayPasswordDialog);
    }

    @Test
    public void aWrongPayPasswordOpensNothing() throws Exception {
        MyBankCardActivity cards = openCards(1);
        cards.findViewById(R.id.add_card_tv).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_et)).setText("000000");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(cards).getNextStartedActivity());
    }

    @Test
    public void aPastedCardNumberNamesItsBank() throws Exception {
        MyBankCardEditActivity edit = Robolectric.buildActivity(MyBankCardEditActivity.class).setup().get();
        // type sets the whole number at once, as a paste would. Replacing it with another number
        // re-reads the bank.
        type(edit, R.id.card_account_et, "6222020200112233446");
        waitFor(() -> "工商银行".equals(text(edit, R.id.outlets_tv)));
        type(edit, R.id.card_account_et, "6225881289142969");
        waitFor(() -> "招商银行".equals(text(edit, R.id.outlets_tv)));
    }

    @Test
    public void theCardFormRefusesNoNameABadNumberOrNoAgreement() throws Exception {
        MyBankCardEditActivity edit = Robolectric.buildActivity(MyBankCardEditActivity.class).setup().get();
        // Each refused commit shows its toast at once, in check order: name, card number, then
        // agreement.
        typeCardNumber(edit, "6222020200112233446");
        edit.findViewById(R.id.add_card_tv).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.name_et, "张三");
        // This number has the same length and prefix as the accepted one and differs only in its
        // last digit, yet it is refused, so the check looks at the whole number.
        type(edit, R.id.card_account_et, "6222020200112233445");
        edit.findViewById(R.id.add_card_tv).performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.card_account_et, "6222020200112233446");
        edit.findViewById(R.id.add_card_tv).performClick();
        assertEquals("请同意协议", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertTrue(user.cards.isEmpty());
    }
}
