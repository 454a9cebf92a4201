package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.ToIntFunction;

/**
 * The catalogue's REST endpoints: trade cities, banners, the zones' category trees, product lists
 * (by category, merchant, barcode, ranking), discount picks and flash-sale slots.
 */
public class CatalogueRest {

    /** A product row as the lists send it (the app's Product / ProductScan). */
    static class ProductRow {
        String productId;
        String productName;
        String productImage;
        double productPrice;
        double productMobilePrice;
        double productPriceChange;
        int productStock;
        int productStockStatus;
        int productSaleCount;
        int productReviewCount;
        int productFavoriteCount;
        int productHits;
        int productusePoint;
        boolean productisMarketable;
        String promotionProductId;
        Integer promotionStatus;
    }

    /** A flash-sale slot as sent (the app's Promotion). */
    static class Promotion {
        String promotionId;
        String promotionName;
        String promotionStart;
        String promotionEnd;
        int promotionStatus;
    }

    public static void addTo(RestService rest) {
        rest.add("api/tradeCity/list", (p, state) -> state.shop.tradeCities);
        rest.add("api/tradeCity/getByPosition", (p, state) -> {
            String location = p.text("location");
            for (Shop.TradeCity city : state.shop.tradeCities) {
                if (!location.isEmpty() && location.contains(city.tradeCityName)) {
                    return city;
                }
            }
            throw new RestService.Refusal("当前城市暂未开通");
        });
        rest.add("api/banner/list", (p, state) -> {
            int type = p.number("type", -1);
            List<Shop.Banner> banners = new ArrayList<>();
            for (Shop.Banner banner : state.shop.banners) {
                if (banner.type == type && (banner.tradeCityId == null || banner.tradeCityId.equals(p.text("tradeCityId")))) {
                    banners.add(banner);
                }
            }
            return banners;
        });
        rest.add("api/car/categorys", (p, state) -> state.shop.carCategorys);
        rest.add("api/hometown/categorys", (p, state) -> state.shop.hometownCategorys);
        rest.add("api/house/categorys", (p, state) -> state.shop.householdCategorys);
        rest.add("api/discount/categorys", (p, state) -> state.shop.discountCategorys);
        rest.add("api/point/categorys", (p, state) -> state.shop.pointCategorys);
        // the menu's roots are the top categories of the zones' trees
        rest.add("api/category/roots", (p, state) -> {
            List<Shop.Category> roots = new ArrayList<>();
            for (List<Shop.Category> tree : Arrays.asList(state.shop.carCategorys, state.shop.hometownCategorys, state.shop.householdCategorys)) {
                for (Shop.Category category : tree) {
                    Shop.Category root = new Shop.Category();
                    root.categoryId = category.categoryId;
                    root.categoryName = category.categoryName;
                    roots.add(root);
                }
            }
            return roots;
        });
        rest.add("api/product/list", (p, state) -> {
            List<String> categoryIds = ids(p.text("categoryIds"));
            List<String> merchantIds = ids(p.text("merchantIds"));
            List<ProductRow> rows = new ArrayList<>();
            for (Shop.Product product : state.shop.products) {
                if (product.productisMarketable
                        && (categoryIds.isEmpty() || product.categoryIds.stream().anyMatch(categoryIds::contains))
                        && (merchantIds.isEmpty() || merchantIds.contains(product.merchantId))) {
                    rows.add(row(product));
                }
            }
            return p.page(rows);
        });
        rest.add("api/product/scan", (p, state) -> {
            List<ProductRow> rows = new ArrayList<>();
            for (Shop.Product product : state.shop.products) {
                if (product.productisMarketable && p.text("barcode").equals(product.barcode)) {
                    rows.add(row(product));
                }
            }
            return p.page(rows);
        });
        // the ranking by sales (orderType 3), favourites (6) or views (0); there is no sales history by period
        rest.add("api/hot/list", (p, state) -> {
            int orderType = p.number("orderType", 3);
            ToIntFunction<ProductRow> key = orderType == 6 ? r -> r.productFavoriteCount
                    : orderType == 0 ? r -> r.productHits : r -> r.productSaleCount;
            List<ProductRow> rows = new ArrayList<>();
            for (Shop.Product product : state.shop.products) {
                if (product.productisMarketable) {
                    rows.add(row(product));
                }
            }
            rows.sort(Comparator.comparingInt(key).reversed());
            return p.page(rows);
        });
        rest.add("api/discount/products", (p, state) -> {
            String categoryId = p.text("categoryId");
            List<ProductRow> rows = new ArrayList<>();
            for (Shop.Discount discount : state.shop.discounts) {
                Shop.Product product = state.shop.product(discount.productId);
                if (product != null && product.productisMarketable
                        && (categoryId.isEmpty() || product.categoryIds.contains(categoryId))) {
                    ProductRow row = row(product);
                    row.promotionProductId = discount.promotionProductId;
                    row.productMobilePrice = discount.discountPrice;
                    rows.add(row);
                }
            }
            return p.page(rows);
        });
        // the slots that have not ended, from the clock
        rest.add("api/promotion/seckills", (p, state) -> {
            List<Promotion> promotions = new ArrayList<>();
            for (Shop.Seckill seckill : state.shop.seckills) {
                Promotion promotion = promotion(seckill);
                if (promotion.promotionStatus != 2) {
                    promotions.add(promotion);
                }
            }
            return promotions;
        });
        rest.add("api/promotion/products", (p, state) -> {
            Shop.Seckill seckill = seckill(state.shop, p.text("promotionId"));
            if (seckill == null) {
                throw new RestService.Refusal("活动不存在");
            }
            int status = promotion(seckill).promotionStatus;
            List<ProductRow> rows = new ArrayList<>();
            for (Shop.SeckillProduct item : seckill.products) {
                Shop.Product product = state.shop.product(item.productId);
                if (product != null) {
                    ProductRow row = row(product);
                    row.promotionProductId = item.promotionProductId;
                    row.productMobilePrice = item.promotionPrice;
                    row.productStock = item.promotionStock;
                    row.productSaleCount = item.promotionSaleCount;
                    row.productStockStatus = stockStatus(item.promotionStock - item.promotionSaleCount);
                    row.promotionStatus = status;
                    rows.add(row);
                }
            }
            return p.page(rows);
        });
    }

