package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The member's wallet and bank cards. There is no payment gateway: a recharge raises the balance at
 * once, and a cash-out (checked against the pay password, the card, the minimum and the balance)
 * lowers it; both are written to the member's records. Bank ids are unique over all members, since
 * delete sends no memberId.
 */
public class WalletRest {

    static class Balance {
        double balance;
        double minCashout;
    }

    public static void addTo(RestService rest) {
        rest.add("api/member/profile/balance", (p, state) -> {
            Balance balance = new Balance();
            balance.balance = p.member().balance;
            balance.minCashout = state.shop.minCashout;
            return balance;
        });
        rest.add("api/member/deposit/recharge", (p, state) -> {
            State.User user = p.member();
            double money = money(p, "money");
            if (money <= 0) {
                throw new RestService.Refusal("请输入有效的金额");
            }
            pay(state, user, "账户充值", money);
            return null;
        });
        rest.add("api/member/cashout/submit", (p, state) -> {
            State.User user = p.member();
            AccountRest.checkPayPassword(user, p.text("password"));
            State.Card card = null;
            for (State.Card mine : user.cards) {
                if (mine.bankId.equals(p.text("bankId"))) {
                    card = mine;
                }
            }
            if (card == null) {
                throw new RestService.Refusal("请选择到账银行卡");
            }
            double amount = money(p, "amount");
            if (amount < state.shop.minCashout) {
                throw new RestService.Refusal(String.format("提现金额不能低于￥%.2f", state.shop.minCashout));
            }
            if (amount > user.balance) {
                throw new RestService.Refusal("余额不足");
            }
            pay(state, user, "提现至" + card.bankOutlets, -amount);
            return null;
        });
        rest.add("api/member/payment/list", (p, state) -> p.page(p.member().payments));

        rest.add("api/member/bank/list", (p, state) -> p.member().cards);
        rest.add("api/member/bank/add", (p, state) -> {
            State.User user = p.member();
            if (p.text("username").isEmpty()) {
                throw new RestService.Refusal("姓名不能为空");
            }
            if (!p.text("account").matches("\\d{12,19}")) {
                throw new RestService.Refusal("请输入正确的银行卡号");
            }
            for (State.Card mine : user.cards) {
                if (mine.bankAccount.equals(p.text("account"))) {
                    throw new RestService.Refusal("该银行卡已添加");
                }
            }
            State.Card card = new State.Card();
            card.bankId = State.nextId(cards(state), c -> c.bankId);
            card.bankUsername = p.text("username");
            card.bankAccount = p.text("account");
            card.bankOutlets = p.text("outlets");
            user.cards.add(card);
            return null;
        });
        rest.add("api/member/bank/delete", (p, state) -> {
            for (State.User user : state.users) {
                for (State.Card card : user.cards) {
                    if (card.bankId.equals(p.text("bankId"))) {
                        user.cards.remove(card);
                        return null;
                    }
                }
            }
            throw new RestService.Refusal("银行卡不存在");
        });
    }

    private static double money(RestService.Params p, String name) throws RestService.Refusal {
        try {
            return Double.parseDouble(p.text(name));
        } catch (NumberFormatException e) {
            throw new RestService.Refusal("请输入有效的金额");
        }
    }

    /** Changes the balance by amount (to the cent) and writes the record. */
    static void pay(State state, State.User user, String type, double amount) {
        user.balance = Math.round((user.balance + amount) * 100) / 100.0;
        State.Payment payment = new State.Payment();
        payment.paymentId = State.nextId(payments(state), r -> r.paymentId);
        payment.paymentType = type;
        payment.createDate = State.now();
        payment.paymentAmount = amount;
        user.payments.add(0, payment);
    }

    private static List<State.Card> cards(State state) {
        List<State.Card> all = new ArrayList<>();
        for (State.User user : state.users) {
            all.addAll(user.cards);
        }
        return all;
    }

    private static List<State.Payment> payments(State state) {
        List<State.Payment> all = new ArrayList<>();
        for (State.User user : state.users) {
            all.addAll(user.payments);
        }
        return all;
    }
}
