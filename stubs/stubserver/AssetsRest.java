package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The member's assets: the coupon centre and the member's coupons, the red packet (a grab a day,
 * credited at once), points (balance, records, giving points to another member) and the products
 * the member viewed.
 */
public class AssetsRest {

    /** The app's module.Coupon for a coupon the member holds. */
    static class OwnedRow {
        String couponCode;
        String couponId;
        String couponName;
        String couponContent;
        String couponPrice;
        String couponAmount;
        String couponStartDate;
        String couponEndDate;
        int couponType;
        boolean couponCodeisUsed;
        String couponCodeUsedDate;
    }

    /** The app's RedPaper: the packet as a member sees it, or what a grab won. */
    static class RedPaper {
        String redPaperId;
        String redPaperNextDate;
        int redPaperNextSum;
        boolean redPaperisGrab;
        boolean redPaperisEmpty;
        String redPaperResult1;
        String redPaperResult2;
        int redPaperType;
        int redPaperGrabAmount;
    }

    /** The app's RedPaperIndex. */
    static class RedPaperIndex {
        int redpaperGrabCount;
        int redpaperPointAmount;
        double redpaperCashAmount;
        int redpaperCouponAmount;
    }

    static class Integral {
        int point;
    }

    private static final String[] PRIZE_NAMES = {"积分红包", "现金红包", "优惠券红包"};

    public static void addTo(RestService rest) {
        rest.add("api/coupon/list", (p, state) -> {
            State.User user = state.user(p.text("memberId"));
            int type = p.number("type", 0);
            List<MerchantRest.Coupon> coupons = new ArrayList<>();
            for (Shop.Coupon coupon : state.shop.coupons) {
                if (coupon.listType == type) {
                    coupons.add(MerchantRest.coupon(coupon, user));
                }
            }
            return p.page(coupons);
        });
        rest.add("api/member/coupon/list", (p, state) -> {
            State.User user = p.member();
            String today = today();
            List<OwnedRow> rows = new ArrayList<>();
            for (int i = user.coupons.size() - 1; i >= 0; i--) {
                State.OwnedCoupon owned = user.coupons.get(i);
                Shop.Coupon coupon = coupon(state, owned.couponId);
                boolean expired = coupon.couponEndDate.substring(0, 10).compareTo(today) < 0;
                if (!p.text("isUsed").isEmpty() && owned.used != Boolean.parseBoolean(p.text("isUsed"))) {
                    continue;
                }
                if (!p.text("hasExpired").isEmpty() && expired != Boolean.parseBoolean(p.text("hasExpired"))) {
                    continue;
                }
                rows.add(row(coupon, owned));
            }
            return p.page(rows);
        });

        rest.add("api/redpaper/list", (p, state) -> {
            Shop.RedPaper packet = state.shop.redPaper;
            State.User user = state.user(p.text("memberId"));
            RedPaper answer = new RedPaper();
            answer.redPaperId = packet.redPaperId;
            answer.redPaperNextDate = packet.redPaperNextDate;
            answer.redPaperNextSum = packet.redPaperNextSum;
            answer.redPaperisGrab = user != null && grabbedToday(user, packet.redPaperId);
            answer.redPaperisEmpty = packet.pool <= 0;
            return answer;
        });
        rest.add("api/redpaper/grab", (p, state) -> {
            State.User user = p.member();
            Shop.RedPaper packet = state.shop.redPaper;
            if (!packet.redPaperId.equals(p.text("redPaperId"))) {
                throw new RestService.Refusal("红包不存在");
            }
            if (grabbedToday(user, packet.redPaperId)) {
                throw new RestService.Refusal("今天已经抢过红包了，明天再来吧");
            }
            if (packet.pool <= 0) {
                throw new RestService.Refusal("红包已被抢光了");
            }
            return grab(state, user, packet);
        });
        rest.add("api/redpaper/records", (p, state) -> {
            List<State.RedPaperGrab> grabs = grabs(state, p.text("redPaperId"));
            grabs.sort((a, b) -> Long.compare(b.grabbedAt, a.grabbedAt));
            return p.page(grabs);
        });
        rest.add("api/member/redpaper/records", (p, state) -> p.page(p.member().redPapers));
        rest.add("api/member/redpaper/index", (p, state) -> {
            RedPaperIndex index = new RedPaperIndex();
            for (State.RedPaperGrab grab : p.member().redPapers) {
                index.redpaperGrabCount++;
                if (grab.redPaperType == 0) {
                    index.redpaperPointAmount += (int) grab.amount;
                } else if (grab.redPaperType == 1) {
                    index.redpaperCashAmount += grab.amount;
                } else {
                    index.redpaperCouponAmount += (int) grab.amount;
                }
            }
            return index;
        });

        rest.add("api/member/profile/point", (p, state) -> {
            Integral integral = new Integral();
            integral.point = p.member().point;
            return integral;
        });
        rest.add("api/member/integral/list", (p, state) -> p.page(p.member().points));
        rest.add("api/member/integral/donation", (p, state) -> {
            State.User user = p.member();
            if (p.text("point").isEmpty()) {
                throw new RestService.Refusal("请输入赠送的积分");
            }
            int point = p.number("point", 0);
            if (point <= 0) {
                throw new RestService.Refusal("赠送的积分须大于0");
            }
            if (point > user.point) {
                throw new RestService.Refusal("积分不足");
            }
            if (p.text("mobile").isEmpty()) {
                throw new RestService.Refusal("请输入对方的手机号码");
            }
            State.User friend = state.user(p.text("mobile"));
            if (friend == null) {
                throw new RestService.Refusal("该手机号尚未注册");
            }
            if (friend == user) {
                throw new RestService.Refusal("不能赠送给自己");
            }
            point(state, user, "赠送积分给" + friend.mobile, -point);
            point(state, friend, "收到" + user.mobile + "赠送的积分", point);
            return null;
        });

        rest.add("api/member/history/list", (p, state) -> {
            List<CatalogueRest.ProductRow> items = new ArrayList<>();
            for (String productId : p.member().history) {
                items.add(CatalogueRest.row(state.shop.product(productId)));
            }
            return p.page(items);
        });
    }