    /** Ids sent comma-joined, perhaps with a trailing comma. */
    static List<String> ids(String text) {
        List<String> ids = new ArrayList<>();
        for (String id : text.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    /** 0 normal, 1 few left (10 or less), 2 none left. */
    static int stockStatus(int stock) {
        return stock <= 0 ? 2 : stock <= 10 ? 1 : 0;
    }

    static ProductRow row(Shop.Product product) {
        ProductRow row = new ProductRow();
        row.productId = product.productId;
        row.productName = product.productName;
        row.productImage = product.productImage;
        row.productPrice = product.productPrice;
        row.productMobilePrice = product.productMobilePrice;
        row.productPriceChange = product.productPriceChange;
        row.productStock = product.productStock;
        row.productStockStatus = stockStatus(product.productStock);
        row.productSaleCount = product.productSaleCount;
        row.productReviewCount = product.productReviewCount;
        row.productFavoriteCount = product.productFavoriteCount;
        row.productHits = product.productHits;
        row.productusePoint = product.productusePoint;
        row.productisMarketable = product.productisMarketable;
        return row;
    }

    static Shop.Seckill seckill(Shop shop, String promotionId) {
        for (Shop.Seckill seckill : shop.seckills) {
            if (seckill.promotionId.equals(promotionId)) {
                return seckill;
            }
        }
        return null;
    }

    /** The slot's times today and its status now: 0 not started, 1 running, 2 ended. */
    static Promotion promotion(Shop.Seckill seckill) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.HOUR_OF_DAY, seckill.startOffset);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.HOUR_OF_DAY, seckill.hours);
        long end = calendar.getTimeInMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Promotion promotion = new Promotion();
        promotion.promotionId = seckill.promotionId;
        promotion.promotionName = seckill.promotionName;
        promotion.promotionStart = format.format(new Date(start));
        promotion.promotionEnd = format.format(new Date(end));
        promotion.promotionStatus = now < start ? 0 : now < end ? 1 : 2;
        return promotion;
    }
}
