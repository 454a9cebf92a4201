/*
 * Tests the wallet screens with the seed member logged in and a pay password set on the server's
 * user before each test. Helpers add cards to that user, type into fields, and hand a finished
 * screen's result back to the screen that started it through the shadow activity. Recharge and
 * cash-out change the user's balance and payment list on the server. The tests assert those next
 * to the toasts and the texts shown, and the refusal tests check that neither changed.
 */
package com.caldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.caldevo.dialog.ConfirmPayPasswordDialog;
import com.caldevo.ui.me.assets.MyBankCardActivity;
import com.caldevo.ui.me.assets.MyBusinessNotesActivity;
import com.caldevo.ui.me.assets.MyWalletActivity;
import com.caldevo.ui.me.assets.MyWalletEditActivity;
import com.caldevo.ui.me.assets.MyWalletRechargeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/**
 * The wallet: the balance, recharge, cash-out to a card with the pay password, and the statement.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends ServerTest {

    /**
     * Set on the server user and typed into the confirm dialog; the refusal test types a different
     * six digits.
     */
    static final String PAY_PASSWORD = "135790";

    /**
     * The server's record of the member; assertions read its balance and payments directly.
     */
    private State.User user;

    @Before
    public void loggedIn() throws Exception {
        // Set before logging in, so the member already has a pay password when the screens load.
        user = server.getState().user("13800138000");
        user.pay_password = PAY_PASSWORD;
        logIn("13800138000", "123456");
    }

    /** A card of the member in the stand-in. */
    static State.Card card(State.User user, String id, String outlets, String account) {
        // Cards are added before the card list opens, so the list receives them from the server.
        State.Card card = new State.Card();
        card.bankId = id;
        card.bankUsername = "张三";
        card.bankOutlets = outlets;
        card.bankAccount = account;
        user.cards.add(card);
        return card;
    }

    /** Hands the result the screen finished with back to the screen that started it. */
    static void returnTo(Activity from, Activity next) {
        // Passes the next screen's start intent, together with the result code and intent it
        // finished with, to the starter's onActivityResult through the shadow.
        shadowOf(from).receiveResult(next.getIntent(), shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
    }

    /** Row i of the card list (the add-card row comes last). */
    static View cardRow(Activity cards, int i) {
        // Indexes the children of card_content_lt, where the card rows come first and the add-card
        // row follows them.
        return ((ViewGroup) cards.findViewById(R.id.card_content_lt)).getChildAt(i);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static MyWalletActivity openWallet(String balance) throws InterruptedException {
        MyWalletActivity wallet = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        // Waits for the balance as formatted text, such as ￥100.00 for a balance of 100.
        waitFor(() -> balance.equals(text(wallet, R.id.price_tv)));
        return wallet;
    }

    /** The cash-out screen as the wallet opens it. */
    private static MyWalletEditActivity openCashout() throws InterruptedException {
        // The cash-out screen is reached only through the wallet, after the wallet's ￥100.00
        // balance has loaded.
        MyWalletActivity wallet = openWallet("￥100.00");
        wallet.findViewById(R.id.my_wallet_edit_tv).performClick();
        return follow(wallet, MyWalletEditActivity.class);
    }

    @Test
    public void rechargeRaisesTheBalance() throws Exception {
        MyWalletActivity wallet = openWallet("￥100.00");
        assertEquals("我的钱包", text(wallet, R.id.header_title_tv));
        wallet.findViewById(R.id.my_recharge_tv).performClick();
        MyWalletRechargeActivity recharge = follow(wallet, MyWalletRechargeActivity.class);
        // 50.5 on top of 100 gives 150.5 on the server, and ￥150.50 is shown once the wallet
        // receives the result.
        type(recharge, R.id.account_et, "50.5");
        recharge.findViewById(R.id.commit_tv).performClick();
        waitFor(recharge::isFinishing);
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        assertEquals(150.5, user.balance, 0);
        assertEquals("账户充值", user.payments.get(0).paymentType);

        // The new balance is waited for only after the recharge's result has been handed back to
        // the wallet.
        returnTo(wallet, recharge);
        waitFor(() -> "￥150.50".equals(text(wallet, R.id.price_tv)));
    }

    @Test
    public void cashoutToACardWithThePayPassword() throws Exception {
        card(user, "1", "工商银行", "6222020200112233446");
        MyWalletEditActivity cashout = openCashout();
        // The label states the ￥100.00 balance and the ￥10.00 minimum, which the refusal test
        // probes with 9.99.
        assertEquals("可提现余额￥100.00，单笔最低提现￥10.00", text(cashout, R.id.label_tv));

        cashout.findViewById(R.id.bank_tv).performClick();
        MyBankCardActivity cards = follow(cashout, MyBankCardActivity.class);
        // The card number is masked to its first and last four digits: 6222020200112233446 is
        // shown as 6222  ****  ****  3446.
        waitFor(() -> text(cards, R.id.bank_item_no_tv).equals("6222  ****  ****  3446"));
        cardRow(cards, 0).performClick();
        assertTrue(cards.isFinishing());
        // The chosen card reaches the cash-out screen only through the handed-back result; the
        // bank field then shows the outlet and the last four digits.
        returnTo(cashout, cards);
        assertEquals("工商银行（尾号3446）", text(cashout, R.id.bank_tv));

        type(cashout, R.id.money_et, "30");
        cashout.findViewById(R.id.commit_tv).performClick();
        // Submitting opens the pay-password dialog showing the amount; setting the password text
        // completes the cash-out, with no button clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmPayPasswordDialog);
        assertEquals("￥30.00", text(dialog.getWindow().getDecorView(), R.id.money_tv));
        ((EditText) dialog.findViewById(R.id.input_et)).setText(PAY_PASSWORD);
        waitFor(cashout::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(cashout).getResultCode());
        // 100 minus 30 leaves 70, and the payment is stored as -30 with the card's bank named in
        // its type.
        assertEquals(70.0, user.balance, 0);
        assertEquals("提现至工商银行", user.payments.get(0).paymentType);
        assertEquals(-30.0, user.payments.get(0).paymentAmount, 0);
    }

    @Test
    public void statementListsThePayments() throws Exception {
        MyWalletActivity wallet = openWallet("￥100.00");
        wallet.findViewById(R.id.my_recharge_tv).performClick();
        MyWalletRechargeActivity recharge = follow(wallet, MyWalletRechargeActivity.class);
        type(recharge, R.id.account_et, "20");
        recharge.findViewById(R.id.commit_tv).performClick();
        waitFor(recharge::isFinishing);

        wallet.findViewById(R.id.my_business_tv).performClick();
        MyBusinessNotesActivity notes = follow(wallet, MyBusinessNotesActivity.class);
        assertEquals("商家流水", text(notes, R.id.header_title_tv));
        waitFor(() -> list(notes).getAdapter().getCount() == 1);
        assertEquals("账户充值", text(row(list(notes), 0), R.id.name_tv));
        // Amounts are shown with a sign and in double form, so a recharge of 20 appears as +20.0.
        assertEquals("+20.0", text(row(list(notes), 0), R.id.point_tv));
        // The date shown is the server's createDate string exactly as stored.
        assertEquals(user.payments.get(0).createDate, text(row(list(notes), 0), R.id.date_tv));
    }

    @Test
    public void anEmptyOrZeroRechargeIsRefused() throws Exception {
        MyWalletRechargeActivity recharge = Robolectric.buildActivity(MyWalletRechargeActivity.class).setup().get();
        // An empty field is refused with a toast; typing 0 enables the button, but 0 is refused as
        // well.
        recharge.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入有效的金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.account_et, "0");
        assertTrue(recharge.findViewById(R.id.commit_tv).isEnabled());
        // The reset means the second toast, which has the same text, is known to come from this
        // click.
        ShadowToast.reset();
        recharge.findViewById(R.id.commit_tv).performClick();
        assertEquals("请输入有效的金额", ShadowToast.getTextOfLatestToast());
        assertFalse(recharge.isFinishing());
        // Neither refusal reaches the server: the balance stays 100 and no payment is added.
        assertEquals(100.0, user.balance, 0);
        assertTrue(user.payments.isEmpty());
    }

    @Test
    public void cashoutNeedsACardAnAmountWithinBalanceAndMinimumAndThePayPassword() throws Exception {
        card(user, "1", "工商银行", "6222020200112233446");
        MyWalletEditActivity cashout = openCashout();
        // With no card chosen, a valid amount of 30 is still refused for the missing card.
        type(cashout, R.id.money_et, "30");
        cashout.findViewById(R.id.commit_tv).performClick();
        assertEquals("请选择到账银行卡", ShadowToast.getTextOfLatestToast());

        cashout.findViewById(R.id.bank_tv).performClick();
        MyBankCardActivity cards = follow(cashout, MyBankCardActivity.class);
        waitFor(() -> cards.findViewById(R.id.bank_item_name_tv) != null);
        cardRow(cards, 0).performClick();
        returnTo(cashout, cards);

        // 100.01 is one cent over the ￥100.00 balance, and 9.99 below is one cent under the ￥10.00
        // minimum; each gives its own toast.
        type(cashout, R.id.money_et, "100.01");
        cashout.findViewById(R.id.commit_tv).performClick();
        assertEquals("提现金额不能超过可提现余额", ShadowToast.getTextOfLatestToast());
        type(cashout, R.id.money_et, "9.99");
        cashout.findViewById(R.id.commit_tv).performClick();
        assertEquals("提现金额不能低于￥10.00", ShadowToast.getTextOfLatestToast());

        // 100 equals the whole balance and gets as far as the dialog; the wrong password then
        // leaves the screen open and the balance at 100.
        type(cashout, R.id.money_et, "100");
        cashout.findViewById(R.id.commit_tv).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_et)).setText("000000");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cashout.isFinishing());
        assertEquals(100.0, user.balance, 0);
    }
}