    /** Changes the member's points and writes the record. */
    static void point(State state, State.User user, String content, int points) {
        List<State.PointRecord> all = new ArrayList<>();
        for (State.User someone : state.users) {
            all.addAll(someone.points);
        }
        user.point += points;
        State.PointRecord record = new State.PointRecord();
        record.integralRecordId = State.nextId(all, r -> r.integralRecordId);
        record.integralRecordContent = content;
        record.createDate = State.now();
        record.integralRecordPoint = points;
        user.points.add(0, record);
    }

    /** The packet's next prize (they are won in turn), credited to the member and recorded. */
    private static RedPaper grab(State state, State.User user, Shop.RedPaper packet) throws RestService.Refusal {
        Shop.Prize prize = packet.prizes.get(grabs(state, packet.redPaperId).size() % packet.prizes.size());
        RedPaper won = new RedPaper();
        State.RedPaperGrab grab = new State.RedPaperGrab();
        if (prize.type == 0) {
            won.redPaperResult1 = "获得" + (int) prize.amount + "积分";
            won.redPaperResult2 = "积分已存入您的账户";
            grab.redPaperGrabAmount = "+" + (int) prize.amount + "积分";
            grab.amount = prize.amount;
            point(state, user, "抢红包", (int) prize.amount);
        } else if (prize.type == 1) {
            won.redPaperResult1 = String.format("获得现金￥%.2f", prize.amount);
            won.redPaperResult2 = "现金已存入您的钱包";
            grab.redPaperGrabAmount = String.format("+￥%.2f", prize.amount);
            grab.amount = prize.amount;
            WalletRest.pay(state, user, "抢红包", prize.amount);
        } else {
            Shop.Coupon coupon = coupon(state, prize.couponId);
            won.redPaperResult1 = "获得优惠券：" + coupon.couponContent;
            won.redPaperResult2 = "优惠券已放入我的优惠券";
            grab.redPaperGrabAmount = "+1张";
            grab.amount = 1;
            MerchantRest.give(state, user, coupon);
        }
        won.redPaperId = packet.redPaperId;
        won.redPaperType = prize.type;
        won.redPaperGrabAmount = (int) grab.amount;
        won.redPaperisGrab = true;
        packet.pool--;
        won.redPaperisEmpty = packet.pool <= 0;

        grab.redPaperId = packet.redPaperId;
        grab.avatar = user.avatar;
        grab.username = user.nick_name;
        grab.createDate = State.now();
        grab.grabbedAt = System.nanoTime();
        grab.redPaperContent = "抢到" + won.redPaperResult1.substring(2);
        grab.redPaperType = prize.type;
        grab.redPaperTypeName = PRIZE_NAMES[prize.type];
        user.redPapers.add(0, grab);
        return won;
    }

    /** Every member's grabs of the packet. */
    private static List<State.RedPaperGrab> grabs(State state, String redPaperId) {
        List<State.RedPaperGrab> grabs = new ArrayList<>();
        for (State.User user : state.users) {
            for (State.RedPaperGrab grab : user.redPapers) {
                if (grab.redPaperId.equals(redPaperId)) {
                    grabs.add(grab);
                }
            }
        }
        return grabs;
    }

    private static boolean grabbedToday(State.User user, String redPaperId) {
        for (State.RedPaperGrab grab : user.redPapers) {
            if (grab.redPaperId.equals(redPaperId) && grab.createDate.startsWith(today())) {
                return true;
            }
        }
        return false;
    }

    private static Shop.Coupon coupon(State state, String couponId) throws RestService.Refusal {
        for (Shop.Coupon coupon : state.shop.coupons) {
            if (coupon.couponId.equals(couponId)) {
                return coupon;
            }
        }
        throw new RestService.Refusal("优惠券不存在");
    }

    private static OwnedRow row(Shop.Coupon coupon, State.OwnedCoupon owned) {
        OwnedRow row = new OwnedRow();
        row.couponCode = owned.couponCode;
        row.couponId = coupon.couponId;
        row.couponName = coupon.couponName;
        row.couponContent = coupon.couponContent;
        row.couponPrice = coupon.couponPrice;
        row.couponAmount = coupon.couponAmount;
        row.couponStartDate = coupon.couponStartDate;
        row.couponEndDate = coupon.couponEndDate;
        row.couponType = coupon.couponType;
        row.couponCodeisUsed = owned.used;
        row.couponCodeUsedDate = owned.usedDate;
        return row;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
