package stubserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The merchant page (merchantIndex), a merchant's coupons, and receiving a coupon.
 */
public class MerchantRest {

    /** The app's module.Merchant. */
    static class Index {
        String merchantId;
        String merchantName;
        String merchantImage;
        String merchantBackground;
        int merchantProductCount;
        int merchantCouponCount;
        int merchantFavorite;
        boolean merchantisFavorite;
    }

    /** The app's module.Coupon as the coupon lists show it to a member (or a guest). */
    static class Coupon {
        String couponId;
        String couponName;
        String couponContent;
        String couponPrice;
        String couponAmount;
        String couponStartDate;
        String couponEndDate;
        int couponType;
        boolean couponisGet;
        boolean couponisEmpty;
    }

    public static void addTo(RestService rest) {
        rest.add("api/merchant/index", (p, state) -> {
            Shop.Merchant merchant = merchant(state, p.text("merchantId"));
            merchant.merchantHits++;
            return index(state, merchant, state.user(p.text("memberId")));
        });
        rest.add("api/merchant/coupons", (p, state) -> {
            Shop.Merchant merchant = merchant(state, p.text("merchantId"));
            State.User user = state.user(p.text("memberId"));
            List<Coupon> coupons = new ArrayList<>();
            for (Shop.Coupon coupon : state.shop.coupons) {
                if (merchant.merchantId.equals(coupon.merchantId)) {
                    coupons.add(coupon(coupon, user));
                }
            }
            return p.page(coupons);
        });
        rest.add("api/coupon/receive", (p, state) -> {
            State.User user = p.member();
            Shop.Coupon coupon = null;
            for (Shop.Coupon known : state.shop.coupons) {
                if (known.couponId.equals(p.text("couponId"))) {
                    coupon = known;
                }
            }
            if (coupon == null) {
                throw new RestService.Refusal("优惠券不存在");
            }
            if (received(user, coupon.couponId)) {
                throw new RestService.Refusal("您已领取过该优惠券");
            }
            if (coupon.stock <= 0) {
                throw new RestService.Refusal("优惠券已领完");
            }
            coupon.stock--;
            give(state, user, coupon);
            return null;
        });
    }

    /** A new coupon code of the coupon for the member. */
    static void give(State state, State.User user, Shop.Coupon coupon) {
        State.OwnedCoupon owned = new State.OwnedCoupon();
        owned.couponId = coupon.couponId;
        owned.couponCode = nextCouponCode(state);
        user.coupons.add(owned);
    }

    /** The merchant of that id; refuses when there is none. */
    static Shop.Merchant merchant(State state, String merchantId) throws RestService.Refusal {
        Shop.Merchant merchant = state.shop.merchant(merchantId);
        if (merchant == null) {
            throw new RestService.Refusal("商家不存在");
        }
        return merchant;
    }

    static Index index(State state, Shop.Merchant merchant, State.User user) {
        Index index = new Index();
        index.merchantId = merchant.merchantId;
        index.merchantName = merchant.merchantName;
        index.merchantImage = merchant.merchantImage;
        index.merchantBackground = merchant.merchantBackground;
        for (Shop.Product product : state.shop.products) {
            if (product.productisMarketable && merchant.merchantId.equals(product.merchantId)) {
                index.merchantProductCount++;
            }
        }
        for (Shop.Coupon coupon : state.shop.coupons) {
            if (merchant.merchantId.equals(coupon.merchantId)) {
                index.merchantCouponCount++;
            }
        }
        index.merchantFavorite = merchant.merchantFavorite;
        index.merchantisFavorite = user != null && user.favoriteMerchants.contains(merchant.merchantId);
        return index;
    }

    static Coupon coupon(Shop.Coupon seed, State.User user) {
        Coupon coupon = new Coupon();
        coupon.couponId = seed.couponId;
        coupon.couponName = seed.couponName;
        coupon.couponContent = seed.couponContent;
        coupon.couponPrice = seed.couponPrice;
        coupon.couponAmount = seed.couponAmount;
        coupon.couponStartDate = seed.couponStartDate;
        coupon.couponEndDate = seed.couponEndDate;
        coupon.couponType = seed.couponType;
        coupon.couponisGet = user != null && received(user, seed.couponId);
        coupon.couponisEmpty = seed.stock <= 0;
        return coupon;
    }

    static boolean received(State.User user, String couponId) {
        for (State.OwnedCoupon owned : user.coupons) {
            if (owned.couponId.equals(couponId)) {
                return true;
            }
        }
        return false;
    }

    private static String nextCouponCode(State state) {
        List<State.OwnedCoupon> owned = new ArrayList<>();
        for (State.User user : state.users) {
            owned.addAll(user.coupons);
        }
        return State.nextId(owned, coupon -> coupon.couponCode);
    }
}
