package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The product endpoints: the product page (also under a discount or flash-sale id), its
 * specifications, reviews and review pictures, product lists, and sharing with its reward.
 */
public class ProductRest {

    /** The app's module.product.ShippingMethod, the chosen one checked. */
    static class ShippingMethod {
        String shippingMethodId;
        String shippingMethodName;
        double shippingFreight;
        boolean isChecked;
    }

    /** The app's Review: one with its pictures (a review list), or one picture (the pictures list). */
    static class Review {
        String avatar;
        String nickname;
        String reviewContent;
        int reviewScore;
        String createDate;
        String rank;
        List<String> reviewImages = new ArrayList<>();
        String reviewImage;
    }

    /** The app's ProductDetail; specifications is the product's own value of every key. */
    static class Detail {
        String productId;
        String productName;
        String productImage;
        String productIntroduction;
        double productPrice;
        double productMobilePrice;
        int productStock;
        int productStockStatus;
        int productSaleCount;
        int productReviewCount;
        int productFavoriteCount;
        int productusePoint;
        boolean productisFavorite;
        String merchantId;
        String merchantName;
        String merchantImage;
        String merchantAddress;
        String merchantPhone;
        int merchantHits;
        List<Review> reviews = new ArrayList<>();
        int reviewAllCount;
        int reviewImagelCount;
        String promotionProductId;
        String promotionEnd;
        List<ShippingMethod> shippingMethods = new ArrayList<>();
        List<Shop.Specification> specifications = new ArrayList<>();
    }

    /** A specification with all the values the products of the group have. */
    static class Key {
        String specificationId;
        String specificationName;
        List<Shop.Specification> specificationValues = new ArrayList<>();
    }

    /** A product of the group: its price, stock and values. Prices are text, as the app reads them. */
    static class Variant {
        String productId;
        String productPrice;
        String productMobilePrice;
        long productStock;
        List<Shop.Specification> specifications;
    }

    static class Specifications {
        List<Key> specifications = new ArrayList<>();
        List<Variant> specificationValues = new ArrayList<>();
    }

    /** Reviews shown on the product page itself. */
    private static final int PAGE_REVIEWS = 2;

    public static void addTo(RestService rest) {
        rest.add("api/product/view", (p, state) -> detail(state, p, product(state, p.text("productId"))));
        rest.add("api/discount/view", (p, state) -> {
            Shop.PromotionProduct item = state.shop.promotionProduct(p.text("promotionProductId"));
            // a variant chosen on the page asks by its product id: that product's discount entry
            for (Shop.PromotionProduct entry : state.shop.promotionProducts) {
                if (item == null && entry.promotionId == null && entry.productId.equals(p.text("promotionProductId"))) {
                    item = entry;
                }
            }
            if (item == null || item.promotionId != null) {
                throw new RestService.Refusal("商品不存在");
            }
            Detail detail = detail(state, p, product(state, item.productId));
            detail.promotionProductId = item.promotionProductId;
            return detail;
        });
        rest.add("api/promotion/view", (p, state) -> {
            Shop.PromotionProduct item = state.shop.promotionProduct(p.text("promotionProductId"));
            if (item == null || item.promotionId == null) {
                throw new RestService.Refusal("商品不存在");
            }
            Detail detail = detail(state, p, product(state, item.productId));
            detail.promotionProductId = item.promotionProductId;
            detail.promotionEnd = today(state.shop.promotion(item.promotionId).promotionEnd);
            return detail;
        });
        rest.add("api/product/specifications", (p, state) -> specifications(state, product(state, p.text("productId"))));
        rest.add("api/review/list", (p, state) -> p.page(reviews(state, product(state, p.text("productId")).productId)));
        rest.add("api/review/images", (p, state) -> p.page(reviewImages(reviews(state, product(state, p.text("productId")).productId))));
        rest.add("api/index/shareSetting", (p, state) -> state.shop.shareSetting);
        rest.add("api/achievement/shareProduct", (p, state) -> {
            State.User user = p.member();
            sharedOn(p);
            Shop.Product product = state.shop.product(p.text("productId"));
            Shop.PromotionProduct item = state.shop.promotionProduct(p.text("productId"));
            if (product == null && item == null) {
                throw new RestService.Refusal("商品不存在");
            }
            AssetsRest.point(state, user, "分享商品", state.shop.shareSetting.shareProduct);
            return null;
        });
        rest.add("api/achievement/shareInviteCode", (p, state) -> {
            State.User user = p.member();
            sharedOn(p);
            AssetsRest.point(state, user, "分享邀请码", state.shop.shareSetting.shareInviteCode);
            return null;
        });
    }

    /** The product of that id; refuses when there is none. */
    static Shop.Product product(State state, String productId) throws RestService.Refusal {
        Shop.Product product = state.shop.product(productId);
        if (product == null) {
            throw new RestService.Refusal("商品不存在");
        }
        return product;
    }

