package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop catalogue of the REST service, loaded from shop.json beside the seed. Field names are
 * the app's JSON keys, so a record can be sent as it is; image paths such as /images/product1.png
 * are made absolute when sent. Callers synchronize on the State object.
 */
public class Shop {

    public static class Merchant {
        public String merchantId;
        public String merchantName;
        public String merchantImage;
        public String merchantBackground;
        public String merchantPhone;
        public String merchantAddress;
        public int merchantHits;
        public int merchantFavorite;
    }

    /** One value of a specification; the products of a group differ in these. */
    public static class Specification {
        public String specificationId;
        public String specificationName;
        public String specificationValueId;
        public String specificationValueName;
    }

    public static class Product {
        public String productId;
        public String merchantId;
        public List<String> categoryIds = new ArrayList<>();
        public String barcode;
        public String productName;
        public String productImage;
        public String productIntroduction;
        public double productPrice;
        /** 0 when there is no mobile price. */
        public double productMobilePrice;
        public double productPriceChange;
        public int productStock;
        public int productSaleCount;
        public int productHits;
        public int productFavoriteCount;
        public int productReviewCount;
        public int productusePoint;
        public boolean productisMarketable = true;
        /** Products of one group are variants of each other; by default a product is its own group. */
        public String group;
        public List<Specification> specifications = new ArrayList<>();
        /** Among the recommended products (api/index/recommends). */
        public boolean recommended;
        /** Sold only in this trade city; null for every city. */
        public String tradeCityId;
        /** When it came on sale (yyyy-MM-dd HH:mm:ss): the newest come first in the lists that ask. */
        public String createDate;
    }

    /**
     * A category; the car/hometown/household trees nest their children in categoryChildren, and
     * their top categories name their root (one of categoryRoots) in categoryParent.
     */
    public static class Category {
        public String categoryId;
        public String categoryName;
        public String categoryImage;
        public String categoryParent;
        public String categoryParentName;
        public String bannerImage;
        public String bannerUrl;
        public List<Category> categoryChildren;
    }

    /** type is the ordinal of the app's Constant.Banner. */
    public static class Banner {
        public int type;
        public String bannerImage;
        public String bannerUrl;
        /** Shown only in this trade city; null for every city. */
        public String tradeCityId;
    }

    public static class TradeCity {
        public String tradeCityId;
        public String tradeCityName;
        public String tradeCityAddress;
    }

    /** Province, city or district; a municipality's children are its districts. */
    public static class Area {
        public String areaId;
        public String area;
        public List<Area> children = new ArrayList<>();
    }

    public static class ShippingMethod {
        public String shippingMethodId;
        public String shippingMethodName;
        public double shippingFreight;
    }

    public static class PaymentMethod {
        public String paymentMethodId;
        public String paymentMethodName;
    }

    /** listType 0: the coupon centre's first tab, 3: the others; merchantId null for any merchant. */
    public static class Coupon {
        public String couponId;
        public String merchantId;
        public String couponName;
        public String couponContent;
        public String couponPrice;
        public String couponAmount;
        public String couponStartDate;
        public String couponEndDate;
        public int couponType;
        public int listType;
        public int stock;
    }

    public static class RedPaper {
        public String redPaperId;
        public String redPaperNextDate;
        public int redPaperNextSum;
        /** Grabs left in the packet. */
        public int pool;
        /** What the grabs win, in turn. */
        public List<Prize> prizes = new ArrayList<>();
    }

    /** type 0: amount points, 1: amount yuan to the wallet, 2: the coupon couponId. */
    public static class Prize {
        public int type;
        public double amount;
        public String couponId;
    }

    public static class DeliveryCenter {
        public String deliveryCenterId;
        public String tradeCityId;
        public String deliveryCenterName;
        public String deliveryCenterPhone;
        public String deliveryCenterAddress;
        public boolean isDefault;
    }

    /** A review of a product; reviewImages are the pictures that came with it. */
    public static class Review {
        public String productId;
        public String avatar;
        public String nickname;
        public String reviewContent;
        public int reviewScore;
        public String createDate;
        public String rank;
        public List<String> reviewImages = new ArrayList<>();
    }

    /**
     * A product on sale under its own id: in a flash sale (promotionId set) or among the discount
     * picks (promotionId null, categoryId one of discountCategorys).
     */
    public static class PromotionProduct {
        public String promotionProductId;
        public String productId;
        public String promotionId;
        public String categoryId;
    }

    /** A flash sale of today; promotionStart and promotionEnd are times of day (HH:mm:ss). */
    public static class Promotion {
        public String promotionId;
        public String promotionName;
        public String promotionStart;
        public String promotionEnd;
    }

    /** Points a member gets for a share. */
    public static class ShareSetting {
        public int shareProduct;
        public int shareInviteCode;
    }

    public List<Merchant> merchants = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    /** The roots of the category menu; their sub-categories are the trees' top categories. */
    public List<Category> categoryRoots = new ArrayList<>();
    public List<Category> carCategorys = new ArrayList<>();
    public List<Category> hometownCategorys = new ArrayList<>();
    public List<Category> householdCategorys = new ArrayList<>();
    public List<Category> discountCategorys = new ArrayList<>();
    public List<Category> pointCategorys = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<TradeCity> tradeCities = new ArrayList<>();
    public List<Area> areas = new ArrayList<>();
    public List<ShippingMethod> shippingMethods = new ArrayList<>();
    public List<PaymentMethod> paymentMethods = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public RedPaper redPaper;
    public List<DeliveryCenter> deliveryCenters = new ArrayList<>();
    /** Deliveries and pickups can be booked for this many days, from tomorrow. */
    public int deliveryDays;
    /** The times of day a delivery can be booked for. */
    public List<String> deliveryTimes = new ArrayList<>();
    public List<Review> reviews = new ArrayList<>();
    public List<PromotionProduct> promotionProducts = new ArrayList<>();
    public List<Promotion> promotions = new ArrayList<>();
    public ShareSetting shareSetting = new ShareSetting();
    /** The smallest amount one cash-out may take. */
    public double minCashout;
    /** The app's newest version, for checkVersion. */
    public Version version = new Version();

    public static class Version {
        public int code;
        public String name;
        public String url;
    }

    /** The catalogue in the file; an empty one if there is no file. */
    public static Shop load(Path file) throws IOException {
        if (!Files.isRegularFile(file)) {
            return new Shop();
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            Shop shop = new Gson().fromJson(reader, Shop.class);
            return shop == null ? new Shop() : shop;
        }
    }

    public Product product(String productId) {
        for (Product product : products) {
            if (product.productId.equals(productId)) {
                return product;
            }
        }
        return null;
    }

    public Merchant merchant(String merchantId) {
        for (Merchant merchant : merchants) {
            if (merchant.merchantId.equals(merchantId)) {
                return merchant;
            }
        }
        return null;
    }

    public PromotionProduct promotionProduct(String promotionProductId) {
        for (PromotionProduct item : promotionProducts) {
            if (item.promotionProductId.equals(promotionProductId)) {
                return item;
            }
        }
        return null;
    }

    public Promotion promotion(String promotionId) {
        for (Promotion promotion : promotions) {
            if (promotion.promotionId.equals(promotionId)) {
                return promotion;
            }
        }
        return null;
    }
}