    /** The product page for the member (or a guest): a view counts, and goes to the member's history. */
    private static Detail detail(State state, RestService.Params p, Shop.Product product) {
        State.User user = state.user(p.text("memberId"));
        product.productHits++;
        if (user != null) {
            user.history.remove(product.productId);
            user.history.add(0, product.productId);
        }
        Detail detail = new Detail();
        detail.productId = product.productId;
        detail.productName = product.productName;
        detail.productImage = product.productImage;
        detail.productIntroduction = product.productIntroduction;
        detail.productPrice = product.productPrice;
        detail.productMobilePrice = product.productMobilePrice;
        detail.productStock = product.productStock;
        detail.productStockStatus = CatalogueRest.stockStatus(product.productStock);
        detail.productSaleCount = product.productSaleCount;
        detail.productReviewCount = product.productReviewCount;
        detail.productFavoriteCount = product.productFavoriteCount;
        detail.productusePoint = product.productusePoint;
        detail.productisFavorite = user != null && user.favoriteProducts.contains(product.productId);
        Shop.Merchant merchant = state.shop.merchant(product.merchantId);
        detail.merchantId = merchant.merchantId;
        detail.merchantName = merchant.merchantName;
        detail.merchantImage = merchant.merchantImage;
        detail.merchantAddress = merchant.merchantAddress;
        detail.merchantPhone = merchant.merchantPhone;
        detail.merchantHits = merchant.merchantHits;
        List<Review> reviews = reviews(state, product.productId);
        detail.reviews = new ArrayList<>(reviews.subList(0, Math.min(PAGE_REVIEWS, reviews.size())));
        detail.reviewAllCount = reviews.size();
        detail.reviewImagelCount = reviewImages(reviews).size();
        for (Shop.ShippingMethod method : state.shop.shippingMethods) {
            ShippingMethod shipping = new ShippingMethod();
            shipping.shippingMethodId = method.shippingMethodId;
            shipping.shippingMethodName = method.shippingMethodName;
            shipping.shippingFreight = method.shippingFreight;
            shipping.isChecked = detail.shippingMethods.isEmpty();
            detail.shippingMethods.add(shipping);
        }
        detail.specifications = product.specifications;
        return detail;
    }

    /** The specifications of the product's group: every value any product on sale has, and each product. */
    private static Specifications specifications(State state, Shop.Product product) {
        String group = product.group == null ? product.productId : product.group;
        Specifications answer = new Specifications();
        for (Shop.Product variant : state.shop.products) {
            String variantGroup = variant.group == null ? variant.productId : variant.group;
            if (!variantGroup.equals(group) || !variant.productisMarketable) {
                continue;
            }
            Variant item = new Variant();
            item.productId = variant.productId;
            item.productPrice = String.format("%.2f", variant.productPrice);
            item.productMobilePrice = String.format("%.2f", variant.productMobilePrice);
            item.productStock = variant.productStock;
            item.specifications = variant.specifications;
            answer.specificationValues.add(item);
            for (Shop.Specification value : variant.specifications) {
                Key key = null;
                for (Key known : answer.specifications) {
                    if (known.specificationId.equals(value.specificationId)) {
                        key = known;
                    }
                }
                if (key == null) {
                    key = new Key();
                    key.specificationId = value.specificationId;
                    key.specificationName = value.specificationName;
                    answer.specifications.add(key);
                }
                if (key.specificationValues.stream().noneMatch(v -> v.specificationValueId.equals(value.specificationValueId))) {
                    key.specificationValues.add(value);
                }
            }
        }
        return answer;
    }

    /** The product's reviews, newest first, each with its pictures. */
    private static List<Review> reviews(State state, String productId) {
        List<Review> reviews = new ArrayList<>();
        for (Shop.Review seed : state.shop.reviews) {
            if (seed.productId.equals(productId)) {
                Review review = new Review();
                review.avatar = seed.avatar;
                review.nickname = seed.nickname;
                review.reviewContent = seed.reviewContent;
                review.reviewScore = seed.reviewScore;
                review.createDate = seed.createDate;
                review.rank = seed.rank;
                review.reviewImages = seed.reviewImages;
                reviews.add(review);
            }
        }
        reviews.sort((a, b) -> b.createDate.compareTo(a.createDate));
        return reviews;
    }

    /** One entry per picture of the reviews, with the review it came with. */
    private static List<Review> reviewImages(List<Review> reviews) {
        List<Review> images = new ArrayList<>();
        for (Review review : reviews) {
            for (String image : review.reviewImages) {
                Review entry = new Review();
                entry.avatar = review.avatar;
                entry.nickname = review.nickname;
                entry.reviewContent = review.reviewContent;
                entry.reviewScore = review.reviewScore;
                entry.createDate = review.createDate;
                entry.rank = review.rank;
                entry.reviewImage = image;
                images.add(entry);
            }
        }
        return images;
    }

    /** The platform shared on (the app's SharePlatform: 1 QQ … 5 Sina); refuses any other. */
    private static void sharedOn(RestService.Params p) throws RestService.Refusal {
        int method = p.number("method", 0);
        if (method < 1 || method > 5) {
            throw new RestService.Refusal("分享平台不正确");
        }
    }

    /** A time of day (HH:mm:ss) on today's date. */
    static String today(String time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + time;
    }
}
